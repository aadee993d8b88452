/*
 * Shows business logos in a RecyclerView, followed by one extra trailing cell that acts as a "view
 * more" entry. Every row uses the same layout with a name text view and an image view. Binding
 * shows only the image for real items and only the text for the trailing cell. Clicks go through
 * the view holder to the BusinessListener: the trailing cell triggers the view-more callback, and
 * any other cell reports its business id.
 */
package com.zaldalor.olm.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.home.callback.BusinessListener;
import com.zaldalor.olm.home.model.BusinessModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.BusinessViewHolder> {

    private List<BusinessModel> items = new ArrayList<BusinessModel>();
    private LayoutInflater inflater;
    private BusinessListener listener;

    public BusinessAdapter(Activity context, List<BusinessModel> items, BusinessListener listener) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // one extra slot at the end for the "view more" item
        return items.size() + 1;
    }

    /**
     * Positions 0 to size-1 map to list items, and a position equal to size is the extra cell.
     * With 3 businesses, getItemCount returns 4 and position 3 is the view-more cell.
     */
    @Override
    public void onBindViewHolder(BusinessViewHolder holder, final int position) {

        if (items.size() == position) {
            // Both visibilities are set in each branch because holders are recycled, so a holder
            // last used for a logo can be rebound as the trailing cell and the other way round.
            holder.imageView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
        } else {
            final BusinessModel model = items.get(position);

            holder.imageView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.GONE);

            RequestCreator creator = Picasso
                    .get()
                    .load("https://www.townlistings.example/business/uploads/" + model.getBusinessLogo());
            // fit scales the download to the image view's measured size, and the grey placeholder
            // shows until the logo arrives.
            creator.fit();
            creator.noFade();
            creator.placeholder(R.drawable.rectangular_gradient_grey_bg);
            creator.priority(Picasso.Priority.NORMAL);
            creator.into(holder.imageView);
        }
    }

    @Override
    public BusinessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.business_list_view, parent, false);
        return new BusinessViewHolder(v);
    }

    public class BusinessViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        ImageView imageView;

        public BusinessViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.business_name);
            imageView = itemView.findViewById(R.id.business_image_holder);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The holder's adapter position at click time is compared with the list size, the same
            // test bind uses, so only real positions reach items.get.
            if (getAdapterPosition() == items.size()) {
                listener.onBusinessViewMoreSelected();
            } else {
                listener.onBusinessSelected(items.get(getAdapterPosition()).getBusinessId());
            }
        }
    }
}
