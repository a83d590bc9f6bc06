package com.telvebex.core.view.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 适配器基类
 */
public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
