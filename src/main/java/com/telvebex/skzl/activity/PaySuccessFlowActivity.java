/*
 * Shows a list of successful payment flows with pull-to-refresh, paging on scroll and per-row
 * refund and print actions. A date filter held in the application cache is shared with
 * PaySuccessFlowFilterActivity, and its begin and end are sent with every presenter request. The
 * presenter reports back through the contract callbacks, each of which moves its work onto the UI
 * thread. Confirm dialogs carry request codes 16 (refund) and 17 (print). The clicked row in
 * currClickFlow is acted on only when a matching MessageBoxEvent arrives on EventBus.
 */
package com.telvebex.skzl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.core.print.builder.PrintStringBuilder;
import com.telvebex.core.print.entity.PrintStringCenterColumn;
import com.telvebex.core.print.entity.PrintStringLeftColumn;
import com.telvebex.core.print.entity.PrintStringRightColumn;
import com.telvebex.core.utils.NumberUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.activity.ipos.IPosPrintActivity;
import com.telvebex.skzl.activity.newland.NewlandPrintActivity;
import com.telvebex.skzl.component.RefreshHeader;
import com.telvebex.skzl.contract.PaySuccessFlowContract;
import com.telvebex.skzl.enums.BoxAction;
import com.telvebex.skzl.event.MessageBoxEvent;
import com.telvebex.skzl.model.SkzlPayFlow;
import com.telvebex.skzl.model.event.PaySuccessFlowFilterEvent;
import com.telvebex.skzl.presenter.PaySuccessFlowPresenter;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;
import com.telvebex.skzl.ui.lakala.LakalaPrintActivity;
import com.telvebex.skzl.ui.shangrui.ShangruiPrintActivity;
import com.telvebex.skzl.ui.share.BaseActivity;
import com.telvebex.skzl.ui.share.BluetoothDeviceSearchActivity;
import com.telvebex.skzl.ui.share.SKZLApplication;
import com.telvebex.skzl.ui.woyouxinxi.WoyouxinxiPrintActivity;
import com.telvebex.skzl.view.adapter.PaySuccessFlowAdapter;
import com.telvebex.skzl.view.widget.EndlessRecyclerOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PaySuccessFlowActivity extends BaseActivity implements PaySuccessFlowContract.View {

    /**
     * Starts the screen with no extras, because the filter comes from the application cache and
     * not from the intent.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PaySuccessFlowActivity.class);
        context.startActivity(intent);
    }

    PtrFrameLayout ptrFrameLayout;
    RecyclerView viewFlowList;
    CusTitleBarLayout titleBar;

    /**
     * Backing list for the adapter: a reload replaces the reference and a further page is
     * appended. The click listeners read this field at click time, so positions always index the
     * list currently shown.
     */
    private List<SkzlPayFlow> listData;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The same instance is held by the application cache, so edits made by the filter screen are
     * seen here without copying.
     */
    private PaySuccessFlowFilterEvent event;
    private PaySuccessFlowContract.Presenter activityPresenter;
    private EndlessRecyclerOnScrollListener scrollToEndlistener;
    private PaySuccessFlowAdapter paySuccessFlowAdapter;
    /**
     * Row picked by the last refund or print click. It stays set until another click, and the
     * confirm handler acts on whatever it holds.
     */
    private SkzlPayFlow currClickFlow;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it the bus would keep delivering
        // events to, and holding, a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success_flow);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        viewFlowList = (RecyclerView) findViewById(R.id.viewFlowList);
        titleBar = (CusTitleBarLayout) findViewById(R.id.titleBar);

        EventBus.getDefault().register(this);

        // Assigns the inherited presenter field and the contract-typed field to the same object,
        // so both refer to one presenter.
        presenter = activityPresenter = new PaySuccessFlowPresenter(this);

        // Reuses the cached filter when one exists and otherwise creates and caches it, so both
        // screens work on a single shared object.
        if (SKZLApplication.getInstance().getAppCache().getPaySuccessFlowFilterEvent() == null) {
            event = new PaySuccessFlowFilterEvent();
            SKZLApplication.getInstance().getAppCache().setPaySuccessFlowFilterEvent(event);
        } else {
            event = SKZLApplication.getInstance().getAppCache().getPaySuccessFlowFilterEvent();
        }

        titleBar.getNavRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupFilter();
            }
        });

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);
        event.setBegin(format.format(calendar.getTime()));
        event.setBegin(StringUtil.emptyString());
        // The end date is set to today every time this screen is created, whatever the cached
        // filter held before.
        event.setEnd(format.format(new Date()));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Fires when the list scrolls near its end. The page number is ignored and the presenter's
        // fetchMoreFlowList decides what comes next.
        scrollToEndlistener = new EndlessRecyclerOnScrollListener(layoutManager){
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        };
        viewFlowList.addOnScrollListener(scrollToEndlistener);
        viewFlowList.setLayoutManager(layoutManager);
        viewFlowList.setItemAnimator(new DefaultItemAnimator());
        viewFlowList.setAdapter(setupListAdapter());

        RefreshHeader header = new RefreshHeader(this);
        //set the header view
        this.ptrFrameLayout.setHeaderView(header);
        this.ptrFrameLayout.addPtrUIHandler(header);
        // Pulling down reloads the first page through fetchFlowList.
        this.ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetchFlowList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list cannot scroll further up, so a pull in the
                // middle of the list just scrolls it.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, viewFlowList, header);
            }
        });

        // After a short delay, autoRefresh shows the header and invokes onRefreshBegin, which
        // performs the initial load with the same code path as a manual pull.
        this.ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 100);
    }

    public void setupFilter() {
        // The filter screen reports its choice by posting the shared filter on EventBus, which is
        // handled in onEventMainThread below.
        actionStartForResult(this, PaySuccessFlowFilterActivity.class, 0);
    }

    private void fetchFlowList() {
        // Resets the endless-scroll state before a full reload so later paging starts again from
        // the first page.
        scrollToEndlistener.reset();
        activityPresenter.fetchFlowList(config.IsSaas, event.getBegin(), event.getEnd(), config.StandaloneDogNo);
    }

    private void loadMoreData() {
        activityPresenter.fetchMoreFlowList(config.IsSaas, event.getBegin(), event.getEnd(), config.StandaloneDogNo);
    }

    @Override
    public void fetchFlowListSuccess(final List<SkzlPayFlow> listData, final boolean reload) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (reload) {
                    PaySuccessFlowActivity.this.listData = listData;
                } else {
                    PaySuccessFlowActivity.this.listData.addAll(listData);
                }
                PaySuccessFlowActivity.this.ptrFrameLayout.refreshComplete();

                paySuccessFlowAdapter.updateData(PaySuccessFlowActivity.this.listData);
            }
        });
    }

    @Override
    public void fetchFlowListFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PaySuccessFlowActivity.this.ptrFrameLayout.refreshComplete();
            }
        });
    }

    @Override
    public void refundFlowSuccess(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showShortToast(msg);
                // Redraws all rows from the existing list without fetching again.
                paySuccessFlowAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void refundFlowFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showShortToast(msg);
            }
        });
    }
    /**
     * Builds a receipt 32 characters wide for currClickFlow. Each two-column row splits into 12
     * plus 20 characters, which fills the width exactly. The receipt is then handed to the print
     * screen for the detected device.
     */
    public void printBillList() {
        int orderStatus = currClickFlow.Status;
        String orderTradeNo = currClickFlow.OutTradeNo;

        SkzlPayFlow orderObj = new SkzlPayFlow();
        // A fresh flow carries only the clicked row's status, so the transaction-type text comes
        // from that status alone.
        orderObj.Status = orderStatus;

        PrintStringBuilder builder = new PrintStringBuilder(32);
        builder.addColumnsToRow(new PrintStringCenterColumn(config.StoreName, ' ', 32, true));
        builder.addLineRepeatChar('*');
        builder.addColumnsToRow(new PrintStringLeftColumn(getString(R.string.trans_type_s), ' ', 12, true)
                , new PrintStringRightColumn(orderObj.getTypeDesc(this), ' ', 20, true));
        builder.addColumnsToRow(new PrintStringLeftColumn(getString(R.string.trans_total_fee_s), ' ', 12, true)
                , new PrintStringRightColumn(NumberUtil.formatNum(currClickFlow.TotalFee, 2, false), ' ', 20, true));
        builder.addLineRepeatChar('*');
        builder.addColumnsToRow(new PrintStringLeftColumn(getString(R.string.trans_trade_no), ' ', 12)
                , new PrintStringLeftColumn(orderTradeNo, ' ', 20));
        builder.addColumnsToRow(new PrintStringLeftColumn(getString(R.string.trans_date), ' ', 12)
                , new PrintStringLeftColumn(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()), ' ', 20));

        // The first matching device check wins. If no check matches, the method builds the receipt
        // but starts no print screen.
        if(config.mobileDevice()) {
            BluetoothDeviceSearchActivity.actionStartForResult(this, builder.getPrintLines(), true, 0);
        } else if(config.lakalaDevice()) {
            LakalaPrintActivity.actionStartForResult(this, builder.getPrintRowsArray(), 4, 0);
        } else if (config.shangMiDevice()) {
            WoyouxinxiPrintActivity.actionStartForResult(this, builder.getPrintLines(), 0);
        } else if (config.shangruiDevice()) {
            ShangruiPrintActivity.actionStartForResult(this, builder.getPrintLines(), 0);
        } else if (config.iPosDevice()) {
            IPosPrintActivity.actionStartForResult(this, builder.getPrintRowsArray(), 10, 0);
        } else if (config.xindaluDevice()) {
            NewlandPrintActivity.actionStartForResult(this, builder.getPrintRowsArray(), 12, 0);
        }
    }
    @Subscribe
    public void onEventMainThread(PaySuccessFlowFilterEvent event) {
        // Only events with code 10001 trigger a reload; any other code is ignored.
        if (event.getEventCode() == 10001) {
            fetchFlowList();
        }
    }

    @Subscribe
    public void onEventMainThread(MessageBoxEvent event) {
        // The left button is the confirm button of dialogs opened by the row listeners. Request
        // code 16 comes from the refund dialog and 17 from the print dialog.
        if (event.getAction() == BoxAction.ClickLeftBtn) {
            if (event.getRequestCode() == 16) {
                // The loading indicator shown here is hidden again in refundFlowSuccess or
                // refundFlowFailed.
                showLoading(false);
                if (currClickFlow != null) {
                    activityPresenter.refundFlow(currClickFlow, isSaas);
                }
            } else if(event.getRequestCode() == 17) {
                //打印流水
                if (currClickFlow != null) {
                    printBillList();
                }
            }
        }
    }

    @Override
    public void showTip(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShortToast(content);
            }
        });
    }

    private PaySuccessFlowAdapter setupListAdapter() {
        if (listData == null) {
            listData = new ArrayList<>();
        }
        paySuccessFlowAdapter = new PaySuccessFlowAdapter(this, listData);
        paySuccessFlowAdapter.setOnItemRefundClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is stored before the check, so an already refunded row still becomes the
                // current flow but opens no dialog.
                currClickFlow = listData.get(position);
                if (currClickFlow.isRefund()) {
                    return;
                }
                showConfirm(R.string.confirm_refund, getString(R.string.confirm),
                        getString(R.string.cancel), 16);
            }
        });

        paySuccessFlowAdapter.setOnItemPrintClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Print is offered for every row, refunded or not.
                currClickFlow = listData.get(position);
                showConfirm(R.string.confirm_print, getString(R.string.confirm),
                        getString(R.string.cancel), 17);
            }
        });
        return paySuccessFlowAdapter;
    }
}
