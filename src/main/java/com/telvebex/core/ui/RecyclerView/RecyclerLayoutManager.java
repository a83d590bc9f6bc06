/*
 * Lets a vertical list shrink to its content. It measures every item, and if their heights plus
 * vertical margins fit within the height spec, it sizes itself to that total; otherwise it falls
 * back to normal LinearLayoutManager measuring.
 */
package com.telvebex.core.ui.RecyclerView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerLayoutManager extends LinearLayoutManager {

    public RecyclerLayoutManager(Context ctx) {
        super(ctx);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int itemCount = state.getItemCount();
        int screenHeight = View.MeasureSpec.getSize(heightSpec);
        int itemHeightTotalCount = 0;
        int width = 0;

        for (int i = 0; i < itemCount; ++i) {
            View child = recycler.getViewForPosition(i);
            if (child != null) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                int lParams = layoutParams.bottomMargin + layoutParams.topMargin;
                width = View.MeasureSpec.getSize(widthSpec);
                child.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) );
                int childHeight = layoutParams.height;
                // A fixed height in the layout params is used as is; only WRAP_CONTENT takes the
                // measured height. Example: three 100 px items with 8 px top and bottom margins
                // total 348 px, which fits a 600 px spec.
                if(childHeight == ViewGroup.LayoutParams.WRAP_CONTENT)
                    childHeight = getDecoratedMeasuredHeight(child);
                itemHeightTotalCount += (childHeight + lParams);
            }
        }

        if (itemHeightTotalCount > screenHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        } else {
            // With no items, width stays 0 and the view measures 0 by 0.
            setMeasuredDimension(width, itemHeightTotalCount);
        }
    }

}
