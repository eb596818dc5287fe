/*
 * Drives the red-packet screen under Robolectric: each test logs in as a backend account, builds
 * RedPacketActivity with start() and reads its lists through their adapters, with head() waiting
 * until a list has an adapter. The first test counts usable packets and balance refreshes, follows
 * the rule link, then checks the empty layout for a second account; the second opens the screen
 * from an order for money packets and checks that only a usable packet closes it.
 */
package com.caldato.creditmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldato.creditmanager.activity.RedPacketActivity;
import com.caldato.creditmanager.activity.RedPacketUserRuleActivity;
import com.caldato.creditmanager.event.RefreshBalanceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RedPacketActivityTest extends AppTestBase {

    public static class BalanceListener {
        int refreshes;

        @Subscribe
        public void onRefresh(RefreshBalanceEvent event) {
            refreshes++;
        }
    }

    private static RedPacketActivity start(Intent intent) {
        return Robolectric.buildActivity(RedPacketActivity.class, intent).setup().get();
    }

    /** Waits for the list, then returns its head's text. */
    private static String head(ListView list) {
        waitFor(() -> list.getAdapter() != null);
        // Row 0 is built afresh with a null convertView, so the adapter's first row must be a
        // TextView or the cast fails.
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    @Test
    public void browseListsEveryValidPacket() {
        BalanceListener balance = new BalanceListener();
        EventBus.getDefault().register(balance);
        login("13800000001");
        RedPacketActivity activity = start(new Intent());
        ListView packets = activity.findViewById(R.id.lv_red);
        assertEquals("可使用红包(5)个", head(packets));
        assertEquals(6, packets.getAdapter().getCount());
        // Exactly one refresh is seen because the listener was registered before the activity
        // started; unregistering it next keeps later screens from adding to the count.
        assertEquals(1, balance.refreshes);
        EventBus.getDefault().unregister(balance);

        activity.findViewById(R.id.iv_more).performClick();
        assertEquals(RedPacketUserRuleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login("13800000005");
        RedPacketActivity empty = start(new Intent());
        waitFor(() -> empty.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void moneyOrderOffersAmountPacketsAndPickingOneCloses() {
        login("13800000001");
        RedPacketActivity activity = start(new Intent().putExtra("fromOrder", "order").putExtra("packetType", "money"));
        ListView packets = activity.findViewById(R.id.lv_red);
        ListView hints = activity.findViewById(R.id.lv_hint);
        assertEquals("可使用红包(3)个", head(packets));
        assertEquals("本订单不支持免单红包(2)个", head(hints));

        // A row from getView is detached from the list, so performClick fires only a listener the
        // adapter set on the row itself; row 1 is the first one after the head.
        hints.getAdapter().getView(1, null, hints).performClick();
        waitFor(() -> true);
        assertTrue(!activity.isFinishing());
        packets.getAdapter().getView(1, null, packets).performClick();
        waitFor(activity::isFinishing);
    }
}
