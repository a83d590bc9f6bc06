/*
 * Binds a list of ListNavMenu items into a RecyclerView with two row kinds. Position 0 inflates a
 * header layout and shows the first item's version and account name; every other position shows
 * that item's name. Taps on any row, the header included, go to one AdapterView-style listener
 * with the row's current position.
 */
package com.telvebex.skzl.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.skzl.R;
import com.telvebex.skzl.model.menu.ListNavMenu;

import java.util.List;

/**
 * Drawer menu: row 0 is the header (version, app name), the rest show the menu name.
 */
public class ListNavMenuAdapter extends RecyclerView.Adapter<ListNavMenuAdapter.ViewHolder> {
    /**
     * The first element is used as the header, so it has to carry the version and account name.
     */
    private List<ListNavMenu> menus;
    private AdapterView.OnItemClickListener onItemClickListener;

    public ListNavMenuAdapter(List<ListNavMenu> menus) {
        this.menus = menus;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks only the header; onCreateViewHolder picks the layout from it.
        return position == 0 ? 0 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 0 ? R.layout.item_nav_menu_header : R.layout.item_nav_menu, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is attached once per holder and reads the position at tap time, so a
        // recycled row reports the item it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ListNavMenu menu = menus.get(position);
        if (position == 0) {
            holder.tvVersion.setText(menu.getVersion());
            holder.tvAccountName.setText(menu.getAccountName());
        } else {
            holder.tvName.setText(menu.getName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return menus == null ? 0 : menus.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvVersion;
        TextView tvAccountName;
        TextView tvName;

        ViewHolder(View view) {
            super(view);
            // All three lookups run whatever the layout. A field whose id is not in the inflated
            // layout stays null, and binding touches only the fields its row kind uses.
            tvVersion = (TextView) view.findViewById(R.id.tvVersion);
            tvAccountName = (TextView) view.findViewById(R.id.tvAccountName);
            tvName = (TextView) view.findViewById(R.id.tvName);
        }
    }
}
