/*
 * Renders deal images in a RecyclerView and appends one extra cell that acts as a "view more"
 * entry. Each cell inflates the same layout holding a name label and an image view. Real deals
 * show only the image, which Picasso loads from the upload base address plus the deal's image
 * name. The extra cell shows only the label. The holder turns taps into DealListener calls: a
 * view-more request for the extra cell, or the deal id for any other.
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
import com.zaldalor.olm.home.callback.DealListener;
import com.zaldalor.olm.home.model.DealModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class DealAdapter extends RecyclerView.Adapter<DealAdapter.DealViewHolder> {

    private List<DealModel> items = new ArrayList<DealModel>();
    private LayoutInflater inflater;
    private DealListener listener;

    public DealAdapter(Activity context, List<DealModel> items, DealListener listener) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // one extra slot at the end for the "view more" item
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(DealViewHolder holder, final int position) {

        // With 2 deals, the count is 3: positions 0 and 1 bind images from items, and position 2
        // shows only the name label.
        if (items.size() == position) {
            holder.imageView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
        } else {
            final DealModel model = items.get(position);

            holder.imageView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.GONE);

            RequestCreator creator = Picasso
                    .get()
                    .load("https://www.townlistings.example/business/uploads/" + model.getDealImage());
            // fit sizes the image to the view's measured bounds, noFade skips the fade-in, and the
            // placeholder stays until the download completes.
            creator.fit();
            creator.noFade();
            creator.placeholder(R.drawable.rectangular_gradient_grey_bg);
            creator.priority(Picasso.Priority.NORMAL);
            creator.into(holder.imageView);
        }
    }

    @Override
    public DealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.deal_list_view, parent, false);
        return new DealViewHolder(v);
    }

    public class DealViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        ImageView imageView;

        public DealViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.promotion_name);
            imageView = itemView.findViewById(R.id.promotion_image_holder);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The current adapter position decides the callback: a position equal to the list size
            // means the extra cell.
            if (getAdapterPosition() == items.size()) {
                listener.onDealViewMoreSelected();
            } else {
                listener.onDealSelected(items.get(getAdapterPosition()).getDealId());
            }
        }
    }
}
