/*
 * Rebuilds its children from the adapter whenever the adapter changes, then places them in
 * wrapping rows. One routine does the placement and is used twice: in onMeasure to total the
 * height and in onLayout to set positions. The adapter is watched through a DataSetObserver, so
 * notifyDataSetChanged causes a full rebuild that resets every view's selected state to whatever
 * getView sets. Taps go through onTagClick, which reports the indexes of all selected children
 * after each change.
 */
package com.caldato.creditmanager.view.FlowTagLayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its adapter's tag views in rows that wrap. A tap toggles a tag (mode 2: several at once,
 * 1: one at a time, 0: none); a tag's selected state is its view's.
 */
public class FlowTagLayout extends ViewGroup {
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter adapter;
    /**
     * Starts at none, so taps do nothing until a mode is set.
     */
    private int tagCheckMode = FLOW_TAG_CHECKED_NONE;
    private OnTagSelectListener onTagSelectListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagCheckedMode(int tagMode) {
        tagCheckMode = tagMode;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.onTagSelectListener = onTagSelectListener;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter stops notifying this layout before the new one starts being watched.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        reloadData();
    }

    private void reloadData() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tag = adapter.getView(i, null, this);
            addView(tag);
            // Each view gets a new listener here, which replaces any click listener set inside
            // getView.
            tag.setOnClickListener(v -> onTagClick(tag));
        }
    }

    private void onTagClick(View tag) {
        if (tagCheckMode == FLOW_TAG_CHECKED_NONE) {
            return;
        }
        boolean selected = !tag.isSelected();
        // In single mode all other tags are cleared first, so tapping the tag that is already
        // selected clears it and leaves none selected.
        if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            clearAllOption();
        }
        tag.setSelected(selected);
        if (onTagSelectListener != null) {
            List<Integer> selectedList = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).isSelected()) {
                    selectedList.add(i);
                }
            }
            // Indexes are child positions, and these match adapter positions because children are
            // added in adapter order.
            onTagSelectListener.onItemSelect(this, selectedList);
        }
    }

    /**
     * Unselects every tag.
     */
    public void clearAllOption() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each child may be as wide as the layout and as tall as it wants.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = layoutTags(width, false);
        // resolveSize keeps the computed height unless the parent fixes the height or caps it
        // lower.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutTags(r - l, true);
    }

    /**
     * Places the tags row by row within the width; returns the height they take.
     */
    private int layoutTags(int width, boolean place) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A tag wraps only when its row already holds a tag, so a tag wider than the row sits
            // alone and overflows. Example with width 300, no padding, widths 120, 120 and 100,
            // and heights 40, 50 and 40: the first two fit at x 0 and x 120. The third would end
            // at 340, so it starts a new row at y 50, and the height returned is 50 plus 40, which
            // is 90.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            if (place) {
                child.layout(x, y, x + w, y + h);
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight + getPaddingBottom();
    }
}
