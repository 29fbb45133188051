/*
 * Base class for Robolectric tests that drive the app's screens against a local backend. Before
 * each test it starts a BackendServer, publishes its base URL in the "mbtt.server" system property
 * and clears SPUtil's static fields, so preferences are rebuilt for the new application; after
 * each test it stops the server. The UI helpers start activities, type into and click views by id,
 * read the next started intent and wait for asynchronous answers by idling the main looper. call,
 * register and signIn post forms straight to the server, so tests can create accounts without
 * going through the screens.
 */
package com.velderel.mbtt_user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velderel.mbtt_user.bean.UserInfo;
import com.velderel.mbtt_user.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement for each test and points the app at it; the app's singletons start empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Replaced in every startServer; call, register and subclasses read its base URL and the SMS
     * codes it issued from it.
     */
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // The address is always read back through getBaseUrl rather than assumed from the argument
        // 0.
        server = BackendServer.start(0);
        // Set before any activity starts, so anything that reads this property during the test
        // gets this test's server rather than an earlier one's.
        System.setProperty("mbtt.server", server.getBaseUrl());
        // Nulls the static fields minstance and msp by reflection, so the next getInstance call
        // builds them again for the current application instead of keeping values saved by a
        // previous test; renaming either field makes getDeclaredField throw and every test fail in
        // setup.
        for (String name : new String[]{"minstance", "msp"}) {
            Field field = SPUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void stopServer() {
        // Runs after every test, including tests that stop the server themselves to simulate an
        // outage.
        server.stop();
    }

    protected static SPUtil sp() {
        return SPUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds; the app's requests answer from other threads. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds with a 10 ms sleep each, so at least about ten seconds pass before the
        // test fails. Idling first runs the tasks that worker threads posted to the main thread,
        // so their results are visible to the condition; an exception thrown by the condition
        // propagates and ends the wait.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }

    protected static String toast() {
        // String.valueOf turns "no toast yet" (null) into the text "null", so an assertion fails
        // with a readable message instead of a NullPointerException.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the toast the last action shows. */
    protected static String toastAfter(Runnable action) throws Exception {
        // Reset first so a toast left over from an earlier action cannot satisfy the wait.
        ShadowToast.reset();
        action.run();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return toast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The device's location fix, as the location provider would give it. */
    protected static void fixAt(double lat, double lng) {
        // The permission and the enabled GPS provider come first, so the app can read the
        // location; it is only stored as the last known location and is not pushed to listeners.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(20);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The class name of the next activity this one started. */
    protected static String next(Activity activity) {
        // Each call takes the intent off the shadow's queue, so two calls return two different
        // starts; with nothing queued it returns null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The first view of the type under root, depth first. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // Pre-order search: root is checked before its children, and children are checked in index
        // order, so the shallowest first match wins within each branch; null when nothing matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible, so views exist and
        // on-resume work has run before the test touches them.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Calls a controller of the backend as the app does, with form fields name, value, ... */
    protected JsonObject call(String controller, String... fields) throws Exception {
        // fields alternate name, value, name, value; an odd count throws at fields[i + 1]. Only
        // values are URL-encoded, so ("mobile", "139", "userpass", "a b1") gives
        // "mobile=139&userpass=a+b1".
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl()
                + "/service/index.php?controller=" + controller).openConnection();
        // Enabling output makes HttpURLConnection send a POST carrying the form.
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // For an HTTP error status getInputStream throws, so a failed controller call ends the
        // test with an IOException.
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            body.write(b);
        }
        // The answer must be a JSON object, otherwise Gson throws.
        return new Gson().fromJson(body.toString("UTF-8"), JsonObject.class);
    }

    /** Registers the number with the code its SMS brought; the server's answer. */
    protected JsonObject register(String mobile, String password) throws Exception {
        // getcode must come first: it makes the server issue the code that smsCode then returns
        // for this number.
        call("getcode", "mobile", mobile);
        return call("register", "mobile", mobile, "userpass", password, "code", server.smsCode(mobile));
    }

    /** A registered user whose session is saved the way the login screen saves it. */
    protected UserInfo signIn(String mobile, String password) throws Exception {
        // The registered user is carried under "resultCode"; Gson copies it into UserInfo field by
        // field, token included.
        JsonObject user = register(mobile, password).getAsJsonObject("resultCode");
        UserInfo info = new Gson().fromJson(user, UserInfo.class);
        // The flag and the login info are stored directly, so the screens see a signed-in user
        // without the login screen ever running.
        sp().save("is_login", true);
        sp().SaveLoginInfo(info);
        return info;
    }
}
