/*
 * Hosts the detail screens for one table. onCreate reads application.selectedTableInfo once, and
 * that same TableInfo object is handed to every fragment created here. Each load method builds a
 * fresh fragment and passes it to replaceFragment with R.id.container. The two show methods
 * instead hide the current fragment, add a list on top of it, and use listeners to restore it.
 * Those overlays read tableChangeFragment and tableBillFragment, so loadTableChangeFragment or
 * loadTableBillFragment must run before them or the field is still null.
 */
package com.telvebex.skzl.ui;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.telvebex.core.domain.TableInfo;
import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.PayWayListFragment;
import com.telvebex.skzl.ui.custom.TableBillFragment;
import com.telvebex.skzl.ui.custom.TableChangeFragment;
import com.telvebex.skzl.ui.custom.TableListFrament;
import com.telvebex.skzl.ui.custom.TableMenuFragment;
import com.telvebex.skzl.ui.custom.TableOpenFragment;
import com.telvebex.skzl.ui.share.BaseActivity;

public class TableDetailActivity extends BaseActivity {
	/**
	 * Shared by all fragments created here. It is assigned only in onCreate, and after that it is
	 * never null.
	 */
	private TableInfo tableInfo;
	private TableMenuFragment tableMenuFragment;
	private TableOpenFragment tableOpenFragment;
	private TableChangeFragment tableChangeFragment;
	private TableListFrament tableListFrament;
	private TableBillFragment tableBillFragment;
	private PayWayListFragment payWayListFragment;

	/**
	 * Starts the screen with no extras, so the table to show must already be stored in
	 * application.selectedTableInfo.
	 */
	public static void actionStart(Context context) {
		Intent i = new Intent(context, TableDetailActivity.class);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table_detail);
		tableInfo = application.selectedTableInfo;
		// With no selected table, an empty TableInfo is used so the fragments still get an object,
		// and a loading-failed toast is shown.
		if (tableInfo == null) {
			tableInfo = new TableInfo();
			showShortToast(R.string.loading_failed);
		}
		// The menu fragment is the first page shown.
		loadTableMenuFragment();
	}

	/**
	 * 显示餐台信息页
	 */
	public void loadTableMenuFragment() {
		// Each call makes a new fragment instead of reusing the one in the field.
		tableMenuFragment = new TableMenuFragment();
		tableMenuFragment.setTableInfo(tableInfo);
		replaceFragment(R.id.container, tableMenuFragment);
	}

	public void loadTableOpenFragment() {
		tableOpenFragment = new TableOpenFragment();
		tableOpenFragment.setTableInfo(tableInfo);
		replaceFragment(R.id.container, tableOpenFragment);
	}

	public void loadTableChangeFragment() {
		tableChangeFragment = new TableChangeFragment();
		tableChangeFragment.setTableInfo(tableInfo);
		replaceFragment(R.id.container, tableChangeFragment);
	}


	/**
	 * Lets the user pick a target table for a table change, using a list created with
	 * setIgnoreOpenTable(true). The change fragment is hidden rather than removed, so what was
	 * entered in it survives while the list sits on top.
	 */
	public void showTableListForTableChange() {
		tableListFrament = new TableListFrament();
		tableListFrament.setIgnoreOpenTable(true);

		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.hide(tableChangeFragment);
		fragmentTransaction.add(R.id.container, tableListFrament,
				"tableListFrament");
		fragmentTransaction.commit();

		// Cancel only undoes the overlay: it removes the list and shows the hidden change fragment
		// again, and nothing is passed back.
		tableListFrament.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				fragmentTransaction.remove(tableListFrament);
				fragmentTransaction.show(tableChangeFragment);
				fragmentTransaction.commit();
			}
		});

		tableListFrament.setOnConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				// The selection is read before the list is removed.
				TableInfo selectedTableInfo = tableListFrament
						.getSelectedTableInfo();
				fragmentTransaction.remove(tableListFrament);
				fragmentTransaction.show(tableChangeFragment);
				fragmentTransaction.commit();

				// Only a non-null selection updates the target table number. Confirming without a
				// selection just closes the list.
				if (selectedTableInfo != null) {
					tableChangeFragment.setChangeToTableNo(selectedTableInfo
							.getNo());
				}
			}
		});
	}

	public void loadTableBillFragment() {
		tableBillFragment = new TableBillFragment();
		tableBillFragment.setTableInfo(tableInfo);
		replaceFragment(R.id.container, tableBillFragment);
	}

	/**
	 * Gives the payment list the bill fragment's current total. The bill page is hidden rather
	 * than replaced, so going back restores it as it was.
	 */
	public void showPaywayList() {
		payWayListFragment = new PayWayListFragment();
		payWayListFragment.setTableInfo(tableInfo);
		payWayListFragment.setTotalPay(tableBillFragment.getTotalPay());

		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.hide(tableBillFragment);
		fragmentTransaction.add(R.id.container, payWayListFragment,
				"payWayListFragment");
		fragmentTransaction.commit();

		// Back removes the payment list and shows the bill fragment again.
		payWayListFragment.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				fragmentTransaction.remove(payWayListFragment);
				fragmentTransaction.show(tableBillFragment);
				fragmentTransaction.commit();
			}
		});
	}
}
