/*
 * Shows search results as rows that hold only the event name, followed by one trailing footer row
 * that EventSearchActivity shows or hides while a later page loads. The adapter keeps the list
 * reference it is given, and the activity adds later pages through getData and then notifies.
 * Tapping a row opens EventDetailActivity with that event's id.
 */
package com.zaldalor.olm.events.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.events.EventDetailActivity;
import com.zaldalor.olm.events.model.EventSummary;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set only when a footer view is created, so show and hide do nothing before then.
     */
    private View footerView;
    private List<EventSummary> events = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity activity;


    public SearchResultAdapter(Activity activity, List<EventSummary> events) {

        this.activity = activity;

        this.events = events;

        inflater = LayoutInflater.from(activity);
    }

    public List<EventSummary> getData() {
        return events;
    }

    @Override
    public int getItemCount() {

        // One more than the number of events, for the footer: 23 loaded events give 24 positions.
        return events.size() + 1;
    }

    // the extra last position holds the footer
    @Override
    public int getItemViewType(int position) {
        // Position events.size() and beyond is the footer (type 0); every earlier position is an
        // event row (type 1).
        return position < events.size() ? 1 : 0;
    }

    public void hideViewHolderFooter() {

        if (footerView != null) {
            footerView.setVisibility(View.GONE);

        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchResultViewHolder) {
            EventSummary event = events.get(position);
            ((SearchResultViewHolder) holder).nameText.setText(event.getEventName());

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if (viewType == 1) {

            View view = inflater.inflate(R.layout.search_detail_list_item_view, parent, false);

            vh = new SearchResultViewHolder(view);
        } else {
            footerView = inflater.inflate(R.layout.common_footer, parent, false);
            vh = new SearchFooterViewHolder(footerView);


        }


        return vh;
    }

    public void showViewHolderFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);

        }
    }

    public class SearchResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.detail_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, EventDetailActivity.class);
            // The adapter position selects the event from the same list that getData exposes, so
            // appended pages can be tapped as well.
            intent.putExtra("eventId", events.get(getAdapterPosition()).getEventId());
            activity.startActivity(intent);

        }

    }

    private class SearchFooterViewHolder extends RecyclerView.ViewHolder {

        SearchFooterViewHolder(View itemView) {
            super(itemView);
            LinearLayout footerLayout = itemView.findViewById(R.id.footer);
        }
    }
}
