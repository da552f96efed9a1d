/*
 * Shares a title, text, link and image through the share SDK's ShareAction. Two openShare
 * overloads open the SDK's own board, limited to four platforms. The third shows JFSharePanel and,
 * on a button tap, maps the button index to one platform and shares straight to it through
 * shareAction. Two paths swap in default title, text, URL and image when text, URL and image are
 * all empty. deleteAuthor revokes the OAuth grant matching JApplication.loginType.
 */
package com.norlatro.app.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.norlatro.app.JApplication;
import com.norlatro.app.R;
import com.norlatro.app.view.JFSharePanel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class UMshare {

    /**
     * Fallback content, read by the second openShare and by shareAction. The first openShare never
     * reads these fields.
     */
    public static String defUrl="http://a.app.qq.com/o/simple.jsp?pkgname=com.norlatro.app";
    public static String defText="聚积宝-让天下没有难用的积分";
    public static String defTitle="聚积宝";
    public static String defImageurl="";


    /**
     * Platforms offered on the SDK board, shown in this order.
     */
    private static final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};
    /**
     * Passes the arguments through unchanged, with no default filling. An empty image falls back
     * to R.drawable.icon. The listener's callbacks are empty, so share results are dropped.
     */
    public static void openShare(Activity activity, String Title, String shareText, String shareUrl, String image ){
        UMImage imageurl;
        if( TextUtils.isEmpty(image) )
            imageurl =new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.icon));
        else
            imageurl =new UMImage(activity, image);
        new ShareAction(activity).setDisplayList(displaylist)
                .withText(shareText)
                .withTitle(Title)
                .withTargetUrl(shareUrl)
                .withMedia(imageurl)
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .open();
    }

    /**
     * 分享
     * @param Title
     * @param shareText
     * @param shareUrl
     * @param image
     * @param callback
     */
    public static void openShare(Activity activity, String Title, String shareText, String shareUrl, String image, UMShareListener callback){
        // Defaults apply only when text, URL and image are all empty, and then they replace the
        // title too. For example, Title "X" with three empty strings is shared as defTitle. An
        // empty text alone keeps every value the caller passed.
        if(TextUtils.isEmpty(shareText) && TextUtils.isEmpty(shareUrl) && TextUtils.isEmpty(image)){
            Title=defTitle;
            shareText=defText;
            shareUrl=defUrl;
            image=defImageurl;
        }
        UMImage imageurl;
        if( TextUtils.isEmpty(image) )
            imageurl =new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.icon));
        else
            imageurl =new UMImage(activity, image);
        new ShareAction(activity).setDisplayList(displaylist)
                .withText(shareText)
                .withTitle(Title)
                .withTargetUrl(shareUrl)
                .withMedia(imageurl)
                .setCallback(callback)
                .open();
    }

    /**
     * Nothing is shared until a panel button is tapped. The final parameters are captured by the
     * listener and reused for that tap, and dismissing the panel does nothing.
     */
    public static void openShare(final Activity activity, FragmentManager fm, final String title, final String text,
                                 final String url, final String img, final UMShareListener callback){
        JFSharePanel.builder(activity, fm).setCancelableOnTouchOutside(true).setListener(new JFSharePanel.SharePanelListener() {
            @Override
            public void onDismiss(JFSharePanel jfSharePanel, boolean b) {
            }

            @Override
            public void onButtonClick(JFSharePanel jfSharePanel, int i) {
                // The button index picks the platform by position: 0 is WEIXIN and 2 is QQ. An
                // index outside 0..3 throws ArrayIndexOutOfBoundsException.
                SHARE_MEDIA[] sharelist = new SHARE_MEDIA[]{
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};
                shareAction(activity, sharelist[i], title, text, url, img, callback);
            }
        }).show();
    }

    /**
     * 分享操作
     * @param share
     * @param Title
     * @param shareText
     * @param shareUrl
     * @param image
     * @param callback
     */
    private static void shareAction(Activity activity, SHARE_MEDIA share, String Title, String shareText, String shareUrl, String image, UMShareListener callback){
        // Uses the same default and image rules as the second openShare. The difference is that
        // setPlatform plus share() sends straight to one platform instead of opening a board.
        if(TextUtils.isEmpty(shareText) && TextUtils.isEmpty(shareUrl) && TextUtils.isEmpty(image)){
            Title=defTitle;
            shareText=defText;
            shareUrl=defUrl;
            image=defImageurl;
        }
        UMImage imageurl;
        if( TextUtils.isEmpty(image) )
            imageurl =new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.icon));
        else
            imageurl =new UMImage(activity, image);
        new ShareAction(activity).setPlatform(share)
                .withText(shareText)
                .withTitle(Title)
                .withTargetUrl(shareUrl)
                .withMedia(imageurl)
                .setCallback(callback)
                .share();
    }

    /**
     * 删除平台授权信息
     */
    public static void deleteAuthor(Activity context){
        // The checks are independent ifs on a single value, so at most one grant is revoked. Any
        // exception from the SDK is printed and swallowed. Passing null as the listener means the
        // result of deleteOauth is never reported.
        try {
            // Only loginType values 3, 5 and 6 (the types LoginActivity stores) revoke anything.
            if (JApplication.loginType == 3) {
                UMShareAPI.get(context).deleteOauth(context, SHARE_MEDIA.WEIXIN, null);
            }
            if (JApplication.loginType == 5) {
                UMShareAPI.get(context).deleteOauth(context, SHARE_MEDIA.QQ, null);
            }
            if (JApplication.loginType == 6) {
                UMShareAPI.get(context).deleteOauth(context, SHARE_MEDIA.SINA, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }



}
