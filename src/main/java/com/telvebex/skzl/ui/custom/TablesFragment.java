/*
 * Shows a two-level picker of rooms and their tables, loaded from the server and refreshed by
 * pull-down or by a reload event. A refresh runs updateRoomInfo, and only on success does it chain
 * into updateTableInfo. That then calls selectedRoom to filter the tables by the chosen room and
 * redraw both views. The isLoading flag is shared by the two loads and both click handlers, so
 * taps are ignored while a load is in progress. Picking a table stores it on the application
 * object and opens TableDetailActivity.
 */
package com.telvebex.skzl.ui.custom;

import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvebex.core.command.response.ServerResult;
import com.telvebex.core.domain.RoomInfo;
import com.telvebex.core.domain.TableInfo;
import com.telvebex.core.ui.RecyclerView.PagedRecyclerView;
import com.telvebex.core.utils.CommonUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.enums.TableAction;
import com.telvebex.skzl.event.TableEvent;
import com.telvebex.skzl.ui.TableDetailActivity;
import com.telvebex.skzl.ui.share.BaseFragment;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TablesFragment extends BaseFragment {
	
	//Room相关定义
	private PagedRecyclerView rvRoom;
	private RoomAdapter rvRoomAdapter;
	private List<RoomInfo> listRoomInfo;
	/**
	 * Maps each adapter position in the room grid to an index in listRoomInfo, so the horizontal
	 * two-row layout can show the rooms in a different order from the list.
	 */
	private int[] positionTable;
	private String selRoomNo;
	
	//Table相关定义
	private GridView gridTable;
	private TableGridAdapter tableGridAdapter;
	private List<TableInfo> listTableInfo;
	private List<TableInfo> listCurrRoomTableInfo;
	private String selTableNo;
	/**
	 * True from the start of updateRoomInfo until the room load fails or the table load ends, so
	 * it spans both network calls.
	 */
	private boolean isLoading;
	
	//Frame相关定义
	private PtrClassicFrameLayout mPtrFrame;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {
		
		listRoomInfo = new ArrayList<RoomInfo>();
		listTableInfo = new ArrayList<TableInfo>();
		listCurrRoomTableInfo = new ArrayList<TableInfo>();
		
		// Starting room selection; selectedRoom checks selRoomNo against a fixed literal to decide
		// whether to filter tables at all.
		selRoomNo = "\u5168\u90e8";
		selTableNo = StringUtil.emptyString();
		
		View rootView = inflater.inflate(R.layout.fragment_tables, container, false);
		
		rvRoom = (PagedRecyclerView) rootView.findViewById(R.id.rvRoom);
		gridTable = (GridView) rootView.findViewById(R.id.gridTable);
		
		// Two rows scrolling sideways; with four columns per page (see onCreateViewHolder) one
		// page holds eight rooms.
		GridLayoutManager layoutManage = new GridLayoutManager(getActivity(), 2,
				GridLayoutManager.HORIZONTAL,
				false);
		
		rvRoom.setLayoutManager(layoutManage);
		rvRoomAdapter = new RoomAdapter();
		rvRoom.setAdapter(rvRoomAdapter);
		
		tableGridAdapter = new TableGridAdapter();
		gridTable.setAdapter(tableGridAdapter);
		
		mPtrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.container);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				updateRoomInfo();
			}
			
			@Override
			public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content,
											 final View header) {
				// Checks the table grid rather than the given content view, so a pull starts a
				// refresh only when the grid is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridTable, header);
			}
		});
		
		// The short delay lets the layout attach before autoRefresh, which shows the header and
		// calls onRefreshBegin and so updateRoomInfo.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
		
		// The guard avoids a second registration when the view is created again for the same
		// fragment instance, since unregistering happens only in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		return rootView;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	private void updateRoomInfo() {
		isLoading = true;
		RoomInfo.getRoomInfo(getApplication().getLoginUser().getUserAccount(),
				getApplication().getLoginUser().getUserPwd(),
				this.getActivity(),
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(final int statusCode, final Header[] headers,
										  final byte[] responseBody) {
						
						ServerResult result = new ServerResult();
						result.parseResult(responseBody);
						if (result.isSuccess()) {
							
							List<RoomInfo> list = RoomInfo.parseRoomInfo(result.getReturnList());
							// Eight rooms per page (two rows by four columns); for example 10
							// rooms gives ceil(1.25) = 2 pages.
							rvRoom.setTotalPage((int) Math.ceil(list.size() / 8.0));
							
							//Padding 空元素
							int roomPaddingCount = CommonUtil
									.computeRecyclerViewHorizontalGridlayoutPaddingCount(list.size(), 2, 4);
							
							// Filler rooms get empty numbers, so the click handler skips them and
							// they never match selRoomNo.
							for (int i = 0; i < roomPaddingCount; i++) {
								RoomInfo room = new RoomInfo();
								room.setNo(StringUtil.emptyString());
								room.setName(StringUtil.emptyString());
								list.add(room);
							}
							
							positionTable = CommonUtil
									.computeRecyclerViewHorizontalGridlayoutRealPostion(list.size(), 2, 4);
							
							// The list is replaced only after padding and after positionTable is
							// computed for the padded size, so the bound positions and indexes
							// agree.
							listRoomInfo = list;
							rvRoomAdapter.notifyDataSetChanged();
							// The refresh header stays open and isLoading stays true until the
							// table request finishes.
							updateTableInfo();
						}
						else {
							getBaseActivity().showShortToast(result.getReturnMsg());
							mPtrFrame.refreshComplete();
							isLoading = false;
						}
					}
					
					@Override
					public void onFailure(final int statusCode, final Header[] headers,
										  final byte[] responseBody,
										  final Throwable error) {
						getBaseActivity().showShortToast(R.string.loading_failed);
						mPtrFrame.refreshComplete();
						isLoading = false;
					}
				});
	}
	
	private void updateTableInfo() {
		
		TableInfo.getTableInfo(getApplication().getLoginUser().getUserAccount(),
				getApplication().getLoginUser().getUserPwd(),
				getActivity(),
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(final int statusCode, final Header[] headers,
										  final byte[] responseBody) {
						
						// Ends the pull-to-refresh whether or not the server reports success; the
						// failure branch below does the same.
						mPtrFrame.refreshComplete();
						
						ServerResult result = new ServerResult();
						result.parseResult(responseBody);
						
						if (result.isSuccess()) {
							
							List<TableInfo> list = TableInfo.parseTableInfo(result.getReturnList());
							
							listTableInfo = list;
							selectedRoom();
						}
						else {
							getBaseActivity().showShortToast(result.getReturnMsg());
						}
						isLoading = false;
					}
					
					@Override
					public void onFailure(final int statusCode, final Header[] headers,
										  final byte[] responseBody,
										  final Throwable error) {
						getBaseActivity().showShortToast(R.string.loading_failed);
						mPtrFrame.refreshComplete();
						isLoading = false;
					}
				});
		
	}
	
	/**
	 * Rebuilds the table list shown for selRoomNo: the fixed literal shares the whole
	 * listTableInfo, and any other value builds a new list of tables whose room number matches.
	 */
	private void selectedRoom() {
		if (selRoomNo.equals("全部")) {
			listCurrRoomTableInfo = listTableInfo;
		}
		else {
			listCurrRoomTableInfo = new ArrayList<TableInfo>();
			for (TableInfo table : listTableInfo) {
				if (selRoomNo.equals(table.getRoomNo())) {
					listCurrRoomTableInfo.add(table);
				}
			}
		}
		// The room grid is redrawn as well, so the highlighted cell follows the new selection.
		rvRoomAdapter.notifyDataSetChanged();
		tableGridAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Stores the table in a field of the application object and then starts the detail activity.
	 */
	private void selectedTable(TableInfo selectedTableInfo) {
		getApplication().selectedTableInfo = selectedTableInfo;
		TableDetailActivity.actionStart(getActivity());
	}
	
	private class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.RoomHolder> {
		
		@Override
		public RoomHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			View view =
					LayoutInflater.from(TablesFragment.this.getActivity())
							.inflate(R.layout.room_info_gridcell, parent, false);
			
			RoomHolder holder = new RoomHolder(view);
			ViewGroup.LayoutParams lp = holder.roomCell.getLayoutParams();
			// Each cell takes a quarter of the grid's width, giving four columns per page.
			lp.width = parent.getWidth() / 4;
			holder.roomCell.setLayoutParams(lp);
			
			return holder;
		}
		
		@Override
		public void onBindViewHolder(final RoomHolder holder, final int position) {
			RoomInfo room = listRoomInfo.get(positionTable[position]);
			
			// Stores the real list index and not the adapter position, because the click handler
			// reads listRoomInfo with it.
			holder.position = positionTable[position];
			
			// Highlights the cell whose number equals the current selection; when all rooms are
			// selected, no room cell matches.
			if (selRoomNo.equals(room.getNo())) {
				holder.roomCell.setBackgroundResource(R.drawable.room_grid_border_hl);
			}
			else {
				holder.roomCell.setBackgroundResource(R.drawable.room_grid_border_nor);
			}
			
			holder.roomNo.setText(room.getNo());
			holder.roomName.setText(room.getName());
		}
		
		@Override
		public int getItemCount() {
			return listRoomInfo.size();
		}
		
		class RoomHolder extends RecyclerView.ViewHolder {
			
			LinearLayout roomCell;
			int position;
			TextView roomNo;
			TextView roomName;
			
			public RoomHolder(final View itemView) {
				super(itemView);
				roomCell = (LinearLayout) itemView.findViewById(R.id.roomCell);
				roomNo = (TextView) itemView.findViewById(R.id.roomNo);
				roomName = (TextView) itemView.findViewById(R.id.roomName);
				
				roomCell.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(final View v) {
						// Taps during a load are dropped, so the selection cannot change while the
						// lists are being replaced.
						if (isLoading) {
							return;
						}
						
						RoomInfo info = listRoomInfo.get(position);
						String selRoomNoInClick = info.getNo();
						
						if (StringUtil.isNullOrTrimEmpty(selRoomNoInClick)) {
							return;
						}
						
						// Re-tapping the selected room does nothing; a different room causes
						// selectedRoom to filter again.
						if (!selRoomNo.equals(selRoomNoInClick)) {
							selRoomNo = selRoomNoInClick;
							selectedRoom();
						}
					}
				});
			}
		}
	}
	
	private class TableGridAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return listCurrRoomTableInfo.size();
		}
		
		@Override
		public Object getItem(final int position) {
			return listCurrRoomTableInfo.get(position);
		}
		
		@Override
		public long getItemId(final int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// Reads the table for this position before the view is reused, so a recycled cell is
			// refilled with the current item.
			TableInfo table = listCurrRoomTableInfo.get(position);
			
			final TableGridCellHolder holder;
			
			if (convertView == null) {
				holder = new TableGridCellHolder();
				convertView =
						LayoutInflater.from(TablesFragment.this.getActivity())
								.inflate(R.layout.table_info_gridcell, parent, false);
				
				holder.tableCell = (LinearLayout) convertView.findViewById(R.id.tableCell);
				holder.tableName = (TextView) convertView.findViewById(R.id.tableName);
				holder.cusCount = (TextView) convertView.findViewById(R.id.cusCount);
				holder.amount = (TextView) convertView.findViewById(R.id.amount);
				
				// The listener is attached once per inflated cell and reads holder.tableInfo at
				// tap time. That field is rebound on every getView, so a recycled cell opens the
				// table it shows now.
				holder.tableCell.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(final View v) {
						if (isLoading) {
							return;
						}
						
						selTableNo = holder.tableInfo.getNo();
						selectedTable(holder.tableInfo);
					}
				});
				
				convertView.setTag(holder);
			}
			else {
				holder = (TableGridCellHolder) convertView.getTag();
			}
			
			// Open tables get a different background selector from idle ones.
			if (table.isOpen()) {
				holder.tableCell.setBackgroundResource(R.drawable.table_grid_selector_open);
			}
			else {
				holder.tableCell.setBackgroundResource(R.drawable.table_grid_selector);
			}
			
			holder.tableInfo = table;
			
			holder.tableName.setText(table.getName());
			// The count and the amount are shown with unit strings from the resources appended.
			holder.cusCount.setText(table.getCustNumber() + getString(R.string.unit_man));
			holder.amount.setText(table.getTotalAmt() + getString(R.string.unit_coin));
			
			return convertView;
		}
		
		class TableGridCellHolder {
			
			LinearLayout tableCell;
			TableInfo tableInfo;
			TextView tableName;
			TextView cusCount;
			TextView amount;
		}
	}
	
	/**
	 * 餐台状态改变事件
	 */
	@Subscribe
	public void onEventMainThread(TableEvent tableEvent) {
		// Only Reload is handled. After one second it triggers a pull-to-refresh, which runs the
		// same room-then-table loading chain.
		if (tableEvent.getAction() == TableAction.Reload) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mPtrFrame.autoRefresh();
				}
			}, 1000);
		}
	}
}
