/*
 * Scales view layouts from a reference screen of 320 by 569 dip at density 2.4 to the current
 * display. InitDisplayMetrics must run first: it reads the display into static state, derives one
 * uniform scale factor and the edge gaps, and may turn adaptation off for a few exact screen
 * sizes. Adaptation then rescales a view's size, margins, padding and text in place, and tags the
 * view so it is scaled only once.
 */
package com.custom.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

class ViewAdapt {
	final static float REFER_DENSITY=2.4f;
	final static int REFER_DIP_WIDTH=320;//参考屏幕宽(dip)
	final static int REFER_DIP_HEIGHT=569;//参考屏幕高(dip)
	private static String TAG = "ViewAdapt";
	static int AdaptionFlag=1;
	static int tempScreenWidth=0;
	static int tempScreenHeight=0;
	static int statusBarHeight=0;
	static int titleBarHeight=0;
	static int screenWidth=0;
	static int screenHeight=0;
	static float Vertical_scale=1;
	static float Horizontal_scale=1;
	static float Full_Screen_Vertical_scale=1;
	static float Full_Screen_Horizontal_scale=1;
	
	//是否需要进行布局适配
	static boolean isAdapt=true;
	//上下文
	static Context mContext = null;
	//分辨率
	static DisplayMetrics dm = null;
	//左右边界
	static int leftOrRight=0;
	//上下边界
	static int topOrBottom=0;
	
	
	/**
	 * Returns at once when already set up or switched off. The steps run in this order because
	 * each one reads the static fields set by the step before.
	 */
	static void InitDisplayMetrics(Context context,int appname)
	{
		if(!isAdapt || dm!=null)
			return;
		// AdaptionFlag becomes the key of the tag that marks adapted views, so it has to be a key
		// that View.setTag accepts.
		AdaptionFlag=appname;
		mContext = context;
		getScreenWHInfo(context);	
		getScreenScaleInfo();//获取屏幕缩放信息
		getEdgeDistanceInfo();		
		isAdaptation();
	}
	static void getScreenWHInfo(Context context){
		//获得WindowManager对象
		WindowManager manage = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		//获取屏幕相关信息，保存在dm对象中
		Display display= manage.getDefaultDisplay();
		screenWidth =  display.getWidth();
		screenHeight = display.getHeight();
		dm = new DisplayMetrics();
		manage.getDefaultDisplay().getMetrics(dm);
	}
	//屏幕缩放信息
	static void getScreenScaleInfo(){
		//全屏时图片的缩放比例
		Full_Screen_Horizontal_scale=dm.widthPixels/(float)REFER_DIP_WIDTH;
		Full_Screen_Vertical_scale=dm.heightPixels/(float)REFER_DIP_HEIGHT;		
		//缩放比例		
		Horizontal_scale=dm.widthPixels/(float)REFER_DIP_WIDTH;
		Vertical_scale=dm.heightPixels/(float)REFER_DIP_HEIGHT;
		//取小的进行缩放处理
		Horizontal_scale=Horizontal_scale<Vertical_scale?Horizontal_scale:Vertical_scale;
		Vertical_scale=Horizontal_scale;
	}
	//边界间距信息
	private static void getEdgeDistanceInfo() {
		// The axis with the larger ratio gets the leftover space split over both sides. At 720 by
		// 1440 with scale 2.25, topOrBottom is (1440 - 1280.25) / 2, truncated to 79.
		if(Full_Screen_Vertical_scale>Full_Screen_Horizontal_scale){
			topOrBottom=(int) ((screenHeight-Vertical_scale*REFER_DIP_HEIGHT)/2);
			if(topOrBottom<0)
				topOrBottom=0;
		}
		else if(Full_Screen_Vertical_scale<Full_Screen_Horizontal_scale){
			leftOrRight=(int) ((screenWidth-Horizontal_scale*REFER_DIP_WIDTH)/2);
			if(leftOrRight<0)
				leftOrRight=0;
		}
	}
	static void isAdaptation(){
		// Only a density of exactly 2.4 combined with one of these six pixel sizes turns
		// adaptation off, and it stays off for all later calls.
		if(dm.density==REFER_DENSITY && ((dm.widthPixels==768 && dm.heightPixels==1280)//h
												||(dm.widthPixels==1280 && dm.heightPixels==768)//v
												||(dm.widthPixels==720 && dm.heightPixels==1280)//h
												||(dm.widthPixels==1280 && dm.heightPixels==720)//v
												||(dm.widthPixels==800 && dm.heightPixels==1280)//h
												||(dm.widthPixels==1280 && dm.heightPixels==800)))//v
		{
			isAdapt=false;
		}
	}	
  //布局调整
   static void Adaptation(View v,ViewGroup.LayoutParams params){
	if(dm==null || !isAdapt)
		return;
	ResetwidthAndHeight(v,params);
   }
   //重置尺寸
   static void ResetwidthAndHeight(View v,ViewGroup.LayoutParams params ){
		// The "true" tag keeps a view from being scaled twice when its parameters are set again.
		if(v.getTag(AdaptionFlag)==null || v.getTag(AdaptionFlag)!="true"){
			setMyTextSize(v);
			if(params instanceof ViewGroup.MarginLayoutParams){				
				ViewGroup.MarginLayoutParams prms=(ViewGroup.MarginLayoutParams)params;
	    		prms.height=getloacVerticalpx(prms.height);
				prms.width=getloacHorizontalpx(prms.width);
				prms.leftMargin=getloacHorizontalpx(prms.leftMargin);
				prms.rightMargin=getloacHorizontalpx(prms.rightMargin);
				prms.topMargin=getloacVerticalpx(prms.topMargin);
				prms.bottomMargin=getloacVerticalpx(prms.bottomMargin);
			}
			else{
				ViewGroup.LayoutParams prms=params;
	    		prms.height=getloacVerticalpx(prms.height);
				prms.width=getloacHorizontalpx(prms.width);
	    	}
			int leftpx=getloacHorizontalpx(v.getPaddingLeft());
			int rightpx=getloacHorizontalpx(v.getPaddingRight());
			int toppx=getloacVerticalpx(v.getPaddingTop());
			int bottompx=getloacVerticalpx(v.getPaddingBottom());
			v.setPadding(leftpx, toppx, rightpx, bottompx);
	    	v.setTag(AdaptionFlag, "true");			    
	    	
		}
   }
   private static void setMyTextSize(View v){
		if(v instanceof TextView){
    		TextView view=(TextView)v;
    		// The current pixel size is divided back to reference pixels and then scaled, so 24 px
    		// at scale 3.0 becomes 24 / 2.4 * 3.0 = 30 px.
    		view.setTextSize(TypedValue.COMPLEX_UNIT_PX,view.getTextSize()/REFER_DENSITY*Horizontal_scale);		    		
    	}
		else if(v instanceof Button){
    		Button bt=(Button)v;
    		bt.setTextSize(TypedValue.COMPLEX_UNIT_PX,bt.getTextSize()/REFER_DENSITY*Horizontal_scale);		    		
		}
   }
    static void log(ViewGroup.MarginLayoutParams prms,String tip){
    	if(prms==null)
    		Log.i(TAG, "prms NULL");
    }
    
	static int getloacHorizontalpx(int width){
		int resW = 0;
		// The value -1 (MATCH_PARENT, equal to FILL_PARENT) and WRAP_CONTENT pass through
		// unscaled. Every other value is scaled, including negative margins.
		if(width==-1||width==ViewGroup.LayoutParams.WRAP_CONTENT||width==ViewGroup.LayoutParams.FILL_PARENT){
			resW=width;
		}
		else{
			float wdip=width/REFER_DENSITY;
			resW=(int)(wdip*Horizontal_scale);
			// Truncation can shrink a small positive length to 0, so it is held at 1 px. For
			// example, 1 at scale 2.0 gives 0.83, which truncates to 0 and is raised to 1.
			if(width>=1 && resW==0)//调整后最小为1px
				resW=1;
		}
		return resW;
	}
	/**
	 * Same rule as the horizontal case but using Vertical_scale, which getScreenScaleInfo sets
	 * equal to Horizontal_scale.
	 */
	static int getloacVerticalpx(int height){
		int resH = 0;
		if(height==-1||height==ViewGroup.LayoutParams.WRAP_CONTENT||height==ViewGroup.LayoutParams.FILL_PARENT){
			resH=height;
		}
		else{
			float hdip=height/REFER_DENSITY;
			resH=(int)(hdip*Vertical_scale);
			if(height>=1 && resH==0)//调整后最小为1px
				resH=1;
		}
		return resH;
	}

	
}
