/*
 * Starts the photo picker or the camera for a result and turns what comes back into a file path.
 * Camera shots go to one fixed temp file, so the photo is read from getTmpFile. Picker results
 * give either a file URI, which getPictureUri reads, or a content URI, which getRealPathFromURI
 * resolves through the media store.
 */
package com.norlatro.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.norlatro.app.JApplication;

import java.io.File;

/**
 * 相册 (请求码 1001) 与拍照 (请求码 1002) 取图.
 */
public class ImageUtils {
    private static final int REQUEST_ALBUM = 1001;
    private static final int REQUEST_CAMERA = 1002;

    public static void getImageFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /** 拍照, 照片写入 getTmpFile() */
    public static void getImageFromCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getTmpFile())));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** 拍照临时文件路径 */
    public static String getTmpFile() {
        // Uses the application instance so the path can be built without an activity; each shot
        // overwrites the same file.
        Context context = JApplication.getInstance();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, "photo_tmp.jpg").getAbsolutePath();
    }

    /** 返回数据是 file:// 时直接取路径, 否则 null */
    public static String getPictureUri(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri != null && "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Null when the query returns no row; the finally block closes the cursor on every
            // path.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }
}
