/*
 * Shows event images in a RecyclerView with exactly one cell per event and no trailing extra cell.
 * Binding loads each event's image with Picasso from the upload base address plus the image name
 * into the holder's only view. A tap passes the tapped event's id to
 * EventListener.onEventCallBack.
 */
package com.zaldalor.olm.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.home.callback.EventListener;
import com.zaldalor.olm.home.model.EventModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

    private List<EventModel> items = new ArrayList<EventModel>();
    private LayoutInflater inflater;
    private EventListener listener;

    public EventAdapter(Activity context, List<EventModel> items, EventListener listener) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count equals the list size, so every position maps to an item, and both bind and
        // click index the list directly.
        return items.size();
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, final int position) {
        final EventModel model = items.get(position);
        RequestCreator creator = Picasso
                .get()
                .load("https://www.townlistings.example/business/uploads/" + model.getEventImage());
        // The image is fitted to the view, and the grey placeholder shows until loading ends;
        // noFade drops the fade-in animation.
        creator.fit();
        creator.placeholder(R.drawable.rectangular_gradient_grey_bg);
        creator.noFade();
        creator.priority(Picasso.Priority.NORMAL);
        creator.into(holder.imageView);
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.business_events_list_view, parent, false);
        return new EventViewHolder(v);
    }

    public class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;

        public EventViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.business_events_image_holder);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter position at click time selects which event's id is reported.
            listener.onEventCallBack(items.get(getAdapterPosition()).getEventId());
        }
    }
}
