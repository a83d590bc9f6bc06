/*
 * Shows a two-button confirmation and reports the choice over EventBus, not as an activity result.
 * Each button posts a MessageBoxEvent with ClickLeftBtn or ClickRightBtn and the caller's reqCode,
 * then finishes. Callers pass the message, optional button titles and the code through the
 * actionStart overloads; empty titles keep the layout's own labels.
 */
package com.telvebex.skzl.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.enums.BoxAction;
import com.telvebex.skzl.event.MessageBoxEvent;

import org.greenrobot.eventbus.EventBus;

public class ConfirmBoxActivity extends BaseActivity {
    private String message;
    private String leftBtnTitle;
    private String rightBtnTitle;
    private TextView tvMessage;
    private Button btnLeft;
    private Button btnRight;
    private int reqCode;

    public static void actionStart(Context context, String message) {
        // The shorter overloads pass empty titles, so onCreate keeps the layout's button labels,
        // and they use reqCode 0 unless one is given.
        actionStart(context, message, StringUtil.emptyString(), StringUtil.emptyString(), 0);
    }

    public static void actionStart(Context context, String message, int reqCode) {
        actionStart(context, message, StringUtil.emptyString(), StringUtil.emptyString(), reqCode);
    }

    public static void actionStart(Context context, String message, String leftBtnTitle, String rightBtnTitle, int reqCode) {
        Intent it = new Intent(context, ConfirmBoxActivity.class);
        it.putExtra("message", message);
        it.putExtra("leftBtnTitle", leftBtnTitle);
        it.putExtra("rightBtnTitle", rightBtnTitle);
        it.putExtra("reqCode", reqCode);
        // Started with startActivity, so no result comes back; subscribers tell boxes apart by the
        // request code in the event.
        context.startActivity(it);
    }

    private void initIntent() {
        Intent it = getIntent();
        message = it.getStringExtra("message");
        leftBtnTitle = it.getStringExtra("leftBtnTitle");
        rightBtnTitle = it.getStringExtra("rightBtnTitle");
        // A missing extra reads as 0, the same value the one-argument overload sends.
        reqCode = it.getIntExtra("reqCode", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_box);

        initIntent();

        tvMessage = (TextView) findViewById(R.id.tvMessage);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnRight = (Button) findViewById(R.id.btnRight);

        tvMessage.setText(message);
        // A null, empty or whitespace-only title leaves the layout's default label in place.
        if (!StringUtil.isNullOrTrimEmpty(leftBtnTitle)) {
            btnLeft.setText(leftBtnTitle);
        }

        if (!StringUtil.isNullOrTrimEmpty(rightBtnTitle)) {
            btnRight.setText(rightBtnTitle);
        }

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftBtnClick();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightBtnClick();
            }
        });

        hideKeyboard();
    }

    @Override
    protected boolean onBackTap() {
        return false;
    }

    private void leftBtnClick() {
        MessageBoxEvent event = new MessageBoxEvent();
        event.setAction(BoxAction.ClickLeftBtn);
        event.setRequestCode(reqCode);
        // Posted before finish(). Any registered MessageBoxActivity also receives this event and
        // closes itself after 1000 ms, because its handler treats these actions as a dismiss.
        EventBus.getDefault().post(event);
        finish();
    }

    private void rightBtnClick() {
        MessageBoxEvent event = new MessageBoxEvent();
        event.setAction(BoxAction.ClickRightBtn);
        event.setRequestCode(reqCode);
        EventBus.getDefault().post(event);
        finish();
    }

}
