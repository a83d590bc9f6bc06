/*
 * Measures every adapter row itself and writes the total into the layout params, so the list lays
 * out at its full height and the surrounding scroll view does the scrolling.
 */
package com.telvebex.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的 ListView：高度设为全部列表项之和
 */
public class ListViewInScrollView extends ListView {

    public ListViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 设置适配器后调用 */
    public void setListViewHeightBasedOnChildren() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        // Before the first layout getWidth is 0, so rows are then measured with an unspecified
        // width instead of the real one.
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int width = available > 0
                ? MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no convert view, so the cost grows with the item count.
            View item = adapter.getView(i, null, this);
            item.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Dividers sit only between rows: 3 rows of 100px, a 2px divider and 8px top and bottom
        // padding give 300 + 4 + 16 = 320.
        params.height = height + getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + getPaddingTop() + getPaddingBottom();
        setLayoutParams(params);
    }
}
