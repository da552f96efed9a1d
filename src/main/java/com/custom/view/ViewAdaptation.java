/*
 * Static facade over ViewAdapt that forwards initialization, view adaptation and px conversion to
 * the base class, and otherwise reads or overwrites static fields inherited from it. The screen
 * sizes, bar heights, scales, margins and metrics returned here are only as current as the last
 * base-class initialization or setter call, so callers should run InitDisplayMetrics before
 * relying on them. The reference density and reference dip width and height are fixed constants,
 * not values read from the device.
 */
package com.custom.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * <b>功能描述</b>   View适配  动态计算所有View参数
 */
public class ViewAdaptation extends ViewAdapt {
    /**
     * Font name recorded by setCurrTTf; starts empty.
     */
    static String currTTF = "";
    static Typeface mTypeface = null;

    /**
     * 初始化相关参数
     *
     * @param context
     */
    public static void InitDisplayMetrics(Context context, int manager) {
        // Initialization runs only when adaptation is enabled and no metrics are cached yet, so
        // repeated calls are no-ops after the first one succeeds. If isAdapt is false, nothing is
        // initialized and dm() keeps returning whatever the base already holds.
        if (isAdapt && dm == null)
            ViewAdapt.InitDisplayMetrics(context, manager);
    }

    /**
     * 对View进行适配处理
     *
     * @param theView
     */
    public static void Adaptation(View theView, ViewGroup.LayoutParams lp) {
        // Passes straight through; any precondition on metrics being initialized comes from the
        // base implementation.
        ViewAdapt.Adaptation(theView, lp);
    }

    /**
     * View适配locac，horizontal方向的尺寸
     *
     * @param oldValue
     * @return
     */
    public static int getloacHorizontalpx(int oldValue) {
        return ViewAdapt.getloacHorizontalpx(oldValue);
    }

    /**
     * View适配  Vertical方向的尺寸
     *
     * @param oldValue
     * @return
     */
    public static int getloacVerticalpx(int oldValue) {
        return ViewAdapt.getloacVerticalpx(oldValue);
    }

    /**
     * 获取适配的宽
     *
     * @return
     */
    public static int tempScreenWidth() {
        return tempScreenWidth;
    }

    /**
     * 获取适配的高
     *
     * @return
     */
    public static int tempScreenHeight() {
        return tempScreenHeight;
    }

    /**
     * 设置适配的宽
     */
    public static void setTempScreenWidth(int mTempScreenWidth) {
        // Overwrites the inherited static field directly, so every later caller of
        // tempScreenWidth() sees the new value; nothing is recalculated here.
        tempScreenWidth = mTempScreenWidth;
    }

    /**
     * 设置适配的高
     */
    public static void setTempScreenHeight(int mTempScreenHeight) {
        // Same as the width setter: the shared static field is replaced and no other value is
        // recomputed.
        tempScreenHeight = mTempScreenHeight;
    }

    /**
     * 获取状态栏高
     *
     * @return
     */
    public static int statusBarHeight() {
        return statusBarHeight;
    }

    /**
     * 获取标题栏高
     *
     * @return
     */
    public static int titleBarHeight() {
        return titleBarHeight;
    }

    /**
     * 获取屏幕的宽度
     *
     * @return
     */
    public static int screenWidth() {
        return screenWidth;
    }

    /**
     * 获取屏幕的高度
     *
     * @return
     */
    public static int screenHeight() {
        return screenHeight;
    }

    /**
     * 获取屏幕高 与包含虚拟咬合按键的比例
     *
     * @return
     */
    public static float Vertical_scale() {
        return Vertical_scale;
    }

    /**
     * 获取屏幕宽 与包含虚拟咬合按键的比例
     *
     * @return
     */
    public static float Horizontal_scale() {
        return Horizontal_scale;
    }

    /**
     * 获取屏幕高 与不包含虚拟咬合按键的比例
     *
     * @return
     */
    public static float Full_Screen_Vertical_scale() {
        return Full_Screen_Vertical_scale;
    }

    /**
     * 获取屏幕宽 与不包含虚拟咬合按键的比例
     *
     * @return
     */
    public static float Full_Screen_Horizontal_scale() {
        return Full_Screen_Horizontal_scale;
    }

    /**
     * 屏幕渲染比例
     *
     * @return
     */
    public static float REFER_DENSITY() {
        // Fixed constant rather than the device's density; at this density the 320 reference width
        // corresponds to 320 × 2.4 = 768 px.
        return 2.4F;
    }

    /**
     * 参考系宽
     *
     * @return
     */
    public static int REFER_DIP_WIDTH() {
        return 320;
    }

    /**
     * 参考系高
     *
     * @return
     */
    public static int REFER_DIP_HEIGHT() {
        // Paired with the 320 reference width; at density 2.4 this height is 569 × 2.4 ≈ 1365.6
        // px.
        return 569;
    }

    /**
     * 是否经过适配
     *
     * @return
     */
    public static boolean isAdapt() {
        return isAdapt;
    }

    /**
     * 屏幕参数信息
     *
     * @return
     */
    public static DisplayMetrics dm() {
        return dm;
    }

    /**
     * 左右留空
     *
     * @return
     */
    public static int leftOrRight() {
        return leftOrRight;
    }

    /**
     * 上下留空
     *
     * @return
     */
    public static int topOrBottom() {
        return topOrBottom;
    }

    /**
     * 设置当前字体
     */
    public static void setCurrTTf(String tCurrTTF) {

        // Stores only the name; no Typeface is loaded or assigned here.
        currTTF = tCurrTTF;
    }

}
