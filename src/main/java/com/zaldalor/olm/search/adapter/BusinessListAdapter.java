/*
 * Shows business summaries in a RecyclerView as rows with a circular logo or the name's initials,
 * followed by one footer row at the end. getItemCount adds one position for the footer,
 * getItemViewType marks that last position as type 0, and onCreateViewHolder inflates either a row
 * or the footer, keeping the footer view so showViewHolderFooter and hideViewHolderFooter can
 * toggle it. Tapping a row opens BusinessDetailActivity with that business's id. The list passed
 * to the constructor is held by reference, so getData and clearData act on the caller's list, and
 * clearData sends no change notification.
 */
package com.zaldalor.olm.search.adapter;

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
import com.zaldalor.olm.custom.CircleTransform;
import com.zaldalor.olm.search.BusinessDetailActivity;
import com.zaldalor.olm.search.model.BusinessSummary;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class BusinessListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BusinessSummary> items = new ArrayList<>();
    private Activity context;
    /**
     * Footer view from the most recent footer created by onCreateViewHolder; it stays null until
     * that happens, so showing or hiding the footer before then does nothing.
     */
    private View footerView;
    private LayoutInflater inflater;


    public BusinessListAdapter(Activity context, List<BusinessSummary> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void clearData() {
        items.clear();
    }

    public List<BusinessSummary> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer: 3 businesses give a count of 4, with the footer at
        // position 3, and an empty list still shows the footer alone.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the list size are business rows (type 1); the one position equal to the
        // size is the footer (type 0), and onCreateViewHolder branches on these values.
        return (position < items.size()) ? 1 : 0;
    }

    public void hideViewHolderFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BusinessViewHolder) {
            BusinessSummary businessSummary = items.get(position);
            BusinessViewHolder viewHolder = (BusinessViewHolder) holder;
            viewHolder.brandName.setText(businessSummary.getBusinessName());
            if (businessSummary.getBusiness_logo() != null && !businessSummary.getBusiness_logo().isEmpty()) {
                // Both views are set on every bind because holders are recycled: a holder that
                // showed a logo may be rebound to a business without one.
                viewHolder.logoImage.setVisibility(View.VISIBLE);
                viewHolder.initialsText.setVisibility(View.GONE);
                // The logo field holds a file name that is appended to the upload URL;
                // CircleTransform crops the loaded image before it goes into the row.
                RequestCreator requestCreator = Picasso.get().load("https://www.business-directory.example/business/uploads/" + businessSummary.getBusiness_logo());
                requestCreator.transform(new CircleTransform());
                requestCreator.into(viewHolder.logoImage);
            } else {
                // No logo: show the initials of the business name instead
                viewHolder.logoImage.setVisibility(View.GONE);
                viewHolder.initialsText.setVisibility(View.VISIBLE);
                // Example: "Blue River Cafe" splits into three words and gives "BRC"; double
                // spaces produce empty strings, which the length check skips.
                String[] words = businessSummary.getBusinessName().split(" ");
                String initials = "";
                for (String s : words) {
                    if (s != null && s.length() > 0) {
                        initials += s.substring(0, 1);
                    }
                }
                viewHolder.initialsText.setText(initials);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 1 is a business row; any other type builds the footer.
        if (viewType == 1) {
            View v = inflater.inflate(R.layout.business_directory_list_item, parent, false);
            viewHolder = new BusinessViewHolder(v);
        } else {
            // Stored so the footer's visibility can be changed later; if more than one footer is
            // created, only the last is kept.
            footerView = inflater.inflate(R.layout.common_footer, parent, false);
            viewHolder = new FooterViewHolder(footerView);
        }
        return viewHolder;
    }

    public void showViewHolderFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Row holder that also handles taps; initialsText is the view with id business_brand_name, and
     * brandName is the one with id brand_name.
     */
    public class BusinessViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView initialsText;
        ImageView logoImage;
        TextView brandName;

        public BusinessViewHolder(View itemView) {
            super(itemView);
            initialsText = (TextView) itemView.findViewById(R.id.business_brand_name);
            logoImage = (ImageView) itemView.findViewById(R.id.business_icon);
            brandName = (TextView) itemView.findViewById(R.id.brand_name);
            // The holder is its own listener, so the position is looked up when the tap happens
            // rather than when the row was bound.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row tapped while the list changes has no position in the data.
            if (getAdapterPosition() == RecyclerView.NO_POSITION || getAdapterPosition() >= items.size()) {
                return;
            }
            Intent intent = new Intent(context, BusinessDetailActivity.class);
            // Sends the tapped business's id under the key business_id.
            intent.putExtra("business_id", items.get(getAdapterPosition()).getBusinessId());
            context.startActivity(intent);
        }
    }

    /**
     * Wraps the footer view only; onBindViewHolder binds nothing for it because it is not a
     * BusinessViewHolder.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout footerLayout;

        FooterViewHolder(View view) {
            super(view);
            footerLayout = (LinearLayout) view.findViewById(R.id.footer);
        }
    }

}
