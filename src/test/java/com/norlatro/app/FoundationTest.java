/*
 * Checks the groundwork the screens rely on: the application object and image loader are set up at
 * start, requests signed by the app reach the backend while a forged sign is refused, and the
 * sign, URL and preference helpers give the expected values. Answers from the asynchronous client
 * are caught in an AtomicReference by handler and awaited on the main looper, so each request step
 * sets the reference to null before it sends.
 */
package com.norlatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.norlatro.app.model.UserModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.HttpHelper;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.Settings;
import com.norlatro.app.utils.SiteSignUtil;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

/** The app starts, a signed request reaches the backend, the local stores keep their data. */
public class FoundationTest extends AppTest {

    @Test
    public void appStartsThroughItsApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JApplication);
        assertTrue(JApplication.getInstance() == RuntimeEnvironment.getApplication());
        assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
    }

    @Test
    public void signedRequestIsAnsweredAndWrongSignRefused() {
        final AtomicReference<JSONObject> answer = new AtomicReference<JSONObject>();
        RequestApi.doAppVersion(RuntimeEnvironment.getApplication(), handler(answer));
        AppHarness.await(() -> answer.get() != null);
        // Code 00 is the backend's answer to the properly signed version request.
        assertEquals("00", answer.get().optString("code"));

        answer.set(null);
        com.loopj.android.http.RequestParams params = RequestApi.getRequestParam(new TreeMap<String, String>());
        // Replacing the computed sign with a fixed value makes the same request fail the backend's
        // check, which answers code 02.
        params.put("sign", "0123");
        HttpHelper.doPost(Settings.generateRequestUrl("/api/app/version"), params, handler(answer));
        AppHarness.await(() -> answer.get() != null);
        assertEquals("02", answer.get().optString("code"));
    }

    @Test
    public void signFollowsSortedFieldsAndKey() {
        TreeMap<String, String> fields = new TreeMap<String, String>();
        fields.put("b", "2");
        fields.put("a", "1");
        // The null field is left out of the signed string, and the TreeMap orders a before b
        // whatever the insertion order.
        fields.put("skipped", null);
        // md5("a=1&b=2&key=norlatro-sign-key")
        assertEquals(md5("a=1&b=2&key=" + SiteSignUtil.SIGN_KEY), SiteSignUtil.makeSign(fields));
    }

    @Test
    public void generateRequestUrlPutsRelativePathOnApiHost() {
        assertEquals(Settings.API_DEFAULT_HOST.getDomain() + "/user/get", Settings.generateRequestUrl("/user/get"));
        // An absolute URL passes through unchanged, and an empty path gives null.
        assertEquals("https://other.example/x", Settings.generateRequestUrl("https://other.example/x"));
        assertNull(Settings.generateRequestUrl(""));
    }

    @Test
    public void userPreferencesKeepAndClearTheUser() {
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        UserModel user = new com.google.gson.Gson().fromJson(
                "{\"id\":42,\"username\":\"13900000000\",\"sessionId\":\"s1\",\"bindPhone\":\"13900000000\"}",
                UserModel.class);
        prefs.setUserModel(user);
        assertEquals(42, prefs.getUserId());
        assertEquals("s1", prefs.getSessionId());
        prefs.clear();
        // After clear the id reads 0, its value with no user stored.
        assertEquals(0, prefs.getUserId());
    }

    @Test
    public void dataCacheKeepsLoginTime() {
        DataCachePreference cache = DataCachePreference.getInstance(RuntimeEnvironment.getApplication());
        cache.setLoginTime(1234L);
        assertEquals(1234L, cache.getLoginTime());
    }

    private static JsonHttpResponseHandler handler(final AtomicReference<JSONObject> answer) {
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                answer.set(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                // A failure without a JSON body still stores an object, so the awaiting test ends
                // and then fails on the code instead of timing out.
                answer.set(response != null ? response : new JSONObject());
            }
        };
    }

    private static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // BigInteger with sign 1 reads the digest as positive, and %032x pads it back to 32
            // hex digits, so a digest starting with byte 0x0a keeps its leading 0.
            return String.format("%032x", new java.math.BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
