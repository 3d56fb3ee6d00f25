/*
 * An AdapterView that builds one child per adapter item and lays them out left to right from x =
 * 0. It scrolls by changing its own scroll X between 0 and maxX. All touches go to a
 * GestureDetector: drags scroll directly, and flings run the Scroller, which computeScroll
 * advances on each frame. A tap is mapped to the child under it and reported through
 * performItemClick. The adapter's data-change observer rebuilds the children.
 */
package com.weltalin.app2019.multiplephotoblender.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Horizontal strip: one child per adapter item laid out in a row,
 * scrolled sideways by drag or fling, with single taps reported to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Widest scroll offset, set in onLayout as total child width minus visible width. For example,
     * five 100 px children in a 320 px strip give 180.
     */
    private int maxX;
    private final Scroller scroller;
    private final GestureDetector detector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops any running fling, so a tap holds the strip still.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the distance the finger moved since the last event. It is positive when
                // the finger moves left, which increases the scroll. The result is clamped to [0,
                // maxX].
                scrollTo(Math.max(0, Math.min(maxX, getScrollX() + (int) dx)), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The velocity is negated because a leftward swipe (negative vx) should raise the
                // scroll X. The fling's bounds are 0 and maxX.
                scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxX, 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the tap to content coordinates. With a scroll of 150 and a tap at x =
                // 40, the point is 190, which with 100 px tiles falls in child 1.
                float x = e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // Child index equals adapter position because fill keeps them aligned.
                        return performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                return false;
            }
        });
        // Quick taps on neighbouring tiles are separate item clicks, not a double tap.
        detector.setOnDoubleTapListener(null);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its changes from rebuilding this strip.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    /** Rebinds (or creates) one child per adapter item, passing the old child as convertView. */
    private void fill() {
        int n = adapter.getCount();
        for (int i = 0; i < n; i++) {
            // Each existing child at position i is offered back to the adapter for reuse as
            // convertView.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = adapter.getView(i, old, this);
            if (child != old) {
                if (old != null) {
                    // The old view is replaced at the same index only when the adapter returned a
                    // different view.
                    removeViewInLayout(old);
                }
                // The InLayout variants skip a layout request per child, and one requestLayout
                // follows the loop instead.
                addViewInLayout(child, i, child.getLayoutParams() != null
                        ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
            }
        }
        if (getChildCount() > n) {
            // Drops children left over when the adapter shrank.
            removeViewsInLayout(n, getChildCount() - n);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Every child gets exactly the strip's own measured height.
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getLayoutParams().width;
            // A fixed pixel width is kept. WRAP_CONTENT and MATCH_PARENT are negative constants,
            // so those children are measured at their natural width.
            child.measure(w >= 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // When the content is narrower than the strip, maxX is 0 and no scrolling is possible.
        maxX = Math.max(0, x - (r - l));
        // Pulls the current scroll back inside range when the content has shrunk.
        scrollTo(Math.min(getScrollX(), maxX), 0);
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame moves to the scroller's position and requests another
        // frame until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /** All touches go to the gesture detector; children never receive them. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        // Consuming every event keeps the whole gesture here, so children never see touches.
        return true;
    }

    @Override
    public View getSelectedView() {
        // The strip has no notion of a selected item, so there is none to return or set.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }
}
