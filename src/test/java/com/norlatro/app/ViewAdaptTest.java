package com.norlatro.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.custom.view.MyButton;
import com.custom.view.ViewAdaptation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The My* views' scaling: sizes given for the 320x569 reference at density 2.4 are scaled once to the screen. */
@RunWith(RobolectricTestRunner.class)
public class ViewAdaptTest {

    @Test
    public void myViewIsScaledOnceFromTheReferenceScreen() throws Exception {
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");   // 1080 x 1920 px
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        resetAdaptation();
        try {
            ViewAdaptation.InitDisplayMetrics(activity, R.string.app_name);
            // The smaller ratio wins: 1080/320 = 3.375 and 1920/569 ≈ 3.3743, so the scale is
            // about 3.3743.
            float scale = Math.min(1080 / 320f, 1920 / 569f);

            MyButton button = new MyButton(activity);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48);
            button.setPadding(24, 0, 24, 0);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(768, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 12;
            button.setLayoutParams(params);

            // as wide as the reference screen (320dp at 2.4) → the whole screen's width, to the pixel
            assertEquals(1079, button.getLayoutParams().width);
            // WRAP_CONTENT is a negative marker, not a size, and passes through unscaled.
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, button.getLayoutParams().height);
            // 12 / 2.4 = 5 reference dp, times 3.3743 ≈ 16.9, truncated to 16.
            assertEquals((int) (12 / 2.4f * scale), ((ViewGroup.MarginLayoutParams) button.getLayoutParams()).leftMargin);
            assertEquals((int) (24 / 2.4f * scale), button.getPaddingLeft());
            assertEquals(48 / 2.4f * scale, button.getTextSize(), 0.5f);

            // a second setLayoutParams keeps the sizes it is given
            button.setLayoutParams(new ViewGroup.MarginLayoutParams(100, 50));
            // Only the first layout params are scaled, and the padding set earlier is not scaled a
            // second time.
            assertEquals(100, button.getLayoutParams().width);
            assertEquals((int) (24 / 2.4f * scale), button.getPaddingLeft());
        } finally {
            // This sits in finally so that a failed assertion still leaves the next test a fresh
            // measurement.
            resetAdaptation();
        }
    }

    /** Forget the metrics of an earlier screen, so that the next InitDisplayMetrics measures this one. */
    private static void resetAdaptation() throws Exception {
        // The state lives in static fields of ViewAdapt, so it outlives a single test. The fields
        // are reached by name, so renaming dm or isAdapt breaks this only at run time.
        Class<?> engine = Class.forName("com.custom.view.ViewAdapt");
        Field dm = engine.getDeclaredField("dm");
        dm.setAccessible(true);
        dm.set(null, null);
        Field adapt = engine.getDeclaredField("isAdapt");
        adapt.setAccessible(true);
        adapt.set(null, true);
    }
}
