/*
 * Lets the user choose begin and end dates for the payment-flow list. The choice is written into
 * the filter object shared through the application cache. A tap on either field sets
 * isPickBeginDate and opens one date picker, whose onDateSet writes the chosen date into the
 * matching field. The title bar's right button copies both fields into the shared filter, posts it
 * on EventBus for the list screen and closes this screen.
 */
package com.telvebex.skzl.activity;

import android.os.Bundle;
import android.view.View;

import com.telvebex.core.component.ImageTextViewIndicator;
import com.telvebex.skzl.R;
import com.telvebex.skzl.model.event.PaySuccessFlowFilterEvent;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;
import com.telvebex.skzl.ui.share.BaseActivity;
import com.telvebex.skzl.ui.share.SKZLApplication;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessFlowFilterActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    ImageTextViewIndicator edtBegin;
    ImageTextViewIndicator edtEnd;
    CusTitleBarLayout titleBar;

    private PaySuccessFlowFilterEvent event;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Set just before the picker opens; tells onDateSet which field receives the date.
     */
    private boolean isPickBeginDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success_flow_filter);
        edtBegin = (ImageTextViewIndicator) findViewById(R.id.edtBegin);
        edtEnd = (ImageTextViewIndicator) findViewById(R.id.edtEnd);
        titleBar = (CusTitleBarLayout) findViewById(R.id.titleBar);

        // When no filter is cached, a new one is created and the date fields keep their layout
        // defaults. Otherwise the fields show the cached begin and end.
        if (SKZLApplication.getInstance().getAppCache().getPaySuccessFlowFilterEvent() == null) {
            event = new PaySuccessFlowFilterEvent();
            SKZLApplication.getInstance().getAppCache().setPaySuccessFlowFilterEvent(event);
        } else {
            event = SKZLApplication.getInstance().getAppCache().getPaySuccessFlowFilterEvent();
            edtBegin.getContentTextView().setText(event.getBegin());
            edtEnd.getContentTextView().setText(event.getEnd());
        }

        titleBar.getNavRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        edtBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickBeginDate();
            }
        });

        edtEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickEndDate();
            }
        });
    }

    private void pickBeginDate() {
        isPickBeginDate = true;
        showCalendar();
    }

    private void pickEndDate() {
        isPickBeginDate = false;
        showCalendar();
    }

    public void showCalendar() {
        Calendar calendar = Calendar.getInstance();
        // The picker always opens at today's date, not at the date already shown in the field.
        DatePickerDialog datePicker = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.show(getSupportFragmentManager(), "PaySuccessFlowFilterActivity");
    }

    public void search() {
        // Whatever text the fields hold, including unchanged or empty text, is copied as is into
        // the shared filter.
        event.setBegin(edtBegin.getContentTextView().getText().toString());
        event.setEnd(edtEnd.getContentTextView().getText().toString());

        // Posts the same instance the list screen holds, so that screen's subscriber decides by
        // its event code whether to reload.
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if (isPickBeginDate) {
            Calendar calendar = Calendar.getInstance();
            // The dialog's month is zero-based like Calendar's, so it is passed straight through.
            // The time of day stays at the current time, but the yyyy-MM-dd format drops it.
            calendar.set(year, monthOfYear, dayOfMonth);
            edtBegin.setContent(format.format(calendar.getTime()));
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth);
            edtEnd.setContent(format.format(calendar.getTime()));
        }
    }

}
