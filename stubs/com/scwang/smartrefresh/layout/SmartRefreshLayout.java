/*
 * Stand-in for the SmartRefreshLayout library (the served 2.x is another package, built on the
 * old support library): a small pull-to-refresh container around one scrolling child. Pulling
 * down while the child is at its top refreshes; pulling up while it is at its end loads more,
 * until finishLoadMoreWithNoMoreData; a new refresh allows loading more again.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing || onRefreshListener == null) {
            return false;
        }
        refreshing = true;
        noMoreData = false;
        // The listener runs at once, inside this call; the library's autoRefresh first animates
        // the header and calls onRefresh afterwards.
        onRefreshListener.onRefresh(this);
        return true;
    }

    private void loadMore() {
        if (!loading && !refreshing && !noMoreData && onLoadMoreListener != null) {
            loading = true;
            onLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        return this;
    }

    /** +1 for a pull down with the content at its top, -1 for a pull up at its end, else 0. */
    private int pull(MotionEvent event) {
        float dy = event.getY() - downY;
        View content = getChildAt(0);
        if (dy > touchSlop && (content == null || !content.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < -touchSlop && (content == null || !content.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pull(event) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Nothing moves while dragging and the pull is judged only on release, whereas the
            // library drags its header or footer along with the finger.
            int pull = pull(event);
            if (pull > 0) {
                autoRefresh();
            } else if (pull < 0) {
                loadMore();
            }
        }
        return true;
    }
}
