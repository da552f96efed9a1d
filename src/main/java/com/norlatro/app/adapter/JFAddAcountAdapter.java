/*
 * Shows the channels that can be added as accounts, in a grid with sticky section headers. Each
 * ChannelModel is one section: its name is the header and its item list gives the image tiles.
 * Tapping a tile opens that item's link in a web view.
 */
package com.norlatro.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.ChannelModel;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.base.stickyheadergrid.StickyHeaderGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class JFAddAcountAdapter extends StickyHeaderGridAdapter {

	private List<List<String>> labels;
	private Activity activity;

	/**
	 * Section index maps directly to an index in this list, in the order the channels were added.
	 */
	private List<ChannelModel> mDatas = new ArrayList<ChannelModel>();

	public JFAddAcountAdapter(Activity act) {
		activity = act;
	}

	public void addAll(List<ChannelModel> list) {
		// Appends rather than replaces, so passing the same channels twice shows their sections
		// twice.
		mDatas.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getSectionCount() {
		return mDatas.size();
	}

	@Override
	public int getSectionItemCount(int section) {
		// The tile count is the size of the channel's item list, so each channel needs a non-null
		// list.
		return mDatas.get(section).getItemList().size();
	}


	@Override
	public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_header, parent, false);
		return new MyHeaderViewHolder(view);
	}

	@Override
	public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_image, parent, false);
		return new MyItemViewHolder(view);
	}

	@Override
	public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
		final MyHeaderViewHolder holder = (MyHeaderViewHolder) viewHolder;
		String title = mDatas.get(section).getChannelName();
		holder.labelView.setText(title);
	}

	@Override
	public void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int position) {
		final MyItemViewHolder holder = (MyItemViewHolder) viewHolder;
		// Section and position index the nested lists, e.g. section 1 position 2 is the third item
		// of the second channel.
		ChannelModel.ChannelItem item = mDatas.get(section).getItemList().get(position);
		String img = item.getImg();
		final String linkUrl = item.getLinkUrl();
		AsyncImage.displayImage(img, holder.itemImage);
		// The tap opens the item's link in WebViewActivity with an empty title.
		holder.itemImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebViewActivity.goToThisActivity(activity, linkUrl,"");
			}
		});
	}

	public static class MyItemViewHolder extends ItemViewHolder {

		ImageView itemImage;

		MyItemViewHolder(View itemView) {
			super(itemView);
			itemImage = (ImageView) itemView.findViewById(R.id.item_image);
		}


	}

	public static class MyHeaderViewHolder extends HeaderViewHolder {

		TextView labelView;

		MyHeaderViewHolder(View itemView) {
			super(itemView);
			labelView = (TextView) itemView.findViewById(R.id.label);
		}

	}

}
