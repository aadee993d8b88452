/*
 * Lists business names in a RecyclerView, one text row per business, followed by a single footer
 * row. getItemCount adds one position for the footer and getItemViewType marks it as type 0, which
 * onCreateViewHolder uses to choose between a row and the footer layout. The footer view is kept
 * so showViewHolderFooter and hideViewHolderFooter can toggle it, and tapping a row opens
 * BusinessDetailActivity with that business's id. The list is held by reference, so getData
 * returns the caller's own list.
 */
package com.zaldalor.olm.search.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.search.BusinessDetailActivity;
import com.zaldalor.olm.search.model.BusinessSummary;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BusinessSummary> items = new ArrayList<>();
    private Activity context;
    /**
     * Footer view from the most recent footer created; null until then, so the show and hide
     * methods do nothing before the footer exists.
     */
    private View footerView;
    private LayoutInflater inflater;


    public SearchDetailAdapter(Activity context, List<BusinessSummary> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public List<BusinessSummary> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        // The extra position is the footer: 5 results give 6 positions, with the footer at
        // position 5.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows below the list size are type 1; the last position is type 0, the footer.
        return (position < items.size()) ? 1 : 0;
    }

    public void hideViewHolderFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailViewHolder) {
            BusinessSummary businessSummary = items.get(position);
            DetailViewHolder viewHolder = (DetailViewHolder) holder;
            // Only the name is bound; a recycled holder has its text overwritten on each bind.
            viewHolder.detailName.setText(businessSummary.getBusinessName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 1 builds a name row; any other type builds the footer.
        if (viewType == 1) {
            View v = inflater.inflate(R.layout.search_detail_list_item_view, parent, false);
            viewHolder = new DetailViewHolder(v);
        } else {
            // Kept for later visibility changes; a second footer replaces the stored one.
            footerView = inflater.inflate(R.layout.common_footer, parent, false);
            viewHolder = new SearchFooterViewHolder(footerView);
        }
        return viewHolder;
    }


    public void showViewHolderFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row holder that listens for its own taps, so the adapter position is read at click time.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView detailName;

        public DetailViewHolder(View itemView) {
            super(itemView);
            detailName=(TextView) itemView.findViewById(R.id.detail_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row tapped while the list changes has no position in the data.
            if (getAdapterPosition() == RecyclerView.NO_POSITION || getAdapterPosition() >= items.size()) {
                return;
            }
            Intent intent = new Intent(context, BusinessDetailActivity.class);
            // Passes the tapped business's id under the key business_id.
            intent.putExtra("business_id", items.get(getAdapterPosition()).getBusinessId());
            context.startActivity(intent);
        }
    }

    /**
     * Footer holder; it needs no binding, so onBindViewHolder skips it.
     */
    private class SearchFooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout footerLayout;

        SearchFooterViewHolder(View view) {
            super(view);
            footerLayout = (LinearLayout) view.findViewById(R.id.footer);
        }
    }
}
