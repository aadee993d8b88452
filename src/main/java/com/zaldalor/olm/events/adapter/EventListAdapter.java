/*
 * Shows a list of EventSummary items as cards with name, date and image, followed by one trailing
 * footer row that callers show or hide as a loading indicator. The view type splits event rows
 * from the footer by position. Tapping a card or a row opens EventDetailActivity with that event's
 * id. The adapter keeps the list reference it is given, so getData and clearData act on the
 * caller's list object.
 */
package com.zaldalor.olm.events.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateFormatter;

import com.zaldalor.olm.R;
import com.zaldalor.olm.events.EventDetailActivity;
import com.zaldalor.olm.events.model.EventSummary;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set each time a footer view is created; until then, showViewHolderFooter and
     * hideViewHolderFooter do nothing.
     */
    private View footerView;
    private List<EventSummary> events = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity activity;
    private DateFormatter dateFormatter;

    public EventListAdapter(Activity activity, List<EventSummary> events) {

        this.activity = activity;
        this.events = events;
        inflater = LayoutInflater.from(activity);
        dateFormatter = new DateFormatter();
    }

    public void clearData() {
        // Clears the shared list in place without notifying, so the caller must refresh the view.
        events.clear();
    }

    public List<EventSummary> getData() {
        return events;
    }

    @Override
    public int getItemCount() {

        // The extra position is the footer: 10 events give 11 positions, and position 10 is the
        // footer.
        return events.size() + 1;
    }

    // the extra last position holds the footer
    @Override
    public int getItemViewType(int position) {
        // Type 1 is an event row and type 0 is the footer; onCreateViewHolder uses the same two
        // values.
        return position < events.size() ? 1 : 0;
    }

    public void hideViewHolderFooter() {

        if (footerView != null) {
            footerView.setVisibility(View.GONE);

        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EventViewHolder) {
            EventSummary event = events.get(position);
            EventViewHolder eventViewHolder = (EventViewHolder) holder;
            eventViewHolder.nameText.setText(event.getEventName());

            // show the date only for the first event of each day
            if (position > 0 && event.getEventDisplayDate().equals(events.get(position - 1).getEventDisplayDate())) {
                eventViewHolder.dateText.setText("");

            } else
                eventViewHolder.dateText.setText(dateFormatter.convertToDateString(event.getEventDisplayDate()));

            // Picasso loads the image by appending the event's image name to a fixed base path,
            // fits it to the view and shows the grey placeholder until it arrives.
            RequestCreator requestCreator = Picasso.get().load("https://media.eventsite.example/business/uploads/" + event.getEventImage());
            requestCreator.fit();
            requestCreator.placeholder(R.drawable.rectangular_gradient_grey_bg);
            requestCreator.priority(Picasso.Priority.NORMAL);
            requestCreator.into(eventViewHolder.iconImage);
            // Card taps open the detail screen without the slide animation that the holder's own
            // row click adds.
            eventViewHolder.detailCard.setOnClickListener(v -> {
                Intent intent = new Intent(activity, EventDetailActivity.class);
                intent.putExtra("eventId", event.getEventId());
                activity.startActivity(intent);

            });


        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if (viewType == 1) {

            View view = inflater.inflate(R.layout.all_event_list_view, parent, false);

            vh = new EventViewHolder(view);
        } else {
            footerView = inflater.inflate(R.layout.common_footer, parent, false);
            vh = new FooterViewHolder(footerView);


        }
        return vh;
    }

    public void showViewHolderFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);

        }
    }

    public class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        ImageView iconImage;
        TextView dateText;
        CardView detailCard;

        public EventViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            detailCard = itemView.findViewById(R.id.event_detail);
            dateText = itemView.findViewById(R.id.event_date);
            nameText = itemView.findViewById(R.id.event_name);
            iconImage = itemView.findViewById(R.id.event_icon);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, EventDetailActivity.class);
            // Looks up the event by the holder's current adapter position, so the row that was
            // tapped decides the id.
            intent.putExtra("eventId", events.get(getAdapterPosition()).getEventId());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
            LinearLayout footerLayout = itemView.findViewById(R.id.footer);
        }
    }
}
