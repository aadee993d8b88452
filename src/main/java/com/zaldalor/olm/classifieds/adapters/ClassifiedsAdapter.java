/*
 * Shows classifieds in a RecyclerView as rows with a title and an image, followed by one footer
 * row, and opens the detail screen when a row is tapped. getItemViewType splits positions into
 * item rows and the footer, onCreateViewHolder builds the matching holder, and onBindViewHolder
 * fills item rows and starts a Picasso image load. The list passed to the constructor is held by
 * reference and is also returned by getData, so the adapter and its callers share one list. The
 * footer view is kept when it is created, so showViewHolderFooter and hideViewHolderFooter can
 * toggle it later.
 */
package com.zaldalor.olm.classifieds.adapters;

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
import com.zaldalor.olm.classifieds.ClassifiedsDetailActivity;
import com.zaldalor.olm.classifieds.models.ClassifiedItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class ClassifiedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<ClassifiedItem> items = new ArrayList<>();
    /**
     * Null until RecyclerView asks for a footer holder, so the show and hide methods do nothing
     * before the first footer is created.
     */
    private View footerView;
    private Activity activity;

    public ClassifiedsAdapter(Activity activity, List<ClassifiedItem> items){
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Empties the list object that the caller passed in, so the caller's list is emptied too; the
     * RecyclerView is not notified here, so a caller must notify it afterwards.
     */
    public void clearData(){
        items.clear();
    }

    public List<ClassifiedItem> getData(){
        return items;
    }

    // one extra row for the footer
    @Override public int getItemCount() {
        return items.size() + 1;
    }

    // 1 = classified row, 0 = footer after the last item
    @Override public int getItemViewType(int position) {
        // With 3 items getItemCount is 4, so positions 0 to 2 give 1 and position 3 gives 0.
        return (position < items.size()) ? 1 : 0;
    }

    public void hideViewHolderFooter(){
        if(footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ClassifiedViewHolder) {
            // Only type 1 positions get a ClassifiedViewHolder, so the position here is always
            // below items.size().
            ClassifiedItem item = items.get(position);
            ClassifiedViewHolder viewHolder = (ClassifiedViewHolder) holder;
            viewHolder.nameView.setText(item.getJobTitle());

            // The item's image file name is appended to a fixed upload path. fit() scales the
            // image to the ImageView, the grey placeholder shows until loading ends, and into()
            // binds the request to this view, so a recycled row replaces its earlier load.
            RequestCreator requestCreator = Picasso.get().load("https://www.listings.example/business/uploads/" + item.getClassifiedImage());
            requestCreator.fit();
            requestCreator.placeholder(R.drawable.rectangular_gradient_grey_bg);
            requestCreator.priority(Picasso.Priority.NORMAL);
            requestCreator.into(viewHolder.iconView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == 1){
            View view = inflater.inflate(R.layout.common_list_view, parent, false);
            holder = new ClassifiedViewHolder(view);
        } else{
            // Each new footer holder overwrites footerView, so show and hide act only on the
            // footer inflated last.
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

    public class ClassifiedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView nameView;
        ImageView iconView;

        public ClassifiedViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.common_name);
            iconView = (ImageView) itemView.findViewById(R.id.common_icon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, ClassifiedsDetailActivity.class);
            // The id is read from the list at the row's current adapter position when the tap
            // happens. A row with no position (mid-update) is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            intent.putExtra("classified_id", items.get(getAdapterPosition()).getClassifiedId());
            activity.startActivity(intent);
        }
    }
}
