/*
 * Pager adapter that builds one center-cropped ImageView per banner item and loads its image
 * through AsyncImage. On a tap, a non-empty linkUrl is handed to CommonUtils.parseLinkUrl. Each
 * page's view is itself the key object returned to the ViewPager, which isViewFromObject compares
 * by identity.
 */
package com.norlatro.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlatro.app.model.HomeItemModel;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 横幅轮播: 每页一张图片, 点击按条目的 linkUrl 跳转 (网页或原生页面).
 */
public class GameBannerPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<HomeItemModel> mDatas = new ArrayList<HomeItemModel>();

	public GameBannerPagerAdapter(Context context) {
		mContext = context;
	}

	public void setDataList(List<HomeItemModel> list) {
		// Copies the items into the adapter's own list, so later changes to the caller's list have
		// no effect; list must not be null.
		mDatas.clear();
		mDatas.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the ViewPager drop and rebuild every page after notifyDataSetChanged, so new
		// banner data appears.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final HomeItemModel item = mDatas.get(position);
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		AsyncImage.displayImage(item.getImageUrl(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String linkUrl = item.getLinkUrl();
				if (!TextUtils.isEmpty(linkUrl)) {
					CommonUtils.parseLinkUrl(mContext, linkUrl);
				}
			}
		});
		// instantiateItem must add the view to the container itself; destroyItem later removes
		// that same view.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
