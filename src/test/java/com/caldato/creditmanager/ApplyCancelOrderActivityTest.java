/*
 * Tests the refund-request screen, which is opened with an orderId extra. Picking one of two
 * mutually exclusive reasons enables submit, a remark is required, and a submission posts the
 * orderId, the reason text and the remark to the backend's refunds list. The first test also
 * covers the too-fast toast on a double tap and the backend refusing a second request for the same
 * order. The second test covers the radio-style toggling and checks that no request is sent.
 */
package com.caldato.creditmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.caldato.creditmanager.activity.ApplyCancelOrderActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ApplyCancelOrderActivityTest extends AppTestBase {

    /**
     * The activity reads its order from the orderId extra, and setup() brings it to the resumed
     * state.
     */
    private static ApplyCancelOrderActivity start(String orderId) {
        Intent intent = new Intent().putExtra("orderId", orderId);
        return Robolectric.buildActivity(ApplyCancelOrderActivity.class, intent).setup().get();
    }

    @Test
    public void refundRequestReachesTheBackend() {
        login("13800000001");
        ApplyCancelOrderActivity activity = start("O1002");
        // Picking the identity-card reason is what makes the stored refundReason the identity text
        // checked below.
        activity.findViewById(R.id.ll_id_card).performClick();
        ((TextView) activity.findViewById(R.id.et_reason)).setText("客户资料有误");
        activity.findViewById(R.id.btn_submit_apply).performClick();
        // A second tap straight away is refused by the screen with a toast, and only one refund
        // may reach the backend.
        activity.findViewById(R.id.btn_submit_apply).performClick();
        assertEquals("您操作得太快啦", ShadowToast.getTextOfLatestToast());
        waitFor(activity::isFinishing);

        // A size of 1 proves the rapid second tap sent no request.
        JsonArray refunds = backend.data.getAsJsonArray("refunds");
        assertEquals(1, refunds.size());
        JsonObject refund = refunds.get(0).getAsJsonObject();
        assertEquals("O1002", refund.get("orderId").getAsString());
        assertEquals("申请人身份不实", refund.get("refundReason").getAsString());
        assertEquals("客户资料有误", refund.get("refundReasonRemark").getAsString());

        // A fresh screen for the same order after a successful request: the backend refuses it,
        // the toast shows the backend's message and the screen stays open.
        ApplyCancelOrderActivity again = start("O1002");
        again.findViewById(R.id.ll_phone).performClick();
        ((TextView) again.findViewById(R.id.et_reason)).setText("再次申请");
        again.findViewById(R.id.btn_submit_apply).performClick();
        waitFor(() -> "该订单已申请退单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void reasonsToggleAndAnEmptyRemarkIsRefused() {
        ApplyCancelOrderActivity activity = start("O1001");
        TextView phone = activity.findViewById(R.id.tv_phone_empty);
        TextView idCard = activity.findViewById(R.id.tv_id_card_false);
        TextView submit = activity.findViewById(R.id.btn_submit_apply);
        // Submit stays disabled until a reason is picked.
        assertFalse(submit.isEnabled());

        activity.findViewById(R.id.ll_phone).performClick();
        assertEquals("●", phone.getText().toString());
        assertEquals(Color.RED, phone.getCurrentTextColor());
        assertTrue(submit.isEnabled());
        activity.findViewById(R.id.ll_id_card).performClick();
        assertEquals("○", phone.getText().toString());
        assertEquals("●", idCard.getText().toString());
        // Tapping the picked reason again clears it, so nothing is picked and submit is disabled
        // again.
        activity.findViewById(R.id.ll_id_card).performClick();
        assertEquals("○", idCard.getText().toString());
        assertFalse(submit.isEnabled());

        activity.findViewById(R.id.ll_phone).performClick();
        submit.performClick();
        assertEquals("请填写退款理由！", ShadowToast.getTextOfLatestToast());
        // Drains queued work, so a request, had one been sent, would show in the refunds count
        // below.
        waitFor(() -> true);
        assertFalse(activity.isFinishing());
        assertEquals(0, backend.data.getAsJsonArray("refunds").size());
    }
}
