package com.norlatro.app;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.norlatro.app.model.UserModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.HttpHelper;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.stub.StubServer;
import com.norlatro.stub.User;

import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Map;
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
        // The backend instance is shared by all tests; only the app's singletons are reset. The
        // field names must match the app's fields as spelled.
        server = StubServer.instance();
        clear(UserPreferences.class, "mInstance");
        clear(DataCachePreference.class, "mInstatnce");
        clear(AppManager.class, "instance");
        // Toasts must not go through a context left by an earlier test.
        ToastManager.currcontext = null;
        ToastManager.context = null;
        // The client is static and outlives each test, so one test's headers and session cookies
        // would otherwise reach the next.
        HttpHelper.getHttpClient().removeAllHeaders();
        ((AbstractHttpClient) HttpHelper.getHttpClient().getHttpClient()).getCookieStore().clear();
        // loopj runs all its threads' requests on one HttpContext; httpclient 4.5, standing in for Android's own, reads a
        // request's connection back from it, where a request on another thread may have left its released one
        // ("Connection has been shut down"). Each thread gets its own context over the shared one.
        Field context = AsyncHttpClient.class.getDeclaredField("httpContext");
        context.setAccessible(true);
        HttpContext shared = (HttpContext) context.get(HttpHelper.getHttpClient());
        // Installed once: the client keeps the wrapper across tests, and wrapping again would
        // stack contexts.
        if (!(shared instanceof PerThreadContext)) {
            context.set(HttpHelper.getHttpClient(), new PerThreadContext(shared));
        }
    }

    /**
     * Stands in for the device's media provider, which Robolectric lacks: for an app of target SDK 23, Android
     * creates a camera intent's file:// output and asks this provider to scan it. It answers with the file's own
     * URI, so the camera writes to the app's file. The tests that start the camera register it (registered for all,
     * it would take the gallery's inserts from Robolectric's resolver).
     */
    public static final class MediaScanner extends ContentProvider {
        /**
         * Returning true makes the provider available once registered.
         */
        public boolean onCreate() {
            return true;
        }

        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        /**
         * The other operations do nothing: queries find nothing and changes touch no rows.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** An HttpContext per thread, each falling back on the shared one. */
    private static final class PerThreadContext implements HttpContext {
        private final ThreadLocal<HttpContext> local;

        PerThreadContext(HttpContext shared) {
            // Each thread's context is made on first use with the shared one as parent: reads fall
            // back to the shared attributes, writes stay on the thread.
            local = ThreadLocal.withInitial(() -> new BasicHttpContext(shared));
        }

        public Object getAttribute(String id) {
            return local.get().getAttribute(id);
        }

        public void setAttribute(String id, Object value) {
            local.get().setAttribute(id, value);
        }

        /**
         * Removes only from this thread's context; an attribute of the shared context stays
         * visible.
         */
        public Object removeAttribute(String id) {
            return local.get().removeAttribute(id);
        }
    }

    /**
     * Lets loopj's requests and the code screens' countdowns end within the test, so that no late answer or tick
     * reaches the next test's looper (a tick there lays out this test's window while the next one is being set up).
     */
    @After
    public void drainRequests() throws InterruptedException {
        // Countdowns are ended before the pool is drained.
        endCountdowns();
        // The cast assumes loopj's pool is a ThreadPoolExecutor.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpHelper.getHttpClient().getThreadPool();
        // Waits at most 15 seconds and never fails the test; at least one settle always runs, so
        // answers already posted are delivered.
        long end = System.currentTimeMillis() + 15000;
        do {
            AppHarness.settle(20);
        } while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end);
    }

    /**
     * The code screens count down on threads of their own (CountDownThread), a tick a second for a minute. An
     * interrupt cuts one sleep short and the loop goes on, so each is interrupted until it has run out; the traces
     * it prints of its interrupted sleeps are dropped.
     */
    private static void endCountdowns() throws InterruptedException {
        PrintStream err = System.err;
        // The interrupted sleeps' traces go to a discarding stream; finally puts System.err back
        // even if a join is interrupted.
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        try {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    // A thread counts as a countdown if any frame of its stack is from a class
                    // ending in $CountDownThread.
                    if (frame.getClassName().endsWith("$CountDownThread")) {
                        // Interrupted and joined for 1 ms in turn until it ends, since a single
                        // interrupt only cuts one sleep short.
                        while (thread.getKey().isAlive()) {
                            thread.getKey().interrupt();
                            thread.getKey().join(1);
                        }
                        // The thread is done with; its remaining frames need no look.
                        break;
                    }
                }
            }
        } finally {
            System.setErr(err);
        }
    }

    /** Logs the demo user in as LoginActivity would leave it: a server session kept in UserPreferences. */
    protected User loginDemoUser() {
        return login(server.state().byMobile.get(DEMO_MOBILE));
    }

    /** Logs the user in as LoginActivity would leave it: a server session (a new one if it has none) in UserPreferences. */
    protected User login(User user) {
        // A user already in session keeps that session.
        if (user.sessionId == null) {
            user.sessionId = server.state().newSession();
        }
        // The user's JSON goes through Gson into the app's own UserModel, as a login answer would.
        UserModel model = new com.google.gson.Gson().fromJson(user.model(), UserModel.class);
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setUserModel(model);
        return user;
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity that a screen started last, taken off the queue; null when none. */
    protected static Intent next(Activity activity) {
        // Taking it off the queue means a second call returns the one started before it, or null.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        // Fails with a ClassCastException when the view is no TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // Static fields, so null is set on the class with no instance.
        f.set(null, null);
    }
}
