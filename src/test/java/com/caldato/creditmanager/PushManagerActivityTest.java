/*
 * Tests the order push settings screen and its older variant, PushManagerActivityBack. Five type
 * tags load from the backend and start selected according to UserInfo.pushTypeCodes, and picks are
 * saved as comma-terminated codes together with openPush. The all tag excludes the others, and an
 * empty pick or a save with nothing selected is refused. The toggle, the time picker and the
 * blocked-notification dialog are checked as the user sees them. tags waits for the tag views, and
 * selected turns their selection into one x or - per position.
 */
package com.caldato.creditmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caldato.creditmanager.activity.PushManagerActivity;
import com.caldato.creditmanager.activity.PushManagerActivityBack;
import com.caldato.creditmanager.common.UserInfo;
import com.caldato.creditmanager.view.SettingPermissionDialog;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PushManagerActivityTest extends AppTestBase {

    private static ViewGroup tags(Activity activity) {
        ViewGroup tags = activity.findViewById(R.id.flow_order_type);
        // The tags arrive from the backend, so the count of five is awaited before any check.
        waitFor(() -> tags.getChildCount() == 5);
        return tags;
    }

    private static String selected(ViewGroup tags) {
        StringBuilder selected = new StringBuilder();
        for (int i = 0; i < tags.getChildCount(); i++) {
            // x means selected and - means not, in child order; for example -xx-- marks positions
            // 1 and 2, the saved HOUSE and CAR.
            selected.append(tags.getChildAt(i).isSelected() ? 'x' : '-');
        }
        return selected.toString();
    }

    private JsonObject user(int index) {
        return backend.data.getAsJsonArray("users").get(index).getAsJsonObject();
    }

    /** Picks POLICY besides the saved HOUSE and CAR, saves, and checks what the backend holds. */
    private void pickAndSave(Activity activity) {
        ViewGroup tags = tags(activity);
        assertEquals("-xx--", selected(tags));
        // Position 3 is POLICY, which is added after the saved codes in the string checked below.
        tags.getChildAt(3).performClick();
        // tv_more saves, and the screen finishes once the backend has accepted the save.
        activity.findViewById(R.id.tv_more).performClick();
        waitFor(activity::isFinishing);
        assertEquals("HOUSE,CAR,POLICY,", user(0).get("pushTypeCodes").getAsString());
        // openPush is stored as the string true.
        assertEquals("true", user(0).get("openPush").getAsString());
        // The session copy is updated as well, so other screens see the new codes without logging
        // in again.
        assertEquals("HOUSE,CAR,POLICY,", UserInfo.pushTypeCodes);
    }

    @Test
    public void pickedTypesAreSaved() {
        login("13800000001");
        pickAndSave(Robolectric.setupActivity(PushManagerActivity.class));
    }

    @Test
    public void olderScreenSavesTheSame() {
        login("13800000001");
        pickAndSave(Robolectric.setupActivity(PushManagerActivityBack.class));
    }

    @Test
    public void onlyTheAllTagIsSavedAsAll() {
        login("13800000001");
        PushManagerActivity activity = Robolectric.setupActivity(PushManagerActivity.class);
        ViewGroup tags = tags(activity);
        // After tapping the first three tags only the all tag remains selected, and it is saved as
        // the single code all,.
        for (int i = 0; i < 3; i++) {
            tags.getChildAt(i).performClick();
        }
        assertEquals("x----", selected(tags));
        activity.findViewById(R.id.tv_more).performClick();
        waitFor(activity::isFinishing);
        assertEquals("all,", user(0).get("pushTypeCodes").getAsString());
    }

    @Test
    public void togglingBeforeTheTagsArriveKeepsTheScreen() {
        login("13800000001");
        // With the server down the tags never load; toggling twice must not close the screen on
        // either variant.
        backend.stop();
        for (Class<? extends Activity> screen : Arrays.asList(PushManagerActivity.class, PushManagerActivityBack.class)) {
            Activity activity = Robolectric.setupActivity(screen);
            activity.findViewById(R.id.iv_toggle).performClick();
            activity.findViewById(R.id.iv_toggle).performClick();
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void emptyPickAndNothingSavedAreRefused() {
        login("13800000001");
        // The code all, makes every tag start selected.
        UserInfo.pushTypeCodes = "all,";
        PushManagerActivity activity = Robolectric.setupActivity(PushManagerActivity.class);
        ViewGroup tags = tags(activity);
        assertEquals("xxxxx", selected(tags));
        for (int i = 0; i < 5; i++) {
            // Deselecting all five tags ends with a none-selected toast, and saving with no pick
            // is then refused with its own toast.
            tags.getChildAt(i).performClick();
        }
        assertEquals("没有选择标签", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_more).performClick();
        assertEquals("订单推送类型不能为空", ShadowToast.getTextOfLatestToast());

        // For this account, saving at once is refused without reaching the backend, which still
        // holds user 0's codes from before.
        login("13800000002");
        PushManagerActivity none = Robolectric.setupActivity(PushManagerActivity.class);
        tags(none);
        none.findViewById(R.id.tv_more).performClick();
        assertEquals("您没有选择订单推送类型", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertEquals("HOUSE,CAR,", user(0).get("pushTypeCodes").getAsString());
        assertFalse(activity.isFinishing() || none.isFinishing());
    }

    @Test
    public void toggleTimePickerAndBlockedNotifications() {
        login("13800000001");
        PushManagerActivity activity = Robolectric.setupActivity(PushManagerActivity.class);
        ViewGroup tags = tags(activity);
        View hint = activity.findViewById(R.id.ll_discover);
        // Turning push off deselects every tag and shows the hint, which toasts that push is off;
        // turning push on again restores the saved selection and hides the hint.
        activity.findViewById(R.id.iv_toggle).performClick();
        assertEquals("-----", selected(tags));
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals("您还未打开订单消息推送功能", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_toggle).performClick();
        assertEquals("-xx--", selected(tags));
        assertEquals(View.GONE, hint.getVisibility());

        activity.findViewById(R.id.tv_time_select).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the picker without moving it toasts the start and end times joined together.
        findText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("0:000:00", ShadowToast.getTextOfLatestToast());

        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Marks notification posting as ignored for this app, so saving shows the settings dialog
        // instead of saving.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_POST_NOTIFICATION, activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        activity.findViewById(R.id.tv_more).performClick();
        SettingPermissionDialog dialog = (SettingPermissionDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        // OK opens the system settings page for the app.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        // After back, cancel on the latest dialog finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
