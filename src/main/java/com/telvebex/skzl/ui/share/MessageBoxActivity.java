/*
 * Message dialog with one confirm button, closed by the user, by an optional countdown, or by
 * MessageBoxEvent posts from elsewhere. Tapping confirm posts ClickConfirm. Every close goes
 * through close(), which stops the countdown, finishes and posts Finished, all carrying
 * requestCode. The countdown runnable reposts itself on the shared handler every TIME
 * milliseconds, showing the seconds left on the button until autoDismissDuration reaches zero or
 * isFinished is set.
 */
package com.telvebex.skzl.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.enums.BoxAction;
import com.telvebex.skzl.event.MessageBoxEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageBoxActivity extends BaseActivity {
    private TextView tvMessage;
    private Button btnConfirm;
    private String message;
    private boolean cancelable;
    private boolean autoDismiss;
    /**
     * Seconds left in the countdown; it defaults to 3 and drops by one on each tick.
     */
    private int autoDismissDuration;
    private int requestCode;
    private boolean hideConfirmButton;
    /**
     * Countdown tick interval in milliseconds.
     */
    private int TIME = 1000;
    /**
     * A single handler, so that close() and the runnable can remove the pending tick by reference.
     */
    private Handler handler = new Handler();
    /**
     * Set by confirm, by close and by an allowed back tap; a pending tick that sees it stops
     * reposting.
     */
    private boolean isFinished;

    public static void actionStart(Context context, String message, boolean cancelable, boolean autoDismiss,
                                   int autoDismissDuration, int requestCode, boolean hideConfirmButton) {
        Intent it = new Intent(context, MessageBoxActivity.class);
        it.putExtra("message", message);
        it.putExtra("cancelable", cancelable);
        it.putExtra("autoDismiss", autoDismiss);
        it.putExtra("autoDismissDuration", autoDismissDuration);
        it.putExtra("requestCode", requestCode);
        it.putExtra("hideConfirmButton", hideConfirmButton);
        context.startActivity(it);
    }

    private void initIntent() {
        Intent it = getIntent();
        message = it.getStringExtra("message");
        cancelable = it.getBooleanExtra("cancelable", true);
        autoDismiss = it.getBooleanExtra("autoDismiss", false);
        autoDismissDuration = it.getIntExtra("autoDismissDuration", 3);
        // A missing extra reads as -1.
        requestCode = it.getIntExtra("requestCode", -1);
        hideConfirmButton = it.getBooleanExtra("hideConfirmButton", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_box);

        initIntent();

        tvMessage = (TextView) findViewById(R.id.tvMessage);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);

        tvMessage.setText(message);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        });

        hideKeyboard();

        // Registered after the views are bound, because incoming events write into tvMessage.
        EventBus.getDefault().register(this);

        if(hideConfirmButton){
            btnConfirm.setVisibility(View.GONE);
        }

        // Does nothing unless autoDismiss is true; otherwise the first tick runs after TIME ms.
        autoClose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        finish();

    }

    @Override
    protected boolean onBackTap() {
        boolean canBack =cancelable;
        // Only a cancelable back tap marks the box finished, so the countdown stops posting ticks.
        if (cancelable) {
            isFinished = true;
        }
        return canBack;
    }

    private void confirm() {
        // ClickConfirm is posted before close(), so listeners see ClickConfirm and then Finished.
        isFinished = true;
        MessageBoxEvent event = new MessageBoxEvent();
        event.setAction(BoxAction.ClickConfirm);
        event.setRequestCode(requestCode);
        EventBus.getDefault().post(event);
        close();
    }

    private void close() {
        isFinished = true;
        // Removing the pending tick keeps the countdown from running again after finish.
        handler.removeCallbacks(runnable);
        finish();

        // Posted after finish() on every close path, including the countdown and a remote dismiss.
        MessageBoxEvent event = new MessageBoxEvent();
        event.setAction(BoxAction.Finished);
        event.setRequestCode(requestCode);
        EventBus.getDefault().post(event);
    }

    @Subscribe
    public void onEventMainThread(MessageBoxEvent event) {
        // Dismiss waits a fixed 1000 ms; DismissDelay waits the event's own delay after replacing
        // the text if a message is given.
        if (event.getAction() == BoxAction.Dismiss) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, 1000);
        } else if (event.getAction() == BoxAction.DismissDelay) {
            if (!StringUtil.isNullOrTrimEmpty(event.getMessage())) {
                tvMessage.setText(event.getMessage());
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, event.getDelay());
        } else if (event.getAction() != BoxAction.ClickConfirm &&
                event.getAction() != BoxAction.Finished) {
            // ClickConfirm and Finished are skipped because this box posts them itself while
            // registered. Any other action, such as the confirm box's button events, closes this
            // box after 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, 1000);
        }
    }

    private void autoClose() {
        if (autoDismiss) {
            handler.postDelayed(runnable, TIME);
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Trace with the default of 3: ticks at 1 s, 2 s and 3 s show (3s), (2s) and (1s)
                // and leave 0, and the tick at 4 s calls close. A duration of 0 or below closes on
                // the first tick.
                if (autoDismissDuration <= 0) {
                    handler.removeCallbacks(runnable);
                    close();
                } else if (!isFinished) {
                    handler.postDelayed(this, TIME);
                    // The post-decrement shows the value before it drops, so the label reads the
                    // seconds left for this tick.
                    btnConfirm.setText(getString(R.string.confirm) + "(" + autoDismissDuration-- + "s)");
                } else {
                    handler.removeCallbacks(runnable);
                }
            } catch (Exception e) {
                // If the tick throws, the button falls back to the plain confirm label.
                btnConfirm.setText(getString(R.string.confirm));
            }
        }
    };
}
