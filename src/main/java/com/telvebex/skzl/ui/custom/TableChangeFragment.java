/*
 * Moves the current table's order to another table number, which is typed in or picked from a list
 * opened by the input's extra button. Confirm checks the number, sends the change request with the
 * logged-in user's account and password, shows the server's message, and on success posts a reload
 * event on the event bus and finishes the host activity. Cancel returns to the table menu.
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

/**
 * setTableInfo must be called before confirm, which reads the source table number from it; the
 * host activity must be a TableDetailActivity.
 */
public class TableChangeFragment extends BaseFragment {
    private Button btnCancel, btnConfirm;
    private CusClearAndMoreInputLayout edtTableTo;
    private TableInfo tableInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_change, container,
                false);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        edtTableTo = (CusClearAndMoreInputLayout) view.findViewById(R.id.edtTableTo);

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

        edtTableTo.getCusMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreTable();
            }
        });

        return view;
    }

    /**
     * Needs the view to exist, because edtTableTo is assigned in onCreateView.
     */
    public void setChangeToTableNo(String tableNo) {
        edtTableTo.getEditor().setText(tableNo);
    }

    public void setTableInfo(TableInfo tableInfo) {
        this.tableInfo = tableInfo;
    }

    private void cancel() {
        ((TableDetailActivity) getActivity()).loadTableMenuFragment();
    }

    private void confirm() {
        String tableNo = edtTableTo.getEditor().getText().toString();
        // Blank or whitespace-only input stops here with a hint, and no request is sent.
        if (StringUtil.isNullOrTrimEmpty(tableNo)) {
            getBaseActivity().showShortToast(R.string.table_change_to_hint);
            return;
        }
        getBaseActivity().showLoading(false);
        TableInfo.changeTable(getApplication().getLoginUser()
                .getUserAccount(), getApplication().getLoginUser().getUserPwd(),
                tableInfo.getNo(), tableNo, getActivity(),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

                        ServerResult result = new ServerResult();
                        result.parseResult(responseBody);

                        // The server's message is shown for 3 seconds whether the change succeeded
                        // or not.
                        getBaseActivity().hideLoading(result.getReturnMsg(), 3000);

                        if (result.isSuccess()) {
                            // Posted before finishing so subscribers can reload table data once
                            // this activity closes.
                            TableEvent event = new TableEvent();
                            event.setAction(TableAction.Reload);
                            EventBus.getDefault().post(event);
                            getBaseActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // A network failure leaves the screen open with the typed number still in
                        // place.
                        getBaseActivity().hideLoading(
                                R.string.loading_failed, 2000);
                    }
                });
    }

    private void loadMoreTable() {
        ((TableDetailActivity) getActivity()).showTableListForTableChange();
    }
}
