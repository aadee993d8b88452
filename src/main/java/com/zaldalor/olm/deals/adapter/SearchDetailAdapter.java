/*
 * Lists deals as name-only rows followed by one trailing footer, for search results. Item count
 * and view types work as in DealsAdapter: positions below deals.size() are type 1 rows, and the
 * extra last position is the footer. The list passed in is used directly, not copied. A tap opens
 * DealsDetailActivity with the deal id parsed to an int.
 */
package com.zaldalor.olm.deals.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.deals.DealsDetailActivity;
import com.zaldalor.olm.deals.model.Deal;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor overwrites this with the caller's list, so changes the caller makes show up
     * after a notify call.
     */
    private List<Deal> deals = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Null until the first footer holder is created. Later creations replace it, so only the
     * newest footer is toggled.
     */
    private View footerView;
    private Activity activity;

    public SearchDetailAdapter(Activity activity, List<Deal> deals) {
        this.activity = activity;
        this.deals = deals;
        inflater = LayoutInflater.from(activity);
    }

    public List<Deal> getData() {
        return deals;
    }

    // 1 for a deal row, 0 for the trailing footer
    @Override
    public int getItemViewType(int position) {
        return position < deals.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // One extra item for the footer: 5 deals give 6 items, and position 5 is the footer. No
        // deals still gives 1 item.
        return deals.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.search_detail_list_item_view,
                    parent, false);
            holder = new SearchDetailViewHolder(view);
        } else {
            // Stored so the show and hide methods can change its visibility later.
            footerView = inflater.inflate(R.layout.common_footer, parent, false);
            holder = new SearchFooterViewHolder(footerView);
        }
        return holder;
    }

    public void showViewHolderFooter() {
        // A no-op if the footer has not been inflated yet.
        if (footerView != null)
            footerView.setVisibility(View.VISIBLE);
    }


    public void hideViewHolderFooter() {
        // GONE removes the footer from layout entirely instead of leaving blank space.
        if (footerView != null)
            footerView.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The footer has nothing to bind, so only search rows read from deals.
        if (holder instanceof SearchDetailViewHolder) {

            Deal deal = this.deals.get(position);
            SearchDetailViewHolder searchDetailViewHolder = ((SearchDetailViewHolder) holder);

            searchDetailViewHolder.nameView.setText(deal.getDealName());

        }
    }

    /**
     * Row holder with just the name view; the row's click opens the deal's detail screen.
     */
    public class SearchDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView nameView;

        public SearchDetailViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.detail_name);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, DealsDetailActivity.class);
            // Uses the row's position at tap time to find the deal. The id string must parse as an
            // int, or NumberFormatException is thrown.
            intent.putExtra("deal_id", Integer.parseInt(deals.get(getAdapterPosition()).getDealId()));
            activity.startActivity(intent);

        }
    }


    /**
     * Holder for the common footer layout, with no data bound.
     */
    private class SearchFooterViewHolder extends RecyclerView.ViewHolder {

        SearchFooterViewHolder(View view) {
            super(view);
            LinearLayout footer = view.findViewById(R.id.footer);
        }
    }
}
