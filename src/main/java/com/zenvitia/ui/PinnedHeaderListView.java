/*
 * ListView that draws one extra header view pinned over the top of its rows. The header is
 * measured along with the list, placed at the top in onLayout and drawn after the rows in
 * dispatchDraw. On every layout, updateHeader asks the adapter, which must implement
 * PinnedSectionAdapter, how to show the header for the first visible position: hide it, show it,
 * or push it upward as the next section arrives.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    private View headerView;
    private int headerWidth;
    private int headerHeight;
    private boolean headerVisible = true;
    private PinnedSectionAdapter sectionAdapter;

    public interface PinnedSectionAdapter {
        void configureHeader(View header, int position);

        int getHeaderState(int position);
    }

    public PinnedHeaderListView(Context ctx) {
        super(ctx);
    }

    public PinnedHeaderListView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public PinnedHeaderListView(Context ctx, AttributeSet attrs, int style) {
        super(ctx, attrs, style);
    }

    public final void setHeaderView(View v) {
        headerView = v;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for any adapter that does not implement
        // PinnedSectionAdapter, and updateHeader needs this field set once a header view exists.
        sectionAdapter = (PinnedSectionAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
        if (headerView != null) {
            updateHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null && headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    public final void updateHeader(int position) {
        if (headerView == null) {
            return;
        }
        // State 0 hides the header and 1 shows it at the top. State 2 shows it and may shift it up
        // so the section's first row pushes it off. Any other value leaves it unchanged.
        switch (sectionAdapter.getHeaderState(position)) {
            case 0:
                headerVisible = false;
                return;

            case 1:
                sectionAdapter.configureHeader(headerView, position);
                headerVisible = true;
                headerView.layout(0, 0, headerWidth, headerHeight);
                return;

            case 2:
                sectionAdapter.configureHeader(headerView, position);
                headerVisible = true;
                break;

            default:
                return;
        }
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        int bottom = first.getBottom();
        int height = headerView.getHeight();
        int y;
        // Example: the first row's bottom is at 30 px and the header is 50 px tall, so y = -20 and
        // the header is drawn 20 px above the top edge.
        if (bottom < height) {
            y = bottom - height;
        } else {
            y = 0;
        }
        if (headerView.getTop() != y) {
            headerView.layout(0, y, headerWidth, headerHeight + y);
            return;
        }
    }
}
