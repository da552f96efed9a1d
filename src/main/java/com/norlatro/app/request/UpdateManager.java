/*
 * Checks the server for a newer app version and shows either a forced or an optional update
 * dialog, depending on how far behind the installed build is. Either dialog's update button
 * downloads the package on a background thread and opens the system installer. getInstance stores
 * the caller's Activity in a static field that every later step reads: the dialogs, the progress
 * dialog, the package checks and starting the installer. So getInstance must run before
 * initVersion, and the Activity used is always the one from the latest getInstance call. The reply
 * is parsed with Gson into AppVersionResponse, and the only path to an install is update or
 * forceUpdate, then downloadNewApk, then installApk, which first calls hasSameSignature.
 */
package com.norlatro.app.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlatro.app.JApplication;
import com.norlatro.app.model.AppVersion;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.response.AppVersionResponse;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.DownloadManager;
import com.norlatro.app.utils.PackageUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.AlertView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdateManager {

    /**
     * Shared instance, created on the first getInstance call and returned on every later call.
     */
    public static UpdateManager instance;

    /**
     * Activity behind every dialog, the package lookups and the install intent; each getInstance
     * call overwrites it.
     */
    public static Activity mActivity;

    /**
     * Replaces the stored Activity on every call, even when the instance already exists, so the
     * caller's Activity becomes the one all later dialogs attach to.
     */
    public static UpdateManager getInstance(Activity activity) {
        mActivity = activity;
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * 版本更新
     */
    public void initVersion(Context context, final boolean flag) {
        // flag true means the user asked for the check, so a toast reports when the app is already
        // current; with flag false an up-to-date app gives no feedback.
        RequestApi.doAppVersion(context, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    Gson gson = new Gson();
                    // A malformed body throws JsonSyntaxException, which the catch below prints
                    // and otherwise ignores.
                    AppVersionResponse res = gson.fromJson(response.toString(), AppVersionResponse.class);
                    AppLog.d("UpdateManager", "UpdateManager response =" + response.toString());
                    // Only code "00" is acted on; any other code ends the callback without a
                    // message.
                    if ("00".equals(res.getCode())) {
                        final AppVersion appVersion = res.getResult();
                        Log.e("===version", " jk.minVersion=" + appVersion.getMinVersionCode()+"  version="+appVersion.getVersionCode());
                        //获取当前apk版本号
                        int installAppVersion= PackageUtils.getCurrentVersion(JApplication.getInstance());
                        Log.e("===version", "installAppVersion:"+installAppVersion);
                        // Example: server versionCode 12 and minVersionCode 10. Installed 11 gives
                        // 12 > 11, then 10 > 11 is false, so the optional dialog appears.
                        // Installed 9 gives 10 > 9, so the forced dialog appears. Installed 12 or
                        // higher shows nothing unless flag is set.
                        if (appVersion.getVersionCode() > installAppVersion) {

                            if (appVersion.getMinVersionCode() > installAppVersion) {
                                forceUpdate(appVersion.getAndroidDownloadUrl());

                            } else {
                                update(appVersion.getAndroidDownloadUrl());
                            }
                        } else {
                            // Reached only when the installed version is equal to or newer than
                            // the server's versionCode.
                            if (flag) {
                                //已经是最新版本
                                ToastManager.showToast("已经是最新版本");
                            }
                        }
                    }

                } catch (JsonSyntaxException e) {
                    // 捕获到解析错误的异常
                    e.printStackTrace();
                }
            }


            // A failed request does nothing beyond the superclass handling, so the user sees no
            // message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

            }
        });

    }

    /**
     * 强制更新确认对话框
     */
    private static void forceUpdate(final String url) {
        // The dialog cannot be cancelled, so the user must either exit or update; any exception
        // while building or showing it is printed and swallowed.
        try {
            // Without a stored Activity no dialog is shown and the forced update is skipped.
            if (null != mActivity) {
                new AlertView.Builder(mActivity)
                        .setCancelable(false)
                        .setTitle("提示")
                        .setMessage("您的app版本太低，请及时更新！")
                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Exiting clears the stored user preferences before AppManager
                                // closes the app.
                                UserPreferences.getInstance(JApplication.getInstance()).clear();
                                AppManager.getAppManager().AppExit(mActivity);
                            }
                        }).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 底部右侧的按钮
                                downloadNewApk(url);
                            }
                        }).create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新确认对话框
     */
    private static void update(final String url) {
        // Cancelable optional dialog; without a stored Activity nothing is shown.
        if (null != mActivity) {
            new AlertView.Builder(mActivity)
                    .setCancelable(true)
                    .setTitle("提示")
                    .setMessage("有新版本啦，快更新吧！")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // The cancel button does nothing beyond closing the dialog, so the current
                        // version keeps running.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 底部左侧的按钮
                        }
                    }).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 底部右侧的按钮
                            downloadNewApk(url);
                        }
                    }).create().show();
        }
    }

    /**
     * 下载最新版本
     *
     * @param url 下载地址
     */
    private static void downloadNewApk(final String url) {
        // Non-cancelable horizontal progress dialog on the stored Activity; a null number format
        // hides the count text beside the bar.
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setCancelable(false);
        dialog.setProgressNumberFormat(null);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("正在下载更新");
        dialog.show();
        // The download and the install run on a new thread so the network work stays off the main
        // thread while the dialog is showing.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownloadManager.getFileFromServer(url, dialog);
                    // Pauses three seconds after the file is fetched and before the install step
                    // starts.
                    sleep(3000);
                    installApk(file);
                    // The dialog is dismissed after installApk returns, whether or not the install
                    // intent was started.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastManager.showToast("下载失败");
                }
            }
        }.start();
    }

    /**
     * 安装下载好的新版本
     *
     * @param file 安装包文件
     */
    private static void installApk(File file) {
        // A missing file or a failed package check returns silently, with no message to the user.
        if (file == null || !hasSameSignature(file)) {
            return;
        }
        // A VIEW intent on the file URI with the APK MIME type opens the system package installer.
        // NEW_TASK starts it in its own task.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
    }

    /**
     * 校验安装包与当前应用的包名和签名是否一致
     *
     * @param file 安装包文件
     */
    private static boolean hasSameSignature(File file) {
        try {
            PackageManager pm = mActivity.getPackageManager();
            String packageName = mActivity.getPackageName();
            // Reads the package name and signatures both from the downloaded archive and from the
            // running app.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // If either side has no package info or no signatures, the check fails.
            if (archive == null || installed == null || archive.signatures == null || installed.signatures == null) {
                return false;
            }
            // Passes only when the archive's package name equals the running app's and both
            // signature arrays have the same length with equal elements in the same order.
            return packageName.equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
