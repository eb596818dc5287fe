/*
 * Base class for the Robolectric screen tests. Before each test it starts a BackendServer on port
 * 18080 and clears the static UserInfo session fields and EventBus caches; after the test it stops
 * the server. Subclasses drive screens through the static helpers: login goes through the real
 * login screen, waitFor pumps the main looper until an asynchronous reply has been handled,
 * answerPermissions completes a pending runtime permission request, and findText locates a view by
 * its text.
 */
package com.caldato.creditmanager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldato.creditmanager.activity.LoginActivity;
import com.caldato.creditmanager.common.UserInfo;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.backend.BackendServer;

/**
 * Runs each test against a fresh backend stand-in and a logged-out session.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new server is assigned for every test, and subclasses edit its data JSON to change what it
     * replies with.
     */
    protected BackendServer backend;

    @Before
    public void startBackend() {
        backend = BackendServer.start(18080);
        // UserInfo is static and outlives each test, so values from an earlier login would
        // otherwise carry over into the next test.
        UserInfo.token = null;
        UserInfo.userInformationStateId = null;
        UserInfo.pushTypeCodes = null;
        UserInfo.openPush = null;
        UserInfo.name = null;
        UserInfo.money = null;
        UserInfo.regionCodes = null;
        // Clears EventBus's cached subscriber-method lookups between tests.
        EventBus.clearCaches();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Lets the main looper run until the condition holds (replies come from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time. The condition is checked after each
        // idle, so a condition that is already true returns after one pass. This is why callers
        // use waitFor(() -> true) just to drain queued main-thread work.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main thread, where replies from other threads are
            // delivered, before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short pause gives background threads time to post their replies.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when the deadline passes and the condition is still false.
        fail("condition not met in time");
    }

    /** Logs in through the app's login screen. */
    protected static void login(String phone) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishing is taken as the sign that the reply was handled. The password
        // is always 123456, so the phone number alone picks the account.
        waitFor(login::isFinishing);
    }

    /** Answers the runtime permission request, if one is asked, as a user would. */
    public static void answerPermissions(Activity activity, boolean grant) {
        // Robolectric records the last requestPermissions call; null means no request was
        // recorded, and nothing is answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer, granted or denied.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting also marks the permissions as held by the shadow application, so later
            // permission checks agree with the result.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Pops the last started activity off the queue, so a later getNextStartedActivity sees
        // only activities started after this point.
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Runs any work the result handler posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view showing this text, or null. */
    public static View findText(View view, String text) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against whatever CharSequence the TextView holds, so styled text
        // still matches by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first in child order, so the first match in layout order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
