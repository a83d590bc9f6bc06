/*
 * Makes a RecyclerView snap page by page when swiped horizontally. The caller sets the page count,
 * and a swipe threshold is derived from the measured width. Scroll deltas are summed so that, when
 * the finger lifts, the view scrolls exactly to the start of the chosen page.
 */
package com.telvebex.core.ui.RecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PagedRecyclerView extends RecyclerView {

    public PagedRecyclerView(@NonNull Context ctx) {
        super(ctx);
    }

    public PagedRecyclerView(@NonNull Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
    }

    public PagedRecyclerView(@NonNull Context ctx, @Nullable AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setFrozenWidthPerPage(int frozenWidthPerPage) {
        this.frozenWidthPerPage = frozenWidthPerPage;
    }

    public void setHorizontalGridLayout(Context ctx, int spanCount) {
        setLayoutManager(new GridLayoutManager(ctx, spanCount, HORIZONTAL, false));
    }

    public void setHorizontalGridTotalPage(int totalItemCount, int spanCount, int maxRow) {
        setTotalPage(computeTotalPage(totalItemCount, spanCount, maxRow));
    }

    /**
     * Ceiling division: 25 items with spanCount 3 and maxRow 4 make 12 per page, and since 25 % 12
     * is 1 the result is 2 + 1 = 3. spanCount and maxRow must both be positive.
     */
    private int computeTotalPage(int totalItemCount, int spanCount, int maxRow) {
        int pageItemCount = spanCount * maxRow;
        if (totalItemCount % pageItemCount == 0) {
            return totalItemCount / pageItemCount;
        } else {
            return totalItemCount / pageItemCount + 1;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // The swipe threshold is a fraction of the width: 1080 px with the default
        // frozenWidthPerPage of 20 gives 54 px.
        frozenDistance = getMeasuredWidth() / frozenWidthPerPage;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean touched = super.onTouchEvent(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (!startMoving) {
                    startMoving = true;
                    touchedX = e.getX();
                }
                // 移动中保留起点，直接返回
                return touched;
            }
            case MotionEvent.ACTION_UP: {
                startMoving = false;
                float deltaX = e.getX() - touchedX;
                // A drag shorter than the threshold keeps the current page. A positive deltaX
                // means the finger moved right, which goes back a page, and the page stays within
                // 1..totalPage.
                if (Math.abs(deltaX) > frozenDistance) {
                    if (deltaX > 0) {
                        currentPage = currentPage == 1 ? 1 : currentPage - 1;
                    } else {
                        currentPage = currentPage == totalPage ? totalPage : currentPage + 1;
                    }
                }
                // Scrolls by the gap between the page start and the offset so far: on page 3 of a
                // 1000 px wide view with 1800 px already scrolled, it moves by 200 px.
                smoothScrollBy((int) ((currentPage - 1) * getWidth() - scrollOffsetX), 0);
                break;
            }
            default:
                break;
        }
        // Clears the drag start for every other action too, so the next MOVE records a fresh
        // starting point.
        startMoving = false;
        return touched;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Running horizontal offset, used as the current position by the ACTION_UP snap.
        scrollOffsetX += dx;
    }


    private float scrollOffsetX = 0f;
    private float touchedX = 0f;
    private boolean startMoving;
    private int frozenWidthPerPage = 20;
    private int totalPage = 1;
    private int currentPage = 1;
    private int frozenDistance;
}
