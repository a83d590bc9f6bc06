/*
 * Shows a pull-to-refresh picker of rooms and their tables and lets the user pick one table.
 * onCreateView builds the views and schedules an automatic refresh. A refresh fetches rooms, pads
 * and reorders them for a paged two-row horizontal grid, then fetches tables, optionally drops
 * open ones, and filters them by the chosen room. Both adapters read the fragment's lists and
 * selection fields directly, so each change to those fields is followed by notifyDataSetChanged.
 * The cancel and confirm listeners are attached only when onCreateView runs, while the table
 * listener is read at tap time.
 */
package com.telvebex.skzl.ui.custom;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.telvebex.skzl.ui.share.BaseFragment;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class TableListFrament extends BaseFragment {

    private PagedRecyclerView rvRoom;
    private GridView gridTable;
    private Button btnCancel;
    private Button btnConfirm;

    /**
     * Set true when a room request starts and cleared when the table request ends or either
     * request fails; room and table taps are ignored meanwhile, so the lists are not changed
     * mid-reload.
     */
    private boolean isLoading;
    /**
     * Number of the highlighted room; the literal assigned in onCreateView means no filter, so
     * every table is listed.
     */
    private String selRoomNo;
    /**
     * Maps each adapter position in the room grid to the index in listRoomInfo whose room it
     * shows; rebuilt on every room load from the padded list size.
     */
    private int[] positionTable;
    /**
     * Last table tapped; the grid highlights the cell whose table number equals this one's, so the
     * highlight survives a reload while that number still exists.
     */
    private TableInfo selectedTableInfo;

    private RoomAdapter rvRoomAdapter;
    private TableGridAdapter tableGridAdapter;

    /**
     * When true, tables reported as open are dropped from listTableInfo on each load; it is read
     * only when a table response arrives.
     */
    private boolean ignoreOpenTable;
    private List<RoomInfo> listRoomInfo;
    /**
     * All tables from the latest load, minus open ones when ignoreOpenTable is set.
     */
    private List<TableInfo> listTableInfo;
    /**
     * Feeds the table grid; it is listTableInfo itself when no room filter applies, otherwise a
     * new filtered list.
     */
    private List<TableInfo> listCurrRoomTableInfo;

    private PtrClassicFrameLayout mPtrFrame;

    /**
     * Read only once in onCreateView, so a listener set after that is not attached to the button.
     */
    private View.OnClickListener onCancelClickListener;

    private View.OnClickListener onConfirmClickListener;

    /**
     * Called after a tapped table has been stored; may be null, in which case a tap only moves the
     * highlight.
     */
    public OnTableClickListener onTableClickListener;

    public interface OnTableClickListener {
        void onTableClick(TableInfo tableData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listRoomInfo = new ArrayList<>();
        listTableInfo = new ArrayList<>();
        listCurrRoomTableInfo = new ArrayList<>();

        selRoomNo = "全部";
        View view = inflater.inflate(R.layout.fragment_table_list, container, false);
        rvRoom = (PagedRecyclerView)view.findViewById(R.id.rvRoom);
        gridTable = (GridView)view.findViewById(R.id.gridTable);
        // Two rows laid out horizontally; with cells a quarter of the width wide (see
        // onCreateViewHolder), one screen shows 2 by 4 = 8 rooms, the page size used for the page
        // count.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 2,GridLayoutManager.HORIZONTAL,false);
        rvRoom.setLayoutManager(mGridLayoutManager);
        rvRoomAdapter = new RoomAdapter();
        rvRoom.setAdapter(rvRoomAdapter);
        btnCancel = (Button)view.findViewById(R.id.btnCancel);
        btnConfirm = (Button)view.findViewById(R.id.btnConfirm);
        tableGridAdapter = new TableGridAdapter();
        gridTable.setAdapter(tableGridAdapter);

        mPtrFrame = (PtrClassicFrameLayout)view.findViewById(R.id.container);
        //header
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        //content
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                updateRoomInfo();
            }

            // The check uses the table grid, not the content view passed in, so a drag only
            // refreshes when the grid is scrolled to its top.
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridTable, header);
            }
        });
        //delay
        mPtrFrame.postDelayed(new Runnable() {
            @Override public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
        btnCancel.setOnClickListener(onCancelClickListener);
        btnConfirm.setOnClickListener(onConfirmClickListener);

        getBaseActivity().hideKeyboard();
        return view;
    }

    /**
     * First step of a refresh: loads rooms and, on success, chains into updateTableInfo; isLoading
     * and the pull header are reset here only on failure, otherwise by the table step.
     */
    private void updateRoomInfo() {
        isLoading = true;
        RoomInfo.getRoomInfo(
                getApplication().getLoginUser().getUserAccount(),
                getApplication().getLoginUser().getUserPwd(),
                getActivity(),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        ServerResult serverResult = new ServerResult();
                        serverResult.parseResult(responseBody);
                        if(serverResult.isSuccess()) {
                            List<RoomInfo> list = RoomInfo.parseRoomInfo(serverResult.getReturnList());
                            // Eight rooms per page, counted before padding: 10 rooms give ceil(10
                            // / 8.0) = 2 pages, and 0 rooms give 0.
                            rvRoom.setTotalPage((int)Math.ceil(list.size() / (double)8));

                            // Rooms with empty numbers are appended so the padded count fits the
                            // 2-row, 4-column pages; the room tap handler ignores them because
                            // their number is empty.
                            int padingItem = CommonUtil.computeRecyclerViewHorizontalGridlayoutPaddingCount(list.size(), 2, 4);
                            for(int i=0; i<padingItem; i++) {
                                RoomInfo emptyRoomInfo = new RoomInfo();
                                emptyRoomInfo.setNo(StringUtil.emptyString());
                                emptyRoomInfo.setName(StringUtil.emptyString());
                                list.add(emptyRoomInfo);
                            }
                            // Computed from the padded size, so every adapter position, padding
                            // cells included, has a mapped index.
                            positionTable = CommonUtil.computeRecyclerViewHorizontalGridlayoutRealPostion(list.size(), 2, 4);
                            listRoomInfo = list;
                            rvRoomAdapter.notifyDataSetChanged();
                            // Tables are loaded only after rooms succeed, so the room grid and its
                            // mapping are in place when the tables are filtered.
                            updateTableInfo();
                        }else{
                            getBaseActivity().showShortToast(serverResult.getReturnMsg());
                            mPtrFrame.refreshComplete();
                            isLoading = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        getBaseActivity().showShortToast(R.string.loading_failed);
                        mPtrFrame.refreshComplete();
                        isLoading = false;
                    }
                });
    }

    /**
     * Second step of a refresh: replaces listTableInfo, reapplies the current room filter, and
     * ends the loading state whether the server accepts or rejects the request.
     */
    private void updateTableInfo() {
        TableInfo.getTableInfo(
                getApplication().getLoginUser().getUserAccount(),
                getApplication().getLoginUser().getUserPwd(),
                getActivity(),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The pull header is closed before parsing, so it also closes when the
                        // server reports an error.
                        mPtrFrame.refreshComplete();
                        ServerResult serverResult = new ServerResult();
                        serverResult.parseResult(responseBody);
                        if(serverResult.isSuccess()) {
                            List<TableInfo> list = TableInfo.parseTableInfo(serverResult.getReturnList());
                            if(ignoreOpenTable) {
                                // Clearing in place also empties the list that
                                // listCurrRoomTableInfo may share from an unfiltered selection;
                                // selectedRoom reassigns it right after.
                                listTableInfo.clear();
                                for(TableInfo item : list) {
                                    if(!item.isOpen())
                                        listTableInfo.add(item);
                                }
                            }else {
                                listTableInfo = list;
                            }
                            selectedRoom();
                        }else {
                            getBaseActivity().showShortToast(serverResult.getReturnMsg());
                        }
                        isLoading = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        getBaseActivity().showShortToast(R.string.loading_failed);
                        mPtrFrame.refreshComplete();
                        isLoading = false;
                    }
                });

    }

    /**
     * Rebuilds listCurrRoomTableInfo for selRoomNo and redraws both grids: the room grid for the
     * highlight and the table grid for its contents. For example, with rooms A and B, selecting B
     * keeps only the tables whose room number equals B's number.
     */
    private void selectedRoom() {
        if(selRoomNo.equals("全部"))
            listCurrRoomTableInfo = listTableInfo;
        else {
            listCurrRoomTableInfo = new ArrayList<>();
            for(TableInfo tableInfo : listTableInfo) {
                if(selRoomNo.equals(tableInfo.getRoomNo()))
                    listCurrRoomTableInfo.add(tableInfo);
            }
        }

        rvRoomAdapter.notifyDataSetChanged();
        tableGridAdapter.notifyDataSetChanged();
    }

    /**
     * Records the tapped table, redraws the grid so the highlight moves, then notifies the
     * listener if one is set.
     */
    private void selectedTable(TableInfo selData) {
        selectedTableInfo = selData;
        tableGridAdapter.notifyDataSetChanged();
        if(null != onTableClickListener)
            onTableClickListener.onTableClick(selData);
    }

    private class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.RoomHolder>
    {
        class RoomHolder extends RecyclerView.ViewHolder
        {
            LinearLayout roomCell;
            TextView roomNo;
            TextView roomName;

            /**
             * Real index into listRoomInfo, already mapped through positionTable, so the click
             * handler reads the room the cell shows, not the room at the adapter position.
             */
            int position;

            public RoomHolder(View view) {
                super(view);
                this.roomCell = (LinearLayout)view.findViewById(R.id.roomCell);
                this.roomNo = (TextView)view.findViewById(R.id.roomNo);
                this.roomName = (TextView)view.findViewById(R.id.roomName);

                this.roomCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps during a reload are dropped because listRoomInfo and positionTable
                        // are being replaced.
                        if(isLoading)
                            return;
                        RoomInfo curRoomData = listRoomInfo.get(position);
                        String roomNo = curRoomData.getNo();
                        // Padding cells have empty numbers and cannot be selected.
                        if(StringUtil.isNullOrTrimEmpty(roomNo))
                            return;
                        // Tapping the current room again does nothing, which avoids a needless
                        // refilter and redraw.
                        if(!selRoomNo.equals(roomNo)) {
                            selRoomNo = roomNo;
                            selectedRoom();
                        }
                    }
                });
            }
        }

        @Override
        public RoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.room_info_gridcell_list, parent, false);
            RoomHolder roomHolder = new RoomHolder(view);
            ViewGroup.LayoutParams layoutParams = roomHolder.roomCell.getLayoutParams();
            // Each cell takes a quarter of the grid width; an 800 px wide grid gives 200 px cells,
            // so four columns fit on screen.
            layoutParams.width = parent.getWidth() / 4;
            roomHolder.roomCell.setLayoutParams(layoutParams);
            return roomHolder;
        }

        @Override
        public void onBindViewHolder(RoomHolder holder, int position) {
            // Data is fetched through positionTable, so adapter position and list index can
            // differ; the highlight compares room numbers with selRoomNo.
            RoomInfo roomInfo = listRoomInfo.get(positionTable[position]);
            holder.position = positionTable[position];
            if(selRoomNo.equals(roomInfo.getNo()))
                holder.roomCell.setBackgroundResource(R.drawable.room_grid_border_hl);
            else
                holder.roomCell.setBackgroundResource(R.drawable.room_grid_border_nor);

            holder.roomNo.setText(roomInfo.getNo());
            holder.roomName.setText(roomInfo.getName());
        }

        @Override
        public int getItemCount() {
            return listRoomInfo.size();
        }
    }

    private class TableGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listCurrRoomTableInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return listCurrRoomTableInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TableInfo tableInfo = listCurrRoomTableInfo.get(position);
            final TableGridCellHolder holder;
            if (null == view) {
                view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.table_info_gridcell_list, parent, false);

                holder = new TableGridCellHolder();
                holder.tableCell = (LinearLayout)view.findViewById(R.id.tableCell);
                holder.tableName = (TextView)view.findViewById(R.id.tableName);
                holder.tableCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isLoading)
                            return;
                        selectedTable(holder.tableInfo);
                    }
                });
                view.setTag(holder);
            }else {
                holder = (TableGridCellHolder)view.getTag();
            }
            // The highlight matches by table number, not object identity, because each reload
            // creates new TableInfo objects.
            if(null != selectedTableInfo && tableInfo.getNo().equals(selectedTableInfo.getNo() ))
                holder.tableCell.setBackgroundResource(R.drawable.table_grid_border_hl);
            else
                holder.tableCell.setBackgroundResource(R.drawable.table_grid_selector);

            holder.tableInfo = tableInfo;
            holder.tableName.setText(tableInfo.getName());
            return view;
        }

        class TableGridCellHolder {
            LinearLayout tableCell;
            TextView tableName;
            TableInfo tableInfo;
        }
    }

    /**
     * set ignore open table
     * @param ignoreOpenTable true to use
     */
    public void setIgnoreOpenTable(boolean ignoreOpenTable) {
        this.ignoreOpenTable = ignoreOpenTable;
    }

    /**
     * get selected table info
     * @return TableInfo
     */
    public TableInfo getSelectedTableInfo() {
        return selectedTableInfo;
    }

    /**
     * set lister when cancel button click
     * @param onCancelClickListener new listener
     */
    public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    /**
     * set lister when confirm button click
     * @param onConfirmClickListener new listener
     */
    public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /**
     * set on table click lister
     * @param listener new lister
     */
    public void setOnTableClickListener(@Nullable OnTableClickListener listener) {
        this.onTableClickListener = listener;
    }
}
