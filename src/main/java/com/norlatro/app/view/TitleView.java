/*
 * Title bar layout that inflates a fixed layout into itself and shows a title, a left image button
 * and a right text button. It reads the title, style, left-button image and padding from XML
 * attributes, then inflates and looks up the child views, then applies the style. A style value
 * from 0 to 3 decides which of the two buttons is visible. Later setters act on those child views,
 * and most do nothing while their view is null. In the layout editor the constructor skips all of
 * this, so every child field stays null.
 */
package com.norlatro.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.view.MyRelativeLayout;
import com.norlatro.app.R;

/**
 * 头部标题栏
 *
 */
public class TitleView extends MyRelativeLayout {

	/** 显示头部标题栏的样式, 无左右按键 */
	public static final int TITLE_NONE = 0;
	
	/** 显示头部标题栏的样式, 左边有按钮 */
	public static final int TITLE_WITH_LEFT_BUTTON = 1;
	
	/** 显示头部标题栏的样式, 右边有按钮 */
	public static final int TITLE_WITH_RIGHT_BUTTON = 2;
	
	/** 显示头部标题栏的样式, 左右边都有按钮 */
	public static final int TITLE_WITH_BOTH_BUTTONS = 3;
	
	/** 头部标题内容 */
	private int mTitleRes;

	/**
	 * Centre title view found under R.id.title_name; it is null until the constructor has inflated
	 * the layout.
	 */
	private TextView mTitleText;
	
	/** 左边的按钮 */
	private ImageView mLeftButton;
	
	/** 右边的按钮 */
	private TextView mRightName;

	/** 标题栏样式 */
	private int mStyle = TITLE_NONE;
	
	/** 标题栏左边按钮背景图片 */
	private int mLeftButtonBG = 0;
	
	/** 标题栏右边按钮背景图片 */
	private int mRightButtonBG = 0;
	
	/** 标题栏左边空白 */
	private float mTitleLeftPadding;
	
	/**
	 * The order of steps matters: attributes are parsed into fields first, so the image, title
	 * text and style can be applied once the child views exist.
	 */
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// In the layout editor nothing is parsed or inflated, and the child fields stay null.
		if (isInEditMode()) {
			// 避免FORCE CLOSE
		} else {
			try {
				// 解释XML相关属性
				TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
				// getIndexCount covers only attributes actually given in XML, so any attribute
				// left out keeps its field default, such as TITLE_NONE or 0.
				final int N   = a.getIndexCount();
				for (int i = 0; i < N; i++) {
					int attr = a.getIndex(i);
					if (attr == R.styleable.TitleView_TTITLE) {
						mTitleRes = a.getResourceId(R.styleable.TitleView_TTITLE, 0);
					} else if (attr == R.styleable.TitleView_TSTYLE) {
						mStyle = a.getInt(R.styleable.TitleView_TSTYLE, TITLE_NONE);
					} else if (attr == R.styleable.TitleView_TPADDINGLEFT) {
						mTitleLeftPadding = a.getDimension(R.styleable.TitleView_TPADDINGLEFT, 0);
					} else if (attr == R.styleable.TitleView_TLEFTBG) {
						mLeftButtonBG = a.getResourceId(R.styleable.TitleView_TLEFTBG, 0);
					} else if (attr == R.styleable.TitleView_TRIGHTBG) {
						mRightButtonBG = a.getResourceId(R.styleable.TitleView_TRIGHTBG, 0);
					}
				}
				// The TypedArray goes back to a shared pool here and must not be read afterwards.
				a.recycle();
			} catch (Exception e) {
				// Any parsing failure is printed and otherwise ignored, so inflation still runs
				// with whatever fields were set before the failure.
				e.printStackTrace();
			}
			
			// With attachToRoot set to true, the layout's views become children of this view,
			// which is why findViewById on this works right after.
			LayoutInflater.from(context).inflate(R.layout.titleview, this, true);
			
			mLeftButton = (ImageView) findViewById(R.id.left_button);
			// A resource id of 0 means no image was given in XML, so the layout's own image is
			// kept.
			if (mLeftButton!= null && mLeftButtonBG != 0) {
				mLeftButton.setImageResource(mLeftButtonBG);
			}
			mTitleText = (TextView)findViewById(R.id.title_name);

			mTitleText.setSelected(true);

			if (mTitleText != null && mTitleRes != 0) {
				mTitleText.setText(mTitleRes);
			}
			if (mTitleText != null && mTitleLeftPadding > 0) {
			}
			
			mRightName = (TextView) findViewById(R.id.right_name);
			
			// The style is applied last, so both button fields have already been looked up.
			setTitleStyle(mStyle);
		}
	}
	
	/**
	 * 设置标题样式
	 * @param style 所要设置的样式
	 */
	public void setTitleStyle(int style) {
		// Example: style 1 shows the left button and hides the right one. A value outside 0 to 3
		// matches no case and leaves visibility unchanged.
		switch (style) {
		case TITLE_NONE:
			if (mLeftButton != null) {
				mLeftButton.setVisibility(View.GONE);
			}
			if (mRightName != null) {
				mRightName.setVisibility(View.GONE);
			}
			break;
		case TITLE_WITH_LEFT_BUTTON:
			if (mLeftButton != null) {
				mLeftButton.setVisibility(View.VISIBLE);
			}
			if (mRightName != null) {
				mRightName.setVisibility(View.GONE);
			}
			break;
		case TITLE_WITH_RIGHT_BUTTON:
			if (mLeftButton != null) {
				mLeftButton.setVisibility(View.GONE);
			}
			if (mRightName != null) {
				mRightName.setVisibility(View.VISIBLE);
			}
			break;
		case TITLE_WITH_BOTH_BUTTONS:
			if (mLeftButton != null) {
				mLeftButton.setVisibility(View.VISIBLE);
			}
			if (mRightName != null) {
				mRightName.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title) {
		if (mTitleText != null) {
			mTitleText.setText(title);
		}
	}
	
	/**
	 * Returns the current title text, or an empty string when there is no title view or reading it
	 * throws.
	 */
	public String getTitleName() {
		if(mTitleText != null) {
			try {
				return mTitleText.getText().toString();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * 设置标题字体颜色
	 * @param color
	 */
	public void setTitleColor(int color) {
		if (mTitleText != null) {
			// The argument is a colour resource id, not an ARGB value; it is resolved through
			// getResources().getColor.
			mTitleText.setTextColor(getResources().getColor(color));
		}
	}
	
	/**
	 * 设置左侧按钮的文字
	 * @param text
	 */
	public void setLButtonText(String text) {
	}

	/**
	 * 设置右侧按钮的文字
	 * @param title
	 */
	public void setRTitleText(String title) {
		if (mRightName != null) {
			mRightName.setText(title);
		}
	}

	/**
	 * 设置右侧按钮的字体颜色
	 * @param color
	 */
	public void setRTitleColor(int color) {
		if (mRightName != null) {
			// As in setTitleColor, color is a resource id that is resolved before use.
			mRightName.setTextColor(getResources().getColor(color));
		}
	}

	/**
	 * 设置右侧按钮的背景
	 * @param resId
	 */
	public void setRBackground(int resId) {
		if (mRightName != null) {
			mRightName.setBackgroundResource(resId);
		}
	}

	/**
	 * 设置左侧按钮的背景
	 * @param resId
	 */
	public void setLButtonBackground(int resId) {
		if (mLeftButton != null) {
			// Replaces the image content of the left ImageView rather than its background
			// drawable.
			mLeftButton.setImageResource(resId);
		}
	}

	/**
	 * 设置左侧按钮的监听
	 * @param l
	 */
	public void setLButtonOnClickListener(View.OnClickListener l) {
		if (mLeftButton != null) {
			mLeftButton.setOnClickListener(l);
		}
	}

	/**
	 * 设置右侧按钮的监听
	 * @param l
	 */
	public void setRButtonOnClickListener(View.OnClickListener l) {
		if (mRightName != null) {
			mRightName.setOnClickListener(l);
		}
	}

	/**
	 * 显示或隐藏右侧按钮
	 * @param isVisible
	 */
	public void setRButtonVisible(boolean isVisible) {
		// Unlike the other setters there is no null check, so the right view must already be
		// inflated.
		if (isVisible) {
			mRightName.setVisibility(View.VISIBLE);
		} else {
			mRightName.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示或隐藏左侧按钮
	 * @param isVisible
	 */
	public void setLButtonVisible(boolean isVisible) {
		if (isVisible) {
			mLeftButton.setVisibility(View.VISIBLE);
		} else {
			mLeftButton.setVisibility(View.GONE);
		}
	}

	/**
	 * A disabled view does not fire its click listener.
	 */
	public void setRButtonEnable (boolean isClick) {
		if (mRightName != null) {
			mRightName.setEnabled(isClick);
		}
	}
	
}
