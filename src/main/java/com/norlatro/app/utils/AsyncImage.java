/*
 * Displays or loads remote images through the shared ImageLoader with one set of options: memory
 * and disk cache, EXIF rotation, and RGB_565 bitmaps, which take two bytes per pixel.
 */
package com.norlatro.app.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 网络图片加载 (Universal Image Loader, 由 JApplication 初始化).
 */
public class AsyncImage {

    /**
     * Returns a new builder on each call, so the rounded displayer added in displayRoundedImage
     * never carries over to other calls.
     */
    private static DisplayImageOptions.Builder options() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, options().build());
    }

    public static void displayRoundedImage(String url, ImageView imageView, int radius) {
        ImageLoader.getInstance().displayImage(url, imageView,
                options().displayer(new RoundedBitmapDisplayer(radius)).build());
    }

    /**
     * Fetches the bitmap without binding it to a view; the listener receives the result.
     */
    public static void loadImage(String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, options().build(), listener);
    }
}
