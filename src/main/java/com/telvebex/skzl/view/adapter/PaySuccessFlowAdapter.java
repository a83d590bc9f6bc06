/*
 * RecyclerView adapter that shows one row per payment flow record: store, type, time, amount,
 * trade number and a refund label. Taps on the refund and print labels go to listeners set by the
 * screen. Each ViewHolder finds its TextViews once and wires both label clicks back to the
 * adapter, which reads the row position at click time and calls the matching
 * AdapterView.OnItemClickListener. updateData swaps the list and redraws all rows.
 */
package com.telvebex.skzl.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.core.utils.NumberUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.core.view.adapter.BaseRecyclerViewAdapter;
import com.telvebex.skzl.R;
import com.telvebex.skzl.model.SkzlPayFlow;
import com.telvebex.skzl.ui.share.SKZLApplication;

import java.text.SimpleDateFormat;
import java.util.List;

public class PaySuccessFlowAdapter extends BaseRecyclerViewAdapter<PaySuccessFlowAdapter.ViewHolder> {

    /**
     * Passed to SkzlPayFlow.getTypeDesc when the type column is bound.
     */
    private Context context;
    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is not reached.
     */
    private List<SkzlPayFlow> flowListData;

    /**
     * Built once and reused for every row; the pattern gives year-month-day and 24-hour
     * hour:minute:second.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * AdapterView listener types are reused here; the adapter passes null as the parent because no
     * AdapterView exists.
     */
    protected AdapterView.OnItemClickListener onItemRefundClickListener;
    protected AdapterView.OnItemClickListener onItemPrintClickListener;

    public PaySuccessFlowAdapter(Context context, List<SkzlPayFlow> flowListData) {
        this.context = context;
        this.flowListData = flowListData;
    }

    public void setOnItemRefundClickListener(final AdapterView.OnItemClickListener onItemRefundClickListener) {
        this.onItemRefundClickListener = onItemRefundClickListener;
    }

    public void setOnItemPrintClickListener(final AdapterView.OnItemClickListener onItemPrintClickListener) {
        this.onItemPrintClickListener = onItemPrintClickListener;
    }

    protected void onItemRefundClick(final RecyclerView.ViewHolder holder) {
        if(this.onItemRefundClickListener != null){
            // The position is read with getAdapterPosition at click time, so it follows data
            // changes; it can be RecyclerView.NO_POSITION while the row is being removed or a
            // layout is pending.
            this.onItemRefundClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    protected void onItemPrintClick(final RecyclerView.ViewHolder holder) {
        if(this.onItemPrintClickListener != null){
            this.onItemPrintClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    /**
     * Stores the given list reference and redraws every row; passing null shows an empty list.
     */
    public void updateData(final List<SkzlPayFlow> flowListData) {
        this.flowListData = flowListData;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trans_flow, parent, false);
        // The adapter is handed to the holder so the holder's click listeners can call back into
        // it.
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SkzlPayFlow flow = flowListData.get(position);
        // A blank store name shows DogNo alone; otherwise the store name is followed by DogNo in
        // parentheses, e.g. store "Main" with DogNo "A1" shows "Main(A1)".
        if(StringUtil.isNullOrTrimEmpty(flow.StoreName)) {
            holder.tvTitle.setText(flow.DogNo);
        } else {
            holder.tvTitle.setText(flow.StoreName + "(" + flow.DogNo + ")");
        }
        holder.tvTypeVal.setText(flow.getTypeDesc(context));
        holder.tvDateVal.setText(this.format.format(flow.CreateTime));
        // TotalFee is formatted to two decimals through NumberUtil.formatNum.
        holder.tvTotalFeeVal.setText(NumberUtil.formatNum(flow.TotalFee, 2, false));
        holder.tvTradeNoVal.setText(flow.OutTradeNo);
        // Refunded records show pay_refunded and others pay_refund; the label stays clickable in
        // both cases.
        if(flow.isRefund()) {
            holder.tvRefundVal.setText(SKZLApplication.getInstance().getString(R.string.pay_refunded));
        } else {
            holder.tvRefundVal.setText(SKZLApplication.getInstance().getString(R.string.pay_refund));
        }
    }

    @Override
    public int getItemCount() {
        return flowListData == null ? 0 : flowListData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTypeVal;
        TextView tvDateVal;
        TextView tvTotalFeeVal;
        TextView tvTradeNoVal;
        TextView tvRefundVal;
        /**
         * Not set during binding, so its text is whatever the layout gives it.
         */
        TextView tvPrintVal;

        /**
         * Leaves every view field null and attaches no listeners; onCreateViewHolder uses the
         * two-argument constructor.
         */
        public ViewHolder(View view) {
            super(view);
        }

        ViewHolder(View view, final PaySuccessFlowAdapter paySuccessFlowAdapter) {
            super(view);
            tvTitle = (TextView)view.findViewById(R.id.tvTitle);
            tvTypeVal = (TextView)view.findViewById(R.id.tvTypeVal);
            tvDateVal = (TextView)view.findViewById(R.id.tvDateVal);
            tvTotalFeeVal = (TextView)view.findViewById(R.id.tvTotalFeeVal);
            tvTradeNoVal = (TextView)view.findViewById(R.id.tvTradeNoVal);
            tvRefundVal = (TextView)view.findViewById(R.id.tvRefundVal);
            tvPrintVal = (TextView) view.findViewById(R.id.tvPrintVal);

            // self captures the holder so the anonymous listeners can pass it back to the adapter.
            final ViewHolder self = this;
            tvRefundVal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paySuccessFlowAdapter.onItemRefundClick(self);
                }
            });

            tvPrintVal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paySuccessFlowAdapter.onItemPrintClick(self);
                }
            });
        }
    }
}
