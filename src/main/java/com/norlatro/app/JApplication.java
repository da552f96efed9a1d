/*
 * Application subclass that stores itself in a static field and then sets up several services in a
 * fixed order. Those services are the image loader, JPush, Umeng sharing, the iFlytek speech
 * utility with AudioUtils, and, when a cached preference allows it, the floating-bubble service.
 * getInstance() returns null until onCreate has run.
 */
package com.norlatro.app;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.iflytek.cloud.SpeechUtility;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.utils.AudioUtils;
import com.norlatro.app.widget.floatbubble.FloatingService;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

public class JApplication extends Application {

    static JApplication app;
    public int shopCategoryId;
    public boolean leadPageShowed = false;
    public String refUrl = "";
    public static boolean newMsgRead = false;
    public static int loginType = 0;
    /**
     * 客户端是否显示悬浮球
     */
    public boolean mEnableFloatBubble = true;

    public static JApplication getInstance() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initImageLoader, which passes the static app as its Context.
        app = this;
        initImageLoader();
        initJPush();
        initUmeng();
        initXFAudio();
        initFloatBubble();
    }

    private void initImageLoader() {
        // Disk cache lives in an "imageloader/Cache" directory obtained through
        // StorageUtils.getOwnCacheDirectory.
        File cacheDir = StorageUtils.getOwnCacheDirectory(app, "imageloader/Cache");
        // LIFO ordering runs the most recently queued load first. The weak memory cache lets the
        // GC reclaim bitmaps, and the unlimited disk cache never evicts by size.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(app)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache())
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .denyCacheImageMultipleSizesInMemory()
                .build();
        // The global ImageLoader must receive this configuration before any display call uses it.
        ImageLoader.getInstance().init(config);
    }

    private void initJPush() {
        // Debug mode is switched on before init so that it already applies during initialization.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    private void initUmeng() {
        UMShareAPI.get(this);
        PlatformConfig.setWeixin("", "");
        PlatformConfig.setQQZone("", "");
        PlatformConfig.setSinaWeibo("", "");
        Config.REDIRECT_URL = "https://ssl.shop.example/login/auth/weibo/callback";
    }

    private void initFloatBubble() {
        // The plugin status comes from the DataCachePreference cache, and only a positive value
        // starts FloatingService. A value of zero or below leaves the service stopped.
        int status = DataCachePreference.getInstance(getApplicationContext()).getAppPluginStatus();
        if (status > 0) {//开启
            Intent intent = new Intent(JApplication.this, FloatingService.class);
            startService(intent);
        }
    }

    /**
     * 讯飞语音合成插件初始化
     */
    private void initXFAudio() {
       SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
       // Runs after the speech utility has been created in the previous step.
       AudioUtils.getInstance().init(this);
    }
}
