package com.norlatro.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norlatro.app.model.UserModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.HttpHelper;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.stub.StubServer;
import com.norlatro.stub.User;

import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Base of the job tests: the stand-in backend runs, and the app's process-wide singletons start empty for
 * each test, as they would in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The seeded demo user's phone and password. */
    public static final String DEMO_MOBILE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startBackend() throws Exception {
        server = StubServer.instance();
        clear(UserPreferences.class, "mInstance");
        clear(DataCachePreference.class, "mInstatnce");
        clear(AppManager.class, "instance");
        ToastManager.currcontext = null;
        ToastManager.context = null;
        HttpHelper.getHttpClient().removeAllHeaders();
        // loopj keeps one HttpContext for all its threads. httpclient 4.5, standing in for Android's own, has its proxy
        // authentication step read the connection from that context, where another request may have left its released
        // one ("Connection has been shut down"); Android's step reads no connection, and no proxy is used here.
        ((DefaultHttpClient) HttpHelper.getHttpClient().getHttpClient())
                .removeRequestInterceptorByClass(RequestProxyAuthentication.class);
    }

    /** Lets loopj's requests end within the test, so that no late answer reaches the next test's looper. */
    @After
    public void drainRequests() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpHelper.getHttpClient().getThreadPool();
        long end = System.currentTimeMillis() + 15000;
        do {
            AppHarness.settle(20);
        } while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end);
    }

    /** Logs the demo user in as LoginActivity would leave it: a server session kept in UserPreferences. */
    protected User loginDemoUser() {
        User user = server.state().byMobile.get(DEMO_MOBILE);
        if (user.sessionId == null) {
            user.sessionId = server.state().newSession();
        }
        UserModel model = new com.google.gson.Gson().fromJson(user.model(), UserModel.class);
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setUserModel(model);
        return user;
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity that a screen started last, taken off the queue; null when none. */
    protected static Intent next(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
