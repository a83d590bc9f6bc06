/*
 * Full-screen loading message driven entirely by LoadingEvent posts. Dismiss and unrecognised
 * actions close it at once; DismissDelay hides the spinner, may swap the text, and closes after
 * the event's delay; UpdateMsg only replaces the text. While the screen is paused, close() only
 * records receiveFinish, and onResume then finishes the screen, either at once or after longTime.
 */
package com.telvebex.skzl.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.enums.LoadingAction;
import com.telvebex.skzl.event.LoadingEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoadingActivity extends BaseActivity {
    private TextView tvMessage;
    private ProgressBar progressBar;
    private String message;
    private boolean cancelable;

    /**
     * Set in onPause and cleared in onResume; close() uses it to decide whether to finish now or
     * wait for resume.
     */
    private boolean isOnPause;
    private boolean receiveFinish;
    /**
     * Milliseconds to wait before finish, taken from the last closing event; 0 means finish at
     * once.
     */
    private long longTime;

    public static void actionStart(Context context, String message, boolean cancelable) {
        Intent it = new Intent(context, LoadingActivity.class);
        it.putExtra("message", message);
        it.putExtra("cancelable", cancelable);
        context.startActivity(it);
    }

    public static void actionStartForResult(Context context, String message, boolean cancelable, int requestCode) {
        Intent it = new Intent(context, LoadingActivity.class);
        it.putExtra("message", message);
        it.putExtra("cancelable", cancelable);
        ((Activity) context).startActivityForResult(it, requestCode);
    }

    private void initIntent() {
        Intent it = getIntent();
        message = it.getStringExtra("message");
        // Defaults to true when the extra is missing, and onBackTap returns this value.
        cancelable = it.getBooleanExtra("cancelable", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // Paired with the unregister in onDestroy, which runs before super.onDestroy.
        EventBus.getDefault().register(this);

        initIntent();

        tvMessage = (TextView) findViewById(R.id.tvMessage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // A null or blank message falls back to default_loading.
        if (StringUtil.isNullOrTrimEmpty(message)) {
            tvMessage.setText(getString(R.string.default_loading));
        } else {
            tvMessage.setText(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        isOnPause = false;
        // Completes a close request that arrived while the screen was paused.
        if (receiveFinish) {
            // longTime is a long, so the 0.001 test means 0 or below finishes at once; for
            // example, Dismiss's 0 finishes now, while a delay of 2000 finishes two seconds later.
            if (longTime < 0.001) {
                finish();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, longTime);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected boolean onBackTap() {
        return cancelable;
    }

    @Subscribe
    public void onEventMainThread(LoadingEvent event) {
        if (event.getAction() == LoadingAction.Dismiss) {
            receiveFinish = true;
            longTime = 0;
            close();
        } else if (event.getAction() == LoadingAction.DismissDelay) {
            // GONE removes the spinner so only the final text shows during the delay; a blank
            // event message keeps the current text.
            progressBar.setVisibility(View.GONE);
            if (!StringUtil.isNullOrTrimEmpty(event.getMessage())) {
                tvMessage.setText(event.getMessage());
            }

            receiveFinish = true;
            longTime = event.getDelay();
            close();
        } else if (event.getAction() == LoadingAction.UpdateMsg) {
            tvMessage.setText(event.getMessage());
        } else {
            // Any action other than the three named above is handled as an immediate Dismiss.
            receiveFinish = true;
            longTime = 0;
            close();
        }
    }

    private void close() {
        // longTime has already been stored by the caller, so the deferred finish in onResume uses
        // the same delay.
        if (isOnPause) {
            receiveFinish = true;
        } else {
            if (longTime < 0.001) {
                finish();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, longTime);
            }
        }
    }
}
