package com.synono.library.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header view of the group on top pinned to its top edge; the
 * next group pushes it up. The adapter (a HeaderAdapter) says when the header shows and fills it.
 * A tap on the pinned header collapses or expands its group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * The list's adapter must implement this, or no header is shown.
     */
    public interface HeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * One of the PINNED_HEADER_ states for the row at groupPosition / childPosition
         * (childPosition -1 for the group row).
         */
        int getHeaderState(int groupPosition, int childPosition);

        /**
         * alpha runs from 0 to 255, lower the further the header is pushed up.
         */
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        /**
         * The list reports 0 after collapsing a group from the header and 1 after expanding it.
         */
        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    private View mHeaderView;
    private boolean mHeaderVisible;
    private int mHeaderWidth;
    private int mHeaderHeight;
    private boolean mDownInHeader;
    private HeaderAdapter mAdapter;
    private OnScrollListener mScrollListener;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling to move the header. The setOnScrollListener
        // override below keeps other listeners from replacing it.
        super.setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        if (view != null) {
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Fading edges are drawn after dispatchDraw, so they would fade over the pinned
            // header.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves mAdapter null, which turns the pinned header off.
        mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored, not installed, so this view stays the scroll listener and forwards each call.
        mScrollListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is not a child of the list, so it is measured here by hand.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // Reset to the top on each layout. configureHeaderView may then shift it up.
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible && mHeaderView != null) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    private void configureHeaderView(int position) {
        // Hidden unless a state below shows it, so every early return draws no header.
        mHeaderVisible = false;
        if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            return;
        }
        // Child is -1 on a group row. A position outside the groups gives group -1.
        long packed = getExpandableListPosition(position);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        if (group < 0) {
            return;
        }
        int state = mAdapter.getHeaderState(group, child);
        if (state == HeaderAdapter.PINNED_HEADER_VISIBLE) {
            mAdapter.configureHeader(mHeaderView, group, child, 255);
            // Laid out again only when it has moved, not on every scroll step.
            if (mHeaderView.getTop() != 0) {
                mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            }
            mHeaderVisible = true;
        } else if (state == HeaderAdapter.PINNED_HEADER_PUSHED_UP) {
            View first = getChildAt(0);
            // With no row yet, the header is treated as not pushed.
            int bottom = first != null ? first.getBottom() : mHeaderHeight;
            int y = 0;
            int alpha = 255;
            // Slides up by what the next group has taken and fades in step. E.g. height 60, first
            // row bottom 20 gives y -40 and alpha 255*20/60 = 85.
            if (bottom < mHeaderHeight && mHeaderHeight > 0) {
                y = bottom - mHeaderHeight;
                alpha = 255 * (mHeaderHeight + y) / mHeaderHeight;
            }
            mAdapter.configureHeader(mHeaderView, group, child, alpha);
            if (mHeaderView.getTop() != y) {
                mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
            }
            mHeaderVisible = true;
        }
    }

    private boolean isInHeader(MotionEvent ev) {
        // Only the right and bottom edges are tested, since the header starts at 0,0 in the list's
        // coordinates.
        return ev.getX() <= mHeaderWidth && ev.getY() <= mHeaderView.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // a press on the pinned header is not handed to the row under it
        if (mHeaderVisible && mHeaderView != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN && isInHeader(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderVisible && mHeaderView != null) {
            boolean inHeader = isInHeader(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Remembered so that only a tap both starting and ending on the header toggles
                    // its group.
                    mDownInHeader = inHeader;
                    if (inHeader) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDownInHeader && inHeader) {
                        mDownInHeader = false;
                        toggleHeaderGroup();
                        return true;
                    }
                    mDownInHeader = false;
                    break;
                default:
                    // Moves after a press on the header are swallowed, so the list does not scroll
                    // under it.
                    if (mDownInHeader) {
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void toggleHeaderGroup() {
        // The same group configureHeaderView pins: the group of the first visible row.
        int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        if (group < 0) {
            return;
        }
        if (isGroupExpanded(group)) {
            collapseGroup(group);
            // Tells the adapter the new state: 0 for collapsed, 1 for expanded.
            mAdapter.setGroupClickStatus(group, 0);
        } else {
            expandGroup(group);
            mAdapter.setGroupClickStatus(group, 1);
        }
        // Scrolls the group to the top, so its own row is in view after a collapse.
        setSelectedGroup(group);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Each scroll step repositions the header. invalidate then has dispatchDraw paint it in
        // its new place.
        configureHeaderView(firstVisibleItem);
        invalidate();
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
