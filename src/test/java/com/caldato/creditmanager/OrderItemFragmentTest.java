/*
 * Tests the order list on the home tab. Pages of ten load as the user pulls up at the bottom of
 * the list: 10, then 20, then 22, then a no-more toast. A pull down at the top reloads the first
 * page, and a failed page request keeps the page number so the retry loads the next page. An
 * unreachable server still hides the loading spinner, and accounts without verified identity or
 * without orders show a placeholder or an empty view. drag feeds raw touch events to the refresh
 * layout to imitate the pulls.
 */
package com.caldato.creditmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caldato.creditmanager.activity.MainActivity;
import com.caldato.creditmanager.activity.OrderDetailSpecialActivity;
import com.caldato.creditmanager.adapter.HomeLoanAdapter;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OrderItemFragmentTest extends AppTestBase {

    private static MainActivity homeTab() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        answerPermissions(activity, true);
        return activity;
    }

    /** A finger drag on the list, from one height to another. */
    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        // Down, two moves and up, spanning 100 ms at x=100; the move at the midpoint makes the
        // gesture travel in steps, as a finger would.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static void loadMore(MainActivity activity, RecyclerView recycler) {
        // Pulling up only loads more once the list cannot scroll further down, hence the wait
        // before dragging.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        waitFor(() -> !recycler.canScrollVertically(1));
        // Dragging from y 300 to y 50 is an upward pull at the bottom edge.
        drag(activity.findViewById(R.id.refreshLayout), 300, 50);
    }

    @Test
    public void ordersLoadPageByPage() {
        login("13800000001");
        MainActivity activity = homeTab();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 10);
        loadMore(activity, recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 20);
        loadMore(activity, recycler);
        // 22 items means the third page held only two, and the next pull gets the no-more toast.
        waitFor(() -> recycler.getAdapter().getItemCount() == 22);
        loadMore(activity, recycler);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        recycler.scrollToPosition(0);
        waitFor(() -> !recycler.canScrollVertically(-1));
        drag(activity.findViewById(R.id.refreshLayout), 50, 300);
        // A refresh replaces the list with the first page instead of appending to it.
        waitFor(() -> recycler.getAdapter().getItemCount() == 10);
        assertEquals("王先生", ((HomeLoanAdapter) recycler.getAdapter()).getItem(0).getName());
    }

    @Test
    public void aFailedRequestSkipsNoPageAndHidesTheSpinner() {
        login("13800000001");
        MainActivity activity = homeTab();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 10);
        // Removing the orders makes the next page request fail; they are put back below.
        JsonElement orders = backend.data.remove("orders");
        loadMore(activity, recycler);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请求有误"));
        backend.data.add("orders", orders);
        loadMore(activity, recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() > 10);
        // Exactly 20 shows the failed attempt did not advance the page; otherwise the retry would
        // have fetched the third page.
        assertEquals(20, recycler.getAdapter().getItemCount());

        // With the server down, the spinner must still end up gone.
        backend.stop();
        MainActivity offline = homeTab();
        waitFor(() -> offline.findViewById(R.id.av_loading).getVisibility() == View.GONE);
    }

    @Test
    public void withoutVerifiedStateAPlaceholderLeadsToTheOrderAndNoOrdersShowEmpty() {
        MainActivity activity = homeTab();
        // Without a login the list shows this placeholder, and tapping it opens the order detail
        // screen.
        View placeholder = findText(activity.getWindow().getDecorView(), "完成身份认证后即可查看订单，点击前往");
        placeholder.performClick();
        assertEquals(OrderDetailSpecialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login("13800000005");
        MainActivity other = homeTab();
        // This account gets no orders, so the empty image replaces the list and the spinner is
        // hidden.
        waitFor(() -> other.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, other.findViewById(R.id.recycler).getVisibility());
        assertTrue(other.findViewById(R.id.av_loading).getVisibility() == View.GONE);
    }
}
