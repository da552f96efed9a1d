/*
 * Text input field that scales its size, margins, padding and text through ViewAdapt on the first
 * setLayoutParams call. It also swaps the requested typeface for the font at
 * ViewAdaptation.currTTF when that path is non-empty, and falls back to the requested one
 * otherwise or on any error.
 */
package com.custom.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;

/*
 * 自定义的文本输入框
 */
public class MyEditText extends EditText {
	/**
	 * Set on the first setLayoutParams call, so later calls skip scaling and pass their parameters
	 * through unchanged.
	 */
	private boolean isScale = false;
	public MyEditText(Context context) {
		super(context);
	}
	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
            // Scaling edits params in place, so it has to run before the superclass stores them.
            adapt(params);
            super.setLayoutParams(params);
    }
    private void adapt(ViewGroup.LayoutParams params) {
			if(isScale)
				return;
			else
				isScale=true;		
		//先判断是否已经加载过
			ViewAdapt.Adaptation(this, params);			
    }
    @Override
    public void setTypeface(Typeface tf,int style){
    	try {
			if(ViewAdaptation.currTTF!=null&&ViewAdaptation.currTTF.length()>0){
				if(ViewAdaptation.mTypeface==null){
					// A typeface is built from the asset path on each such call, and the style
					// argument is not applied on this path.
					Typeface mTypeface = Typeface.createFromAsset(getContext().getAssets(),ViewAdaptation.currTTF);
					super.setTypeface(mTypeface);
				}
				else
					super.setTypeface(ViewAdaptation.mTypeface);          
            }
			else{
				super.setTypeface(tf, style);
			}
		} catch (Exception e) {
			e.printStackTrace();
			super.setTypeface(tf,style);
		}
    }
}
