/*
 * Receives the City behind a tapped row in either city adapter.
 */
package com.zaldalor.olm.city.listener;

import com.zaldalor.olm.city.model.City;

public interface CitySelectListener {
    void onCitySelected(City city);
}
