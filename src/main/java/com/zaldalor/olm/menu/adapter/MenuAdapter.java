/*
 * A RecyclerView adapter over a list of MenuEntry rows owned by the caller. Each row is inflated
 * from menu_list_item and filled with the entry's name, icon and optional divider. A tap on a row
 * is reported through MenuItemListener. The list is held by reference, so the caller's changes
 * show only once the adapter is notified.
 */
package com.zaldalor.olm.menu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.menu.callback.MenuItemListener;
import com.zaldalor.olm.menu.model.MenuEntry;

import java.util.List;

/**
 * Shows each MenuEntry as an icon and a name, and passes the tapped entry to the MenuItemListener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private LayoutInflater inflater;
    private List<MenuEntry> entries;
    private MenuItemListener listener;

    public MenuAdapter(Activity activity, List<MenuEntry> entries, MenuItemListener listener) {
        this.inflater = LayoutInflater.from(activity);
        this.entries = entries;
        this.listener = listener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the row's layout params apply.
        return new MenuViewHolder(inflater.inflate(R.layout.menu_list_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        MenuEntry entry = entries.get(position);
        holder.nameView.setText(entry.getMenu_name());
        holder.iconView.setImageResource(entry.getMenu_image());
        // GONE rather than INVISIBLE, so a row without a divider takes no space for it. Both
        // branches are needed because a recycled holder may come from a row that had a divider.
        holder.dividerView.setVisibility(entry.hasDivider() ? View.VISIBLE : View.GONE);
    }

    /**
     * An inner (non-static) class, so onClick can reach the adapter's entries and listener.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        ImageView iconView;
        View dividerView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.menu_name);
            iconView = itemView.findViewById(R.id.menu_icon);
            dividerView = itemView.findViewById(R.id.menu_divider);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The entry is looked up by the current adapter position at click time, not captured
            // at bind time, so a recycled holder reports the row it now shows.
            listener.onMenuSelected(entries.get(getAdapterPosition()));
        }
    }
}
