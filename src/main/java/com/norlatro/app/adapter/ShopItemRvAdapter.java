/*
 * Binds shop products to grid cells of a RecyclerView through BaseRecyclerAdapter.
 * onCreateBaseViewHolder makes a HomeViewHolder for every view type; the holder looks up its child
 * views once, and bindData fills them from a ShopItemModel each time a cell is shown. Optional
 * parts of a cell, the property block and the tag, are set to GONE when their text is empty, so
 * they take no space. If an add-to-cart listener has been set, tapping a cell's cart button passes
 * that cell's product to it.
 */
package com.norlatro.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.ShopItemModel;
import com.norlatro.app.utils.AsyncImage;

public class ShopItemRvAdapter extends BaseRecyclerAdapter<ShopItemModel> {

    private OnAddCartClickListener mOnAddCartClickListener;

    @Override
    public BaseViewHolder<ShopItemModel> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so all cells share the same grid layout.
        final HomeViewHolder viewHolder = new HomeViewHolder(parent, R.layout.shop_grid_item);
        return viewHolder;
    }

    /**
     * A non-static inner class, so bindData can read the adapter's cart listener field.
     */
    class HomeViewHolder extends BaseViewHolder<ShopItemModel> {

        public final ImageView itemPhoto;
        public final TextView itemTitle;
        public final TextView itemPrice;
        public final ImageView btnCartAdd;
        public final TextView tvProperty;
        public final View layoutProperty;
        public TextView tvSubtitle;
        public TextView tvTag;

        public HomeViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
            itemPhoto = (ImageView) itemView.findViewById(R.id.iv_item_photo);
            itemTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
            itemPrice = (TextView) itemView.findViewById(R.id.tv_item_price);
            btnCartAdd = (ImageView) itemView.findViewById(R.id.btn_cart_add);
            tvProperty=(TextView)itemView.findViewById(R.id.tv_porperty);
            layoutProperty=itemView.findViewById(R.id.layout_property);
            tvSubtitle=(TextView)itemView.findViewById(R.id.tv_item_sub_title);
            tvTag=(TextView)itemView.findViewById(R.id.tv_tag);
        }

        @Override
        public void bindData(final ShopItemModel product) {
            // The base class gets the product first; the child views are filled after it.
            super.bindData(product);
            String photoUrl = product.getThumbImageUrl();
            AsyncImage.displayImage(photoUrl,itemPhoto);

            String title = product.getTitle();
            if(!TextUtils.isEmpty(title))itemTitle.setText(title);

            String price = product.getSalePrice();
            if(!TextUtils.isEmpty(price))itemPrice.setText("￥"+price);

            String property = product.getProperty();
            // The whole property container is toggled rather than just its text, so an empty
            // property removes the container from the cell.
            if(!TextUtils.isEmpty(property)){
                layoutProperty.setVisibility(View.VISIBLE);
                tvProperty.setText(property);
            }
            else {layoutProperty.setVisibility(View.GONE);}


            String subtitle = product.getSubTitle();
            // An empty subtitle clears any previous text in a recycled cell.
            if(!TextUtils.isEmpty(subtitle)){
                tvSubtitle.setText(subtitle);
            } else {
                tvSubtitle.setText("");
            }

            String tag = product.getTag();
            if (!TextUtils.isEmpty(tag)) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(tag);
            } else{
                tvTag.setVisibility(View.GONE);
            }


            // The listener is read when a cell is bound, so one set after cells are shown takes
            // effect only when they are bound again. Each bind replaces the button's click
            // handler, so a tap on a recycled cell reports the product currently in it.
            if (mOnAddCartClickListener != null) {
                btnCartAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnAddCartClickListener.onAddCart(product);
                    }
                });
            }
        }
    }

    /**
     * 设置添加到购物车的事件
     *
     * @param addCartClickListener
     */
    public void setOnAddCartClickListener(OnAddCartClickListener addCartClickListener) {

        // Replaces any earlier listener; later binds use whichever one is stored then.
        this.mOnAddCartClickListener = addCartClickListener;
    }

    /**
     * 添加到购物车事件监听器
     */
    public interface OnAddCartClickListener {
        /**
         * Called with the model of the cell whose cart button was tapped.
         */
        public void onAddCart(ShopItemModel model);
    }
}
