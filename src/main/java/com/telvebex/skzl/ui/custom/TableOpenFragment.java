/*
 * A form that opens a table. It asks for a guest count and a waiter account, prefilled with the
 * logged-in user's account, and sends both with the table number to the server. Cancel returns the
 * host TableDetailActivity to the menu fragment. A successful open posts a reload TableEvent on
 * the EventBus and finishes the activity, while a rejected or failed request leaves the form open.
 * setTableInfo must be called before confirm runs, because the request reads the table number.
 */
package com.telvebex.skzl.ui.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvebex.core.command.response.ServerResult;
import com.telvebex.core.domain.TableInfo;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.enums.TableAction;
import com.telvebex.skzl.event.TableEvent;
import com.telvebex.skzl.ui.TableDetailActivity;
import com.telvebex.skzl.ui.share.BaseFragment;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

public class TableOpenFragment extends BaseFragment {

    private Button btnCancel;
    private Button btnConfirm;

    private CusClearInputLayout edtCusCount;
    private CusClearInputLayout edtWaiterAccount;

    private TableInfo tableInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_open, container, false);
        btnCancel = (Button)view.findViewById(R.id.btnCancel);
        btnConfirm = (Button)view.findViewById(R.id.btnConfirm);
        edtCusCount = (CusClearInputLayout)view.findViewById(R.id.edtCusCount);
        edtWaiterAccount = (CusClearInputLayout)view.findViewById(R.id.edtWaiterAccount);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        // The guest count starts blank, while the waiter defaults to the logged-in account, so the
        // usual case needs only the count typed in.
        edtCusCount.getEditor().setText(StringUtil.emptyString());
        edtWaiterAccount.getEditor().setText(getApplication().getLoginUser().getUserAccount());
        return view;
    }

    public void setTableInfo(TableInfo tableInfo) {
        this.tableInfo = tableInfo;
    }

    private void cancel() {
        ((TableDetailActivity)getActivity()).loadTableMenuFragment();
    }

    /**
     * Only the waiter account is checked; the guest count is sent as typed, even when empty. A
     * loading indicator stays up until the response arrives and is then hidden with the server's
     * message shown for 3 seconds.
     */
    private void confirm() {
        String customerCount = edtCusCount.getEditor().getText().toString();
        String waiterAccount = edtWaiterAccount.getEditor().getText().toString();
        if(StringUtil.isNullOrTrimEmpty(waiterAccount)) {
            getBaseActivity().showShortToast(R.string.table_open_waiter_hint);
            return;
        }

        getBaseActivity().showLoading(false);
        TableInfo.openTable(
                getApplication().getLoginUser().getUserAccount(),
                getApplication().getLoginUser().getUserPwd(),
                tableInfo.getNo(),
                customerCount,
                waiterAccount,
                getActivity(),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        ServerResult serverResult = new ServerResult();
                        serverResult.parseResult(responseBody);
                        getBaseActivity().hideLoading(serverResult.getReturnMsg(), 3000L);
                        // The event is posted before the activity finishes, so subscribers to
                        // TableEvent learn that table data should reload; on a rejected request
                        // the form stays with the server's message shown.
                        if(serverResult.isSuccess()) {
                            TableEvent tableEvent = new TableEvent();
                            tableEvent.setAction(TableAction.Reload);
                            EventBus.getDefault().post(tableEvent);
                            getBaseActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A network failure shows the generic failure message for 2 seconds and
                        // keeps the form, so the user can press confirm again.
                        getBaseActivity().hideLoading(R.string.loading_failed, 2000L);
                    }
                });
    }
}
