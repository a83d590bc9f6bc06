/*
 * Shows the logged-in account's "me" screen with the user name, a logout button and a three-row
 * list for settings, checking for a new version, and about. A tapped row is handled by its
 * position, so the order built in setListData decides which action each row runs. The version
 * check is answered by an UpdateEvent. When a new APK exists, the user is asked to confirm, and
 * that answer comes back as a MessageBoxEvent with request code 13. Storage permission is then
 * checked, and the APK is downloaded into a temp folder and handed to the installer.
 */
package com.telvebex.skzl.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.telvebex.core.domain.UpdateInfo;
import com.telvebex.core.net.HttpHelper;
import com.telvebex.core.ui.ListViewInScrollView;
import com.telvebex.core.utils.CommonUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.common.handler.PermissonHandler;
import com.telvebex.skzl.domain.MeListItem;
import com.telvebex.skzl.domain.SKZLUpdater;
import com.telvebex.skzl.enums.BoxAction;
import com.telvebex.skzl.event.GlobalMark;
import com.telvebex.skzl.event.MessageBoxEvent;
import com.telvebex.skzl.event.UpdateEvent;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;
import com.telvebex.skzl.ui.share.BaseActivity;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MeActivity extends BaseActivity {
	 /**
     * 请求外部存储访问权限binding code
     * */
    private static final int RQ_EXTERNAL_STORAGE_REQ_CODE = 10;
	private CusTitleBarLayout titleBar;
	private ScrollView scrollView;
	private ListViewInScrollView listViewMe;
	private MeListAdapter meListAdapter;
	/**
	 * Backing rows that the adapter reads directly; index 1 is the version row, which the update
	 * handler changes in place.
	 */
	private List<MeListItem> listMe;
	
	private TextView tvAccountName;
	private Button btnLogout;
	
	/**
	 * Last info received from an UpdateEvent; startUpdate reads it and only shows a failure toast
	 * while it is still null.
	 */
	private UpdateInfo updateInfo;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, MeActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		listViewMe = (ListViewInScrollView) findViewById(R.id.listMe);
		titleBar = (CusTitleBarLayout) findViewById(R.id.titleBar);

		tvAccountName = (TextView) findViewById(R.id.tvAccountName);
		btnLogout = (Button) findViewById(R.id.btnLogout);
		tvAccountName.setText(application.getLoginUser().getUserName());
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				application.logout();
			}
		});

		// The list must exist before setListData fills it and before the adapter, which reads it
		// directly, is attached.
		listMe = new ArrayList<MeListItem>();
		setListData();
		listViewMe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listItemSelected(listMe.get(position), position);
			}
		});
		meListAdapter = new MeListAdapter();
		listViewMe.setAdapter(meListAdapter);
		// Measures every row so the list can sit at full height inside the scroll view; it relies
		// on the adapter set just above.
		listViewMe.setListViewHeightBasedOnChildren();
		// Puts the page back at the top after the list has been measured.
		scrollView.smoothScrollTo(0, 0);

		// Registered here and unregistered in onDestroy, so update and message-box events reach
		// this screen only while it exists.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	private void listItemSelected(MeListItem item, int position) {
		// The position follows the order in setListData: 0 opens settings, 1 clears the new-update
		// mark and runs a fresh version check, 2 opens about. Any other position does nothing.
		if (position == 0) {
			SettingInnerActivity.actionStartForResult(this, 0);
		} else if (position == 1) {
			application.removeMark(GlobalMark.HasNewUpdate);
			SKZLUpdater.checkNewVersion(this);
		} else if (position == 2) {
			AboutActivity.actionStart(MeActivity.this);
		}
	}
	
	private void setListData() {
		listMe.clear();
		MeListItem item0 = new MeListItem();
		item0.setName(getString(R.string.setting));
		item0.setIconResourceId(R.drawable.setting);
		listMe.add(item0);

		MeListItem item2 = new MeListItem();
		item2.setName(getString(R.string.check_new_version));
		item2.setIconResourceId(R.drawable.shengji);
		// The "new" badge appears only while the global HasNewUpdate mark is set; tapping this row
		// clears that mark.
		if (application.containsMark(GlobalMark.HasNewUpdate)) {
			item2.setIconResourceId2(R.drawable.icon_new);
		}
		listMe.add(item2);

		MeListItem item3 = new MeListItem();
		item3.setName(getString(R.string.app_name) + " " + CommonUtil.getVersionName(this));
		item3.setIconResourceId(R.drawable.guanyu);
		listMe.add(item3);

	}

	/**
	 * With an update, a confirm dialog with request code 13 is shown and the version row gets the
	 * badge. Without one, the badge is cleared and a toast reports no new version.
	 * notifyDataSetChanged is needed because the row object is changed in place.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateEvent event) {
		updateInfo = event.getUpdateInfo();

		if (event.getUpdateInfo().hasUpdateApk(this)) {
			String msg = getString(R.string.has_new_version) + "(" + event.getUpdateInfo().getVersion() + ")";
			msg += "\r\n";
			msg += "\r\n";
			msg += event.getUpdateInfo().getMsg();
			showConfirm(msg, getString(R.string.update_cancel), getString(R.string.update_now), 13);
			
			listMe.get(1).setIconResourceId2(R.drawable.icon_new);
			meListAdapter.notifyDataSetChanged();
		} else {
			listMe.get(1).setIconResourceId2(0);
			meListAdapter.notifyDataSetChanged();
			showShortToast(R.string.no_new_version);
		}
	}

	/**
	 * No thread mode is given, so EventBus delivers on the posting thread. Only a right-button
	 * click on the dialog with code 13, the update prompt, starts the update.
	 */
	@Subscribe
	public void onEventMainThread(MessageBoxEvent event) {
		if (event.getAction() == BoxAction.ClickRightBtn) {
			if(event.getRequestCode() == 13) {
				tryBeginUpdate();
			}
		}
	}
	
	/**
	 * 开始更新  
	 */
	private void startUpdate() {
		if (updateInfo != null) {
			// Downloads go into a temp folder on external storage. mkdir creates only that last
			// folder, and its result is not checked.
			String savePath = Environment.getExternalStorageDirectory().getPath() + "/temp/";
			File file = new File(savePath);
			file.mkdir();
			// Final so the success callback can hand this path to the installer.
			final String saveFile = savePath + apkFileName(updateInfo.getName());

			showLoading(R.string.update_downloading, false);
			HttpHelper.downloadFile(this, updateInfo.getUrl(), new FileAsyncHttpResponseHandler(new File(saveFile), false) {

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
					hideLoading(R.string.update_downloading_failed, 2000L);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, File file) {
					hideLoading(R.string.update_downloading_success);
					CommonUtil.installApk(saveFile, MeActivity.this);
				}

				@Override
				public final void onProgress(long bytesWritten, long totalSize) {
					// A total size of zero or less means the size is unknown, so 0 is shown
					// instead of dividing. For example, 512 of 2048 bytes gives 25.0, shown as
					// "(25%)".
					double percent = totalSize > 0 ? bytesWritten * 1.0 / totalSize * 100 : 0;
					setLoadingMessage(getString(R.string.update_downloading) + String.format("(%2.0f%%)", percent));
				}
			});
		} else {
			showShortToast(R.string.update_downloading_failed);
		}
	}
	
	/**
	 * getName drops any directory part, so a name like "a/b" gives "b.apk" and the file stays
	 * directly in the temp folder.
	 */
	private static String apkFileName(String name) {
		return new File(name + ".apk").getName();
	}
	
	/**
	 * 开始更新之前，确保有访问存储权限
	 */
	private void tryBeginUpdate() {
		// If permission is granted, the download starts. If it is refused, a message box names the
		// missing permission. onRefuseBefore does nothing.
		startToCheckPermission("android.permission.WRITE_EXTERNAL_STORAGE", RQ_EXTERNAL_STORAGE_REQ_CODE, new PermissonHandler() {
			
			@Override
			public void onSuccess() {
				startUpdate();
			}
			
			@Override
			public void onRefuseBefore() {
			}
			
			@Override
			public void onRefuse() {
				showMessageBox(getString(R.string.update_downloading_failed) + "("+getString(R.string.no_access_permission)+")", true);
			}
		});
	}
	
	private class MeListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listMe.size();
		}

		@Override
		public Object getItem(int position) {
			return listMe.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new row is inflated and its views are cached in a holder kept
			// as the tag; a reused row gets its holder back from the tag.
			View view = null;
			MeListCellHolder holder = null;
			MeListItem item = listMe.get(position);
			if (convertView == null) {
				view = LayoutInflater.from(MeActivity.this).inflate(R.layout.me_list_cell, parent, false);
				holder = new MeListCellHolder();
				holder.meListCell = (LinearLayout) view.findViewById(R.id.meListCell);
				holder.itemIcon = (ImageView) view.findViewById(R.id.itemIcon);
				holder.itemIcon2 = (ImageView) view.findViewById(R.id.itemIcon2);
				holder.itemName = (TextView) view.findViewById(R.id.itemName);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (MeListCellHolder) view.getTag();
			}

			holder.itemIcon.setImageResource(item.getIconResourceId());
			holder.itemName.setText(item.getName());

			// A second icon of 0 means no badge. INVISIBLE keeps the badge's space so the row does
			// not shift, and this branch also hides a badge left on a recycled row.
			if (item.getIconResourceId2() != 0) {
				holder.itemIcon2.setImageResource(item.getIconResourceId2());
				holder.itemIcon2.setVisibility(View.VISIBLE);
			} else {
				holder.itemIcon2.setVisibility(View.INVISIBLE);
			}
			
			return view;
		}
		
		class MeListCellHolder {
			LinearLayout meListCell;
			ImageView itemIcon;
			ImageView itemIcon2;
			TextView itemName;
		}

	}

}
