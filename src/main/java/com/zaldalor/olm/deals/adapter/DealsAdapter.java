/*
 * Feeds a RecyclerView with one row per Deal, plus a single trailing footer row. The view type
 * taken from the position decides whether onCreateViewHolder inflates a deal row or the footer.
 * onBindViewHolder fills only deal rows, setting the name and loading the image through Picasso.
 * The list is the caller's own instance, not a copy, so getData and clearData act on it directly.
 * Tapping a row opens DealsDetailActivity with the deal id as an int extra.
 */
package com.zaldalor.olm.deals.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.deals.DealsDetailActivity;
import com.zaldalor.olm.deals.model.Deal;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class DealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list, and every later read goes through that
     * same instance.
     */
    private List<Deal> deals = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Null until RecyclerView first asks for a footer holder. After that it holds the most
     * recently inflated footer, which the show and hide methods toggle.
     */
    private View footerView;
    /**
     * Serves as the Context for inflation and as the starter of DealsDetailActivity on row taps.
     */
    private Activity activity;

    public DealsAdapter(Activity activity, List<Deal> deals) {
        this.activity = activity;
        this.deals = deals;
        inflater = LayoutInflater.from(activity);
    }

    public List<Deal> getData() {
        return deals;
    }

    /**
     * Empties the shared list but does not notify RecyclerView, so a notify call must follow
     * before the next layout pass.
     */
    public void clearData() {
        deals.clear();
    }

    // 1 for a deal row, 0 for the trailing footer
    @Override
    public int getItemViewType(int position) {
        return position < deals.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer. With 3 deals there are 4 items, and position 3 gets view
        // type 0. An empty list still shows the footer alone.
        return deals.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.common_list_view,
                    parent, false);
            holder = new DealViewHolder(view);
        } else {
            // Each footer creation overwrites this field, so the show and hide methods reach only
            // the latest footer view.
            footerView = inflater.inflate(R.layout.common_footer, parent, false);
            holder = new DealsFooterViewHolder(footerView);
        }
        return holder;
    }

    public void showViewHolderFooter() {
        // Does nothing until a footer has been created, because footerView stays null until then.
        if (footerView != null)
            footerView.setVisibility(View.VISIBLE);
    }


    public void hideViewHolderFooter() {
        if (footerView != null)
            footerView.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The footer holder is left unbound, so deals is indexed only for deal rows, where the
        // position is always below deals.size().
        if (holder instanceof DealViewHolder) {
            Deal deal = this.deals.get(position);
            DealViewHolder dealViewHolder = ((DealViewHolder) holder);

            dealViewHolder.nameView.setText(deal.getDealName());


            // The URL is a fixed upload base path with the deal's image name appended.
            RequestCreator requestCreator = Picasso.get().load("https://www.dealsapp.example/business/uploads/" + deal.getDealImage());
            // fit() scales the image to the ImageView's laid-out size, and the grey drawable shows
            // while loading. into() binds the request to this view, so a recycled row's earlier
            // load is replaced.
            requestCreator.fit();
            requestCreator.placeholder(R.drawable.rectangular_gradient_grey_bg);
            requestCreator.priority(Picasso.Priority.NORMAL);
            requestCreator.into(dealViewHolder.iconView);
        }
    }


    /**
     * Holds the name and image views of one deal row and handles taps on the whole row.
     */
    public class DealViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        ImageView iconView;

        public DealViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.common_name);
            iconView = view.findViewById(R.id.common_icon);

            // The holder is its own listener, so onClick can read the row's current adapter
            // position.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, DealsDetailActivity.class);
            // getAdapterPosition gives the row's position at tap time. The String id is parsed to
            // int, so a non-numeric id throws NumberFormatException.
            intent.putExtra("deal_id", Integer.parseInt(deals.get(getAdapterPosition()).getDealId()));
            activity.startActivity(intent);

        }
    }


    /**
     * Wraps the footer layout and binds no data to it.
     */
    private class DealsFooterViewHolder extends RecyclerView.ViewHolder {

        DealsFooterViewHolder(View view) {
            super(view);
            LinearLayout footer = view.findViewById(R.id.footer);
        }
    }
}
