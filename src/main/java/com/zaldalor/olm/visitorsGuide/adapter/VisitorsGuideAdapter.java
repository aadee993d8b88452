/*
 * Lists visitors' guide entries, each with a name and a remotely loaded image, followed by one
 * footer row. It uses the same row scheme as the search adapter: getItemCount adds one,
 * getItemViewType marks the last position as the footer, and the footer can be shown or hidden
 * while a page is pending. The list given to the constructor is used directly, so getData and
 * clearData work on the caller's list. Tapping a row opens the detail screen with that entry's
 * guide id.
 */
package com.zaldalor.olm.visitorsGuide.adapter;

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
import com.zaldalor.olm.visitorsGuide.VisitorGuideDetailActivity;
import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class VisitorsGuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Activity activity;
    private View footerView;
    private List<VisitorsGuideItem> items = new ArrayList<>();

    /**
     * Stores the caller's list reference itself, so later changes through getData or clearData
     * also affect that list.
     */
    public VisitorsGuideAdapter(Activity activity, List<VisitorsGuideItem> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == 1) {
            View view = inflater.inflate(R.layout.visitors_guide_list_view, parent, false);
            holder = new VisitorGuideViewHolder(view);
        } else {
            // Each footer inflation replaces the stored view, so show and hide act on the newest
            // footer; both do nothing before one exists.
            footerView = inflater.inflate(R.layout.common_footer, parent, false);
            holder = new VisitorsGuideFooterViewHolder(footerView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof VisitorGuideViewHolder) {
            VisitorsGuideItem item = items.get(position);
            VisitorGuideViewHolder viewHolder = (VisitorGuideViewHolder)holder;
            viewHolder.nameText.setText(item.getVisitorGuideName());
            // Picasso loads the image from a fixed upload path plus the item's image name, fits it
            // to the view size and shows a grey placeholder until the image arrives.
            RequestCreator creator = Picasso.get()
                    .load("https://www.townapp.example/business/uploads/" + item.getVisitorGuideImage());
            creator.fit();
            creator.placeholder(R.drawable.rectangular_gradient_grey_bg);
            creator.priority(Picasso.Priority.NORMAL);
            creator.into(viewHolder.imageView);
        }
    }

    // 1 = guide row, 0 = trailing footer
    @Override
    public int getItemViewType(int position) {
        return (position < items.size() ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        // Example: an empty list still gives 1 row, the footer alone.
        return items.size() + 1;
    }

    public class VisitorGuideViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        ImageView imageView;

        public VisitorGuideViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.visitors_guide_name);
            this.imageView = itemView.findViewById(R.id.visitors_guide_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent detailIntent = new Intent(activity, VisitorGuideDetailActivity.class);
            // getAdapterPosition gives the holder's current position, which indexes the same list
            // that onBindViewHolder reads.
            detailIntent.putExtra("visitorGuideId", items.get(getAdapterPosition()).getVisitorGuideId());
            activity.startActivity(detailIntent);
        }
    }

    private class VisitorsGuideFooterViewHolder extends RecyclerView.ViewHolder {
        VisitorsGuideFooterViewHolder(View view) {
            super(view);
            LinearLayout footer = view.findViewById(R.id.footer);
        }
    }

    public void showViewHolderFooter() {
        if(footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public void hideViewHolderFooter() {
        if(footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    public List<VisitorsGuideItem> getData() {
        return items;
    }

    /**
     * Empties the list in place without notifying the RecyclerView, so the screen changes only
     * after a separate notify call.
     */
    public void clearData() {
        items.clear();
    }
}
