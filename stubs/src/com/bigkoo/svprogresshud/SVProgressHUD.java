/*
 * Shows a spinner and a message in a box centred on a half-black mask laid over the activity's
 * content, and a second show only updates the text; the maskType argument is ignored, whereas the
 * library picks the mask's look from it.
 */
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stands in for SVProgressHUD (com.bigkoo:svprogresshud, not on Maven Central), with the members
 * this app calls: a spinner and a text in a box over a dimmed mask laid on the activity's content.
 */
public class SVProgressHUD {
    public enum SVProgressHUDMaskType {
        Gradient
    }

    private final Context context;
    private final FrameLayout mask;
    private final TextView tvMsg;

    public SVProgressHUD(Context context) {
        this.context = context;
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setMinimumWidth((int) (120 * dp));
        box.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), (int) (16 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE0333333);
        bg.setCornerRadius(8 * dp);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        tvMsg = new TextView(context);
        tvMsg.setTextColor(Color.WHITE);
        tvMsg.setTextSize(15);
        tvMsg.setGravity(Gravity.CENTER);
        box.addView(tvMsg);
        mask = new FrameLayout(context);
        // the mask takes the touches meant for the screen beneath while the HUD shows
        mask.setClickable(true);
        mask.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showWithStatus(String string, SVProgressHUDMaskType maskType) {
        mask.setBackgroundColor(0x80000000);
        tvMsg.setText(string);
        if (!isShowing())
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(mask,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setText(String string) {
        tvMsg.setText(string);
    }

    public void dismissImmediately() {
        if (isShowing())
            ((ViewGroup) mask.getParent()).removeView(mask);
    }

    public boolean isShowing() {
        return mask.getParent() != null;
    }
}
