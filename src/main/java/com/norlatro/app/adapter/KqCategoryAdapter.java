/*
 * Reuses ShopCategoryAdapter's cells unchanged, showing each category's name.
 */
package com.norlatro.app.adapter;

import android.content.Context;

/**
 * 夺宝分类弹窗宫格: 与商城子分类同样显示分类名.
 */
public class KqCategoryAdapter extends ShopCategoryAdapter {

	public KqCategoryAdapter(Context context) {
		super(context);
	}
}
