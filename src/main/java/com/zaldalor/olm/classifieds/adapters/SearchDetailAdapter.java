/*
 * Lists search results as rows showing only a title, followed by one footer row, and opens the
 * detail screen with the tapped item's classified id. The item count and view types reserve the
 * last position for the footer. onCreateViewHolder inflates either a result row or the footer and
 * keeps the footer view, so showViewHolderFooter and hideViewHolderFooter can toggle its
 * visibility. The constructor's list is held by reference and returned by getData, so changes made
 * through it appear only after the RecyclerView is notified.
 */
package com.zaldalor.olm.classifieds.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.classifieds.ClassifiedsDetailActivity;
import com.zaldalor.olm.classifieds.models.ClassifiedItem;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<ClassifiedItem> items = new ArrayList<>();
    /**
     * Stays null until the footer holder is created; until then the show and hide calls are
     * no-ops.
     */
    private View footerView;
    private Activity activity;

    public SearchDetailAdapter(Activity activity, List<ClassifiedItem> items){
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    public List<ClassifiedItem> getData(){
        return items;
    }

    // one extra row for the footer
    @Override public int getItemCount() {
        return items.size() + 1;
    }

    // 1 = result row, 0 = footer after the last item
    @Override public int getItemViewType(int position) {
        // With an empty list the count is 1, position 0 gives 0, and only the footer is shown.
        return (position < items.size()) ? 1 : 0;
    }

    public void hideViewHolderFooter(){
        if(footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SearchDetailViewHolder) {
            // Only the title is bound; rows in this list carry no image.
            ClassifiedItem item = items.get(position);
            SearchDetailViewHolder viewHolder = (SearchDetailViewHolder) holder;
            viewHolder.nameView.setText(item.getJobTitle());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == 1){
            View view = inflater.inflate(R.layout.search_detail_list_item_view, parent, false);
            holder = new SearchDetailViewHolder(view);
        } else{
            // A newly created footer replaces the earlier reference, so later visibility changes
            // reach only this view.
            footerView = inflater.inflate(R.layout.common_footer, parent, false);
            holder = new FooterViewHolder(footerView);
        }
        return holder;
    }

    public void showViewHolderFooter() {
        if(footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.footer);
        }
    }

    public class SearchDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView nameView;

        public SearchDetailViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.detail_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, ClassifiedsDetailActivity.class);
            // The id is looked up at tap time from the holder's current adapter position, not from
            // the position at bind time, so it follows insertions or removals made since the row
            // was bound.
            intent.putExtra("classified_id", items.get(getAdapterPosition()).getClassifiedId());
            activity.startActivity(intent);
        }
    }
}
