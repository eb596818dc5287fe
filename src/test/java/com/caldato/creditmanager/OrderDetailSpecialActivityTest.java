/*
 * Tests the order detail screen. Tapping the shared or the sole price marks that option with the
 * select icon and color and swaps the price bar's background. Tapping buy routes by session and
 * identity state: logged out it opens login; each test account leads to the second identity step,
 * the identity overview with an id extra, or an under-review dialog with no navigation. Without a
 * network nothing starts, and an IdentifyEvent closes the screen.
 */
package com.caldato.creditmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldato.creditmanager.activity.IdentifyManagerOverActivity;
import com.caldato.creditmanager.activity.IdentifyManagerTwoActivity;
import com.caldato.creditmanager.activity.LoginActivity;
import com.caldato.creditmanager.activity.OrderDetailSpecialActivity;
import com.caldato.creditmanager.event.IdentifyEvent;
import com.caldato.creditmanager.view.IdentifyStateDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OrderDetailSpecialActivityTest extends AppTestBase {

    private static void tap(OrderDetailSpecialActivity activity, int id) {
        activity.findViewById(id).performClick();
        waitFor(() -> true);
    }

    private static int shownRes(ImageView view) {
        // Drawables are compared by the resource they were inflated from, because Drawable defines
        // no equality for that.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int color(OrderDetailSpecialActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void pickedPriceIsHighlighted() {
        OrderDetailSpecialActivity activity = Robolectric.setupActivity(OrderDetailSpecialActivity.class);
        // getColor resolves the resource to the ARGB value that getCurrentTextColor returns.
        int select = activity.getResources().getColor(R.color.customer_select_color);
        int black = activity.getResources().getColor(R.color.application_text_color_black);
        ImageView share = activity.findViewById(R.id.iv_share);
        ImageView only = activity.findViewById(R.id.iv_only);

        tap(activity, R.id.ll_share_price);
        assertEquals(R.drawable.icon_order_select, shownRes(share));
        assertEquals(R.drawable.icon_order_un_select, shownRes(only));
        assertEquals(select, color(activity, R.id.tv_share_sale_money));
        assertEquals(black, color(activity, R.id.tv_only_sale_money));
        // When the shared price is picked the price bar uses the left red background; when the
        // sole price is picked it uses the right one, as checked below.
        assertEquals(R.drawable.order_pay_left_red_bg, shadowOf(activity.findViewById(R.id.ll_price).getBackground()).getCreatedFromResId());

        tap(activity, R.id.ll_only_price);
        assertEquals(R.drawable.icon_order_un_select, shownRes(share));
        assertEquals(R.drawable.icon_order_select, shownRes(only));
        assertEquals(black, color(activity, R.id.tv_share_price));
        assertEquals(select, color(activity, R.id.tv_only_money));
        assertEquals(R.drawable.order_pay_right_red_bg, shadowOf(activity.findViewById(R.id.ll_price).getBackground()).getCreatedFromResId());
    }

    /**
     * Each call starts a fresh screen with whatever session login left, and returns null when buy
     * started nothing.
     */
    private static Intent buy() {
        OrderDetailSpecialActivity activity = Robolectric.setupActivity(OrderDetailSpecialActivity.class);
        tap(activity, R.id.btn_buy);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buyGoesByLoginAndIdentityState() {
        // There is no token yet, so buy leads to login.
        assertEquals(LoginActivity.class.getName(), buy().getComponent().getClassName());

        login("13800000002");
        assertEquals(IdentifyManagerTwoActivity.class.getName(), buy().getComponent().getClassName());

        login("13800000004");
        Intent over = buy();
        assertEquals(IdentifyManagerOverActivity.class.getName(), over.getComponent().getClassName());
        // The overview screen receives the identity record id as a string extra.
        assertEquals("2", over.getStringExtra("userInformationId"));

        login("13800000003");
        // For this account buy starts nothing and the IdentifyStateDialog appears instead; its OK
        // button closes it.
        assertNull(buy());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IdentifyStateDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        assertFalse(dialog.isShowing());

        OrderDetailSpecialActivity activity = Robolectric.setupActivity(OrderDetailSpecialActivity.class);
        // With no active network, buy starts nothing and no new dialog appears: the single shown
        // dialog is the one from the earlier step.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(activity, R.id.btn_buy);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Posting IdentifyEvent finishes the open screen.
        EventBus.getDefault().post(new IdentifyEvent());
        waitFor(activity::isFinishing);
    }
}
