/*
 * Binds City items one-to-one to RecyclerView rows with no footer, and reports a tapped city to a
 * CitySelectListener. onCreateViewHolder inflates the city row layout. onBindViewHolder writes the
 * name text and loads a circular image, and each holder maps its adapter position back into the
 * same list on click. The list passed to the constructor is held by reference, not copied.
 */
package com.zaldalor.olm.city.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CityViewHolder> {
    private List<City> cities = new ArrayList<>();
    private LayoutInflater inflater;
    private CitySelectListener listener;

    public CityListAdapter(Activity activity, List<City> cities, CitySelectListener listener) {
        this.cities = cities;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // No extra rows, so every position from 0 to size minus 1 is a city.
        return cities.size();
    }

    @Override
    public void onBindViewHolder(CityViewHolder cityViewHolder, int position) {
        City city = cities.get(position);
        // The city name sits on its own line, then state and country share the next: "Austin",
        // "TX", "US" gives "Austin" newline "TX, US". Without name or state only the country code
        // remains.
        String cityFullName = "";
        if (city.getCityName() != null && !city.getCityName().isEmpty()) {
            cityFullName += city.getCityName() + "\n";
        }
        if (city.getStateCode() != null && !city.getStateCode().isEmpty()) {
            cityFullName += city.getStateCode() + ", ";
        }
        cityFullName += city.getCountryCode();
        cityViewHolder.cityNameView.setText(cityFullName);

        // Writes the full image URL to the debug log under the tag "url" on every bind.
        Log.d("url", "https://www.citylistings.example/business/uploads/" + city.getCityImage());

        // Picasso crops the image to a circle and shows the grey placeholder until it loads into
        // the row's icon view.
        RequestCreator requestCreator = Picasso.get().load("https://www.citylistings.example/business/uploads/" + city.getCityImage());
        requestCreator.transform(new CircleTransform());
        requestCreator.placeholder(R.drawable.gradient_grey_bg);
        requestCreator.into(cityViewHolder.cityIconView);
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.city_list_item, viewGroup, false);
        return new CityViewHolder(view);
    }

    public class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView cityNameView;
        ImageView cityIconView;

        /**
         * Every row listens for taps on its whole view.
         */
        public CityViewHolder(View itemView) {
            super(itemView);
            cityNameView = itemView.findViewById(R.id.city_name);
            cityIconView = itemView.findViewById(R.id.city_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter position indexes the same list the row was bound from. A row with no
            // position (mid-update) is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onCitySelected(cities.get(getAdapterPosition()));
        }
    }
}
