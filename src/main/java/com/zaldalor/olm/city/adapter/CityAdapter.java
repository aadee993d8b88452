/*
 * Shows City items in a RecyclerView followed by one footer row, and hands a tapped city to a
 * CitySelectListener. getItemCount adds one slot for the footer. getItemViewType marks positions
 * inside the list as city rows (1) and the last position as the footer (0). onCreateViewHolder and
 * onBindViewHolder use that type to pick the layout and to fill only city rows. The footer view is
 * kept so showViewHolderFooter and hideViewHolderFooter can toggle it, and the list passed to the
 * constructor is held by reference, so clearData and getData act on that same list object.
 */
package com.zaldalor.olm.city.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.city.listener.CitySelectListener;
import com.zaldalor.olm.city.model.City;
import com.zaldalor.olm.custom.CircleTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set only when a footer holder is created; until then it is null and the show/hide methods do
     * nothing.
     */
    private View footerView;
    private List<City> cities = new ArrayList<>();
    private LayoutInflater inflater;
    private CitySelectListener listener;

    public CityAdapter(Activity activity, List<City> cities, CitySelectListener listener) {
        // The caller's list object is kept, not copied, so changes made through either reference
        // are seen by both.
        this.cities = cities;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
    }

    /**
     * Empties the shared list without any notify call, so the RecyclerView only redraws once the
     * caller notifies the adapter.
     */
    public void clearData() {
        cities.clear();
    }

    public List<City> getData() {
        return cities;
    }

    // One extra row for the footer
    @Override
    public int getItemCount() {
        return cities.size() + 1;
    }

    // 1 = city row, 0 = footer
    @Override
    public int getItemViewType(int position) {
        // With 3 cities, positions 0 to 2 return 1 and position 3 returns 0; an empty list yields
        // only the footer, at position 0.
        return position < cities.size() ? 1 : 0;
    }

    public void hideViewHolderFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Footer holders need no binding, so only city rows are filled here.
        if (viewHolder instanceof SearchCityViewHolder) {
            City city = cities.get(position);
            // Name and state are each added with a trailing ", " only when non-empty, so "Austin",
            // "TX", "US" gives "Austin, TX, US", and a city with neither shows just its country
            // code.
            String cityFullName = "";
            if (city.getCityName() != null && !city.getCityName().isEmpty()) {
                cityFullName += city.getCityName() + ", ";
            }
            if (city.getStateCode() != null && !city.getStateCode().isEmpty()) {
                cityFullName += city.getStateCode() + ", ";
            }
            cityFullName += city.getCountryCode();
            SearchCityViewHolder cityViewHolder = (SearchCityViewHolder) viewHolder;
            cityViewHolder.cityNameView.setText(cityFullName);
            // The image file name is appended to the fixed uploads URL; the result is cropped to a
            // circle, and the grey placeholder is shown until the load finishes.
            RequestCreator requestCreator = Picasso.get().load("https://www.citylistings.example/business/uploads/" + city.getCityImage());
            requestCreator.transform(new CircleTransform());
            requestCreator.placeholder(R.drawable.gradient_grey_bg);
            requestCreator.into(cityViewHolder.cityIconView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.search_city_list_item, viewGroup, false);
            viewHolder = new SearchCityViewHolder(view);
        } else {
            // Each new footer holder replaces the stored view, so show/hide act on the most
            // recently created footer.
            footerView = inflater.inflate(R.layout.common_footer, viewGroup, false);
            viewHolder = new FooterViewHolder(footerView);
        }
        return viewHolder;
    }

    public void showViewHolderFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View view) {
            super(view);
            LinearLayout llFooter = view.findViewById(R.id.footer);
        }
    }

    public class SearchCityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView cityNameView;
        ImageView cityIconView;

        /**
         * The whole row is the click target; onClick maps the holder's adapter position back into
         * the city list.
         */
        public SearchCityViewHolder(View itemView) {
            super(itemView);
            cityNameView = itemView.findViewById(R.id.search_city_name);
            cityIconView = itemView.findViewById(R.id.search_city_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only city rows register this listener, so the adapter position always indexes into
            // cities and never points at the footer. A row with no position (mid-update) is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onCitySelected(cities.get(getAdapterPosition()));
        }
    }
}
