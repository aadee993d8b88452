/*
 * Lists classified-ad images in a RecyclerView with one added cell after the last ad that serves
 * as a "view more" entry. Every cell inflates the same layout with a name label and an image. For
 * real ads only the image is shown, loaded by Picasso from the upload base address plus the ad's
 * image name, while the trailing cell shows only the label. The holder routes taps to
 * ClassifiedListener, either as a view-more request or with the tapped ad's id.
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
import com.zaldalor.olm.home.callback.ClassifiedListener;
import com.zaldalor.olm.home.model.ClassifiedModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class ClassifiedAdapter extends RecyclerView.Adapter<ClassifiedAdapter.ClassifiedViewHolder> {

    private List<ClassifiedModel> items = new ArrayList<ClassifiedModel>();
    private LayoutInflater inflater;
    private ClassifiedListener listener;

    public ClassifiedAdapter(Activity context, List<ClassifiedModel> items, ClassifiedListener listener) {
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
     * The trailing cell is recognised by a position equal to the list size. An empty list still
     * yields one cell at position 0, and that cell is the view-more entry.
     */
    @Override
    public void onBindViewHolder(ClassifiedViewHolder holder, final int position) {

        if (items.size() == position) {
            holder.imageView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
        } else {
            final ClassifiedModel model = items.get(position);

            // Both visibilities are reset on every bind because a recycled holder may last have
            // shown the other kind of cell.
            holder.imageView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.GONE);

            RequestCreator creator = Picasso.get().load("https://www.townlistings.example/business/uploads/" + model.getClassifiedImage());
            creator.fit();
            creator.noFade();
            creator.placeholder(R.drawable.rectangular_gradient_grey_bg);
            creator.priority(Picasso.Priority.NORMAL);
            creator.into(holder.imageView);
        }
    }

    @Override
    public ClassifiedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.classified_list_view, parent, false);
        return new ClassifiedViewHolder(v);
    }

    public class ClassifiedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        ImageView imageView;

        public ClassifiedViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.classified_name);
            imageView = itemView.findViewById(R.id.classified_image_holder);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // This mirrors the bind rule: an adapter position equal to items.size() is the extra
            // cell, and every other position indexes an ad.
            if (getAdapterPosition() == items.size()) {
                listener.onClassifiedViewMoreSelected();
            } else {
                listener.onClassifiedSelected(items.get(getAdapterPosition()).getClassifiedId());
            }
        }
    }
}
