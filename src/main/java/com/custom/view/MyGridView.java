package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/*
 * 自定义的网格
 */
public class MyGridView extends GridView {
	/**
	 * Set on the first setLayoutParams call so that sizes, margins and padding are scaled once per
	 * instance, not again on every later layout change.
	 */
	private boolean isScale = false;
	public MyGridView(Context context) {
		super(context);
	}
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    /**
     * adapt runs before super so that whatever Adaptation changes in params is what the grid is
     * laid out with.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
            adapt(params);
            super.setLayoutParams(params);
    }
    private void adapt(ViewGroup.LayoutParams params) {
			// Only the first call per instance reaches Adaptation. Later params go to super
			// exactly as given.
			if(isScale)
				return;
			else
				isScale=true;		
		//先判断是否已经加载过
			ViewAdapt.Adaptation(this, params);			
    }
}
