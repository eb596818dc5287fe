/*
 * Tests the main tab screen. It covers permission handling at startup, the version check that
 * offers a download, and the store switch saved to the toggle preferences. It also covers tab
 * switching that keeps one fragment per tab, the balance refresh on resume, the back key, push
 * messages delivered through the manifest's receivers, and the EventBus event that returns to the
 * home tab. The helpers start the activity and answer its permission request, tap a view and drain
 * the looper, find the visible fragment, and read the saved switch.
 */
package com.caldato.creditmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.caldato.creditmanager.activity.MainActivity;
import com.caldato.creditmanager.event.ChangePageEvent;
import com.caldato.creditmanager.fragment.CommunityFragment;
import com.caldato.creditmanager.fragment.CustomerFragment;
import com.caldato.creditmanager.fragment.ExpandBusinessFragment;
import com.caldato.creditmanager.fragment.HomeFragment;
import com.caldato.creditmanager.fragment.MeFragment;
import com.caldato.creditmanager.utils.klog.KLog;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    /**
     * Answers the permission request the activity makes on start; grant decides which path the
     * test takes.
     */
    private static MainActivity start(boolean grant) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerPermissions(activity, grant);
        return activity;
    }

    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Drains main-thread work so that fragment transactions have committed before shown is
        // called.
        waitFor(() -> true);
    }

    private static Fragment shown(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Hidden tab fragments stay in the manager, so the current tab is found by visibility,
            // not by membership.
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private static String toggle(MainActivity activity) {
        // Null until the switch reply has been saved.
        return activity.getSharedPreferences("toggle", Context.MODE_PRIVATE).getString("toggle", null);
    }

    @Test
    public void startShowsHomeTabAndStoresSwitch() {
        MainActivity activity = start(true);
        // With the default backend data the saved switch becomes open, and no update dialog is
        // expected.
        waitFor(() -> "open".equals(toggle(activity)));
        assertTrue(shown(activity) instanceof HomeFragment);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusedPermissionsStillShowHomeAndNewerVersionAsksToDownload() {
        // Raising the backend's versionCode to 71 is what makes the app offer a download in this
        // test.
        backend.data.getAsJsonObject("version").addProperty("versionCode", 71);
        MainActivity activity = start(false);
        assertEquals("拒绝授予权限将会导致部分功能无法使用！", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof HomeFragment);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The positive button accepts the update, which opens the download URL in a VIEW intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://localhost:18080/download/app.apk", download.getDataString());
    }

    @Test
    public void switchOpensOnlyForOpenWithThisVersion() {
        JsonObject setting = backend.data.getAsJsonArray("switches").get(0).getAsJsonObject();
        // Each row holds the switch content, the switch version and the expected saved value. Only
        // the first row opens: the second differs in version, and the third in storeName, which is
        // set just before that row runs.
        String[][] cases = {{"open", "70", "open"}, {"open", "69", "close"}, {"open", "70", "close"}};
        for (int i = 0; i < cases.length; i++) {
            setting.addProperty("content", cases[i][0]);
            setting.addProperty("version", cases[i][1]);
            if (i == 2) {
                // The same JSON object is changed in place, so this stays set, but only the last
                // row runs after it.
                setting.addProperty("storeName", "OtherStore");
            }
            SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("toggle", Context.MODE_PRIVATE);
            // Cleared so that contains() below waits for this run's save and not the previous
            // row's.
            preferences.edit().clear().commit();
            Robolectric.setupActivity(MainActivity.class);
            waitFor(() -> preferences.contains("toggle"));
            assertEquals(cases[i][2], preferences.getString("toggle", null));
        }
    }

    @Test
    public void tabsShowTheirFragmentsCreatedOnceAndMeRefreshesBalance() {
        login("13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        answerPermissions(activity, true);
        Fragment home = shown(activity);
        tap(activity, R.id.rb_main_customer);
        assertTrue(shown(activity) instanceof CustomerFragment);
        tap(activity, R.id.rb_main_post_order);
        assertTrue(shown(activity) instanceof ExpandBusinessFragment);
        tap(activity, R.id.rb_main_community);
        assertTrue(shown(activity) instanceof CommunityFragment);
        tap(activity, R.id.rb_main_home);
        // assertSame shows that returning to a tab reuses its fragment instead of creating a new
        // one.
        assertSame(home, shown(activity));
        tap(activity, R.id.rb_main_me);
        assertTrue(shown(activity) instanceof MeFragment);
        // Five tabs and five fragments: each fragment was created once.
        assertEquals(5, activity.getSupportFragmentManager().getFragments().size());
        TextView money = activity.findViewById(R.id.tv_money);
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("88.50", money.getText().toString());

        backend.data.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("money", "99.00");
        // Pause and then resume make the me tab reload the balance, and the new backend value must
        // replace 88.50.
        controller.pause().resume();
        waitFor(() -> "99.00".contentEquals(money.getText()));
    }

    @Test
    public void backKeyGoesToTheHomeScreenAndKeepsTheActivity() {
        MainActivity activity = start(true);
        // onKeyDown returns true, so the key is consumed: an intent with the HOME category is
        // started and the activity does not finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }

    private static void push(Context context, String message, String extras) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // The manifest's receivers are matched against this category.
        intent.addCategory("com.caldato.qiangdanduoduo");
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        // Delivered as Android does to the receivers the manifest declares for it.
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(context, intent);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        waitFor(() -> true);
    }

    private static String lastMessage() {
        String message = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(KLog.TAG)) {
            // Keeps the last matching log line, so earlier pushes do not count.
            if (item.msg.startsWith("message : ")) {
                message = item.msg;
            }
        }
        return message;
    }

    @Test
    public void pushMessageReachesMainActivityOnlyWhileInFront() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        push(controller.get(), "新订单", "{\"id\":\"O1001\"}");
        assertEquals("message : 新订单\nextras : {\"id\":\"O1001\"}\n", lastMessage());
        // Extras of a single space are left out of the logged text, as the assertion below shows.
        push(controller.get(), "再来一单", " ");
        assertEquals("message : 再来一单\n", lastMessage());
        // Once the activity is paused it no longer logs pushes, so the last message stays the
        // same.
        controller.pause();
        push(controller.get(), "后台消息", "");
        assertEquals("message : 再来一单\n", lastMessage());
    }

    @Test
    public void changePageEventReturnsToHome() {
        MainActivity activity = start(true);
        tap(activity, R.id.rb_main_community);
        // Posted while the community tab is showing; the activity must switch back to home.
        EventBus.getDefault().post(new ChangePageEvent());
        waitFor(() -> shown(activity) instanceof HomeFragment);
        assertNotNull(activity.findViewById(R.id.fl_home));
    }
}
