/*
 * Shows a summary card for one table: its name and number, the guest count with an optional male,
 * female and child breakdown, and the total amount, plus buttons that hand off to the host
 * activity. setTableInfo must be called before onCreateView, because the views are filled from
 * tableInfo there. The host must be a TableDetailActivity, since the open, change and print
 * buttons cast to it to load the next fragment.
 */
package com.telvebex.skzl.ui.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvebex.core.domain.TableInfo;
import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.TableDetailActivity;
import com.telvebex.skzl.ui.share.BaseFragment;

public class TableMenuFragment extends BaseFragment {

    private Button btnTableOpen;
    private Button btnTableChange;
    private Button btnTablePrint;

    private TextView tvAmount;
    private TextView tvTitle;
    private TextView tvLineTwo;

    private TableInfo tableInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_menu, container, false);
        tvTitle = (TextView)view.findViewById(R.id.tvTitle);
        tvLineTwo = (TextView)view.findViewById(R.id.tvLineTwo);
        tvAmount = (TextView)view.findViewById(R.id.tvAmount);
        btnTableOpen = (Button)view.findViewById(R.id.btnTableOpen);
        btnTableChange = (Button)view.findViewById(R.id.btnTableChange);
        btnTablePrint = (Button)view.findViewById(R.id.btnTablePrint);

        tvTitle.setText(tableInfo.getName() + "(" + tableInfo.getNo() + ")");
        String lineTwo = tableInfo.getCustNumber() + getString(R.string.unit_man);
        // The breakdown appears only when the male count is neither empty nor "0"; the female and
        // child parts are added inside it under the same test. With total 5, male 3, female 2 and
        // child 0, the result is 5, the man unit, then "(" male label "：3 " female label "：2)".
        if(!"".equals(tableInfo.getCustMan()) && !"0".equals(tableInfo.getCustMan())) {
            lineTwo += "(" + getString(R.string.male) + "：" + tableInfo.getCustMan();
            if(!"".equals(tableInfo.getCustWoman()) && !"0".equals(tableInfo.getCustWoman()))
                lineTwo += " " + getString(R.string.female) + "：" + tableInfo.getCustWoman();
            if(!"".equals(tableInfo.getCustChild()) && !"0".equals(tableInfo.getCustChild()))
                lineTwo += " " + getString(R.string.child) + "：" + tableInfo.getCustChild();
            lineTwo += ")";
        }
        tvLineTwo.setText(lineTwo);
        tvAmount.setText(tableInfo.getTotalAmt() + getString(R.string.unit_coin));

        btnTableOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTable();
            }
        });

        btnTableChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTable();
            }
        });

        btnTablePrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printTableBill();
            }
        });


        // Close finishes the whole host activity instead of switching back to another fragment.
        Button btnClose = (Button)view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });

        return view;
    }

    private void openTable() {
        ((TableDetailActivity)getActivity()).loadTableOpenFragment();
    }

    private void changeTable() {
        ((TableDetailActivity)getActivity()).loadTableChangeFragment();
    }

    private void printTableBill() {
        ((TableDetailActivity)getActivity()).loadTableBillFragment();
    }

    /**
     * Must be called before the view is created; onCreateView reads every field of this table.
     */
    public void setTableInfo(TableInfo tableInfo) {
        this.tableInfo = tableInfo;
    }


}
