/*
 * Launches one activity of the app under Robolectric, lets the backend's answers arrive, then
 * prints the screen's visible texts and writes its picture as a PNG. System properties steer it:
 * login first stores the demo user's session through AppTest, activity picks the screen through
 * activityClass, and extras become string extras on the intent. The NATIVE graphics mode is what
 * lets the decor view draw real pixels into the bitmap.
 */
package com.norlatro.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric against the stand-in backend.
 * mvn -q test -Dtest=AppStart [-Dactivity=LoginActivity] [-Dextras=k=v&k2=v2] [-Dlogin=true]
 * (-Dlogin=true starts with the seeded demo user logged in.) Prints the screen's visible texts and saves its picture to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("login")) {
            loginDemoUser();
        }
        System.out.println("stand-in backend: " + server.baseUrl());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // An empty activity property falls back to the manifest's launcher activity in
        // activityClass.
        intent.setClassName(RuntimeEnvironment.getApplication(), activityClass(System.getProperty("activity", "")));
        String extras = System.getProperty("extras", "");
        // Pairs split at their first '=', so a=b=c gives key a and value b=c; a pair with no '='
        // or no key is skipped, which also covers the single empty pair when extras is unset.
        for (String pair : extras.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Three seconds of looper time let the first requests answer before the texts are read.
        AppHarness.settle(3000);
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : AppHarness.screenTexts(activity)) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        // A view that was never laid out has width or height 0, which createBitmap refuses, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("buildDir", "target"), "screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /** The activity named by -Dactivity (simple or qualified name), or the LAUNCHER activity. */
    private static String activityClass(String name) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (name.isEmpty()) {
            return pm.getLaunchIntentForPackage(pkg).getComponent().getClassName();
        }
        for (ActivityInfo info : pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
            // A simple name matches by its dotted suffix, so LoginActivity finds
            // com.norlatro.app.ui.LoginActivity; the first manifest entry that matches wins.
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return info.name;
            }
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }
}
