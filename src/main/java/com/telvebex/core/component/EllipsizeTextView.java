/*
 * Measures text with a line cap applied to a StaticLayout held in a static field of DynamicLayout.
 * Before measuring, it reaches that layout through reflection and sets its visible-line limit to
 * this view's max lines. It then measures as a plain TextView and sets the limit back to
 * Integer.MAX_VALUE.
 */
package com.telvebex.core.component;

import android.content.Context;
import android.text.DynamicLayout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

public class EllipsizeTextView extends TextView {
    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stays null unless the limit field is found and made accessible, so the restore step runs
        // only after a limit was actually set.
        Field field1 = null;
        StaticLayout sStaticLayout = null;

        try {
            Field staticLayoutField = DynamicLayout.class.getDeclaredField("sStaticLayout");
            staticLayoutField.setAccessible(true);
            sStaticLayout = (StaticLayout) staticLayoutField.get(DynamicLayout.class);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }

        // If either reflective lookup fails, the exception is swallowed and measuring goes ahead
        // with no limit change.
        if (sStaticLayout != null) {
            try {
                field1 = StaticLayout.class.getDeclaredField("mMaximumVisibleLineCount");
                field1.setAccessible(true);
                field1.setInt(sStaticLayout, getMaxLines());
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Resetting to Integer.MAX_VALUE once measuring is done leaves the static layout without a
        // cap after this measure pass.
        if (sStaticLayout != null && field1 != null) {
            try {
                field1.setInt(sStaticLayout, Integer.MAX_VALUE);
            } catch (IllegalAccessException e) {
            }
        }

    }
}
