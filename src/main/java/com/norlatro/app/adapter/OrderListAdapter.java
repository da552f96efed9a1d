/*
 * Renders a list of order entries mixed with section header rows for a PinnedSectionListView. Each
 * ItemSection carries a type: type 0 produces an order row showing date, time, icon, signed
 * amount, description and expiry text, and any other type produces a header row. bindView inflates
 * a layout by type and caches its child views in a ViewHolder set as the view's tag. The view-type
 * methods make the list hand back only a recycled row of the same type, and type-1 headers stay
 * pinned at the top while scrolling.
 */
package com.norlatro.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.norlatro.app.R;
import com.norlatro.app.model.ItemSection;
import com.norlatro.app.model.OrderModel;
import com.norlatro.app.utils.DisyplayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

 public class OrderListAdapter extends BaseListAdapter<ItemSection>
implements PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * Kept so the header's 25dp minimum height can be converted into pixels for this screen's
	 * density.
	 */
	private Context mContext;
	public OrderListAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ItemSection itemSec=getItem(position);
		if (convertView == null) {
			holder=new ViewHolder();
			// The layout is chosen by type, so the holder gets either the order-row fields or only
			// the section field, never both.
			if(itemSec.getType()==0){			
				convertView = mInflater.inflate(R.layout.item_order_list, null);	
				
				holder.tvDate=(TextView)convertView.findViewById(R.id.tv_date);
				holder.tvTime=(TextView)convertView.findViewById(R.id.tv_time);
				holder.imgIcon=(ImageView)convertView.findViewById(R.id.ic_icon);
				holder.tvTb=(TextView)convertView.findViewById(R.id.tv_tb_value);
				holder.tvText=(TextView)convertView.findViewById(R.id.tv_text);				
				holder.tvExpDate=(TextView)convertView.findViewById(R.id.tv_exp_date);
			}
			else{
				convertView = mInflater.inflate(R.layout.order_list_header, null);		
				holder.tvSection=(TextView)convertView.findViewById(R.id.tv_section);
				convertView.setMinimumHeight(DisyplayUtils.dipToPixel(mContext, 25));
			}
			convertView.setTag(holder);
		} else {
			// Reusing the tag is sound only because getItemViewType keeps rows of different types
			// apart, so a recycled view always holds the fields this row's type needs.
			holder = (ViewHolder) convertView.getTag();
		}

		if(itemSec.getType()==0){
			OrderModel item =itemSec.getOrderModel();
			
			String date=item.getDateText();
			item.getMonthText();
			String time=item.getTransTime();
			String imgUrl =item.getIconUrl();
			int tb=item.getTb();
			String text=item.getDescText();

			if(!TextUtils.isEmpty(date))holder.tvDate.setText(date);

			if(!TextUtils.isEmpty(time))holder.tvTime.setText(time);	
			// Amount and expiry views are cleared first, so when tb is 0 or less they stay
			// empty.
			holder.tvTb.setText("");
			holder.tvExpDate.setText("");
			// The sign comes from the transaction type: with tb 30, an ORDERPAY entry shows "-30"
			// and no expiry, while any other type shows "+30" plus an expiry line when an expiry
			// date is present.
			if(tb>0){
				if(item.getTransType().equals("ORDERPAY")){
					holder.tvTb.setText("-"+tb);
					holder.tvExpDate.setText("");
				}
				else{
					holder.tvTb.setText("+"+tb);
					String expDate=item.getExpDate();
					if(!TextUtils.isEmpty(expDate))holder.tvExpDate.setText("过期日期: "+expDate);
                    else holder.tvExpDate.setText("");
                }	
			}
		
			if(!TextUtils.isEmpty(imgUrl)){
				ImageLoader.getInstance().displayImage(imgUrl, holder.imgIcon);
			}

			if(!TextUtils.isEmpty(text))holder.tvText.setText(text);
		}
		else {
			String section =itemSec.getText();			
			holder.tvSection.setText(section);
		}
		return convertView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		
		// Only header rows, type 1, are pinned.
		return viewType==1;
	}
	
	  @Override
      public int getViewTypeCount() {
		  // Two view types, 0 and 1; every ItemSection type must be one of these, because a
		  // ListView rejects a view type outside the declared count.
		  return 2;
      }
    
    @Override
      public int getItemViewType(int position) {
          return getItem(position).getType();

      }	
    
	private static class ViewHolder {
		private TextView tvDate;
		private TextView tvTime;
		private ImageView imgIcon;
		private TextView tvTb;
		private TextView tvText;
		private TextView tvSection;		
		private TextView tvExpDate;
	}
	
	
}
