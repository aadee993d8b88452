package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (Google Play services can't run here). No map is drawn:
 * each marker is a plain row in the fragment's view; tapping it goes to the marker-click listener
 * and, unless that consumes it, opens the info window. The info window comes from the app's
 * InfoWindowAdapter and a tap on it reaches the info-window-click listener. The map reports itself
 * loaded once it has a view.
 */
public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout view;
    private LinearLayout markerRows;
    private FrameLayout infoWindowSlot;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback loadedCallback;
    private CameraUpdate camera;
    private MapStyleOptions style;

    GoogleMap() {
    }

    /** Lays out the map's view: the open info window on top, the marker rows below it. */
    void attach(FrameLayout view) {
        this.view = view;
        LinearLayout column = new LinearLayout(view.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        infoWindowSlot = new FrameLayout(view.getContext());
        column.addView(infoWindowSlot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(view.getContext());
        markerRows = new LinearLayout(view.getContext());
        markerRows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(markerRows);
        column.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        view.addView(column);
        for (Marker marker : markers) {
            addRow(marker);
        }
        reportLoaded();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Any non-null style counts as applied; Google Maps returns false when the style can't be
     * parsed.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return style != null;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Only stores the update; Google Maps throws IllegalStateException for a bounds update before
     * layout, which this stub never checks.
     */
    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    /**
     * No animation happens; the update is stored at once, as in moveCamera.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        reportLoaded();
    }

    private void reportLoaded() {
        if (view != null && loadedCallback != null) {
            OnMapLoadedCallback callback = loadedCallback;
            loadedCallback = null;
            handler.post(callback::onMapLoaded);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        if (markerRows != null) {
            addRow(marker);
        }
        return marker;
    }

    public void clear() {
        markers.clear();
        if (markerRows != null) {
            markerRows.removeAllViews();
            infoWindowSlot.removeAllViews();
        }
    }

    private void addRow(Marker marker) {
        TextView row = new TextView(markerRows.getContext());
        row.setText(marker.getTitle());
        row.setTextColor(Color.WHITE);
        row.setBackgroundColor(Color.rgb(229, 57, 53));
        row.setPadding(24, 12, 24, 12);
        row.setTag(marker);
        row.setOnClickListener(v -> {
            // When the listener returns false only the info window opens; Google Maps also centres
            // the camera on the marker.
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
            }
        });
        LinearLayout.LayoutParams gap = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gap.bottomMargin = 2;
        markerRows.addView(row, gap);
    }

    /** Called by Marker.showInfoWindow: shows the adapter's window for the marker, or its title. */
    public void showInfoWindow(Marker marker) {
        if (infoWindowSlot == null || !markers.contains(marker)) {
            return;
        }
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        // With no adapter view the fallback shows the title only, where Google Maps' default
        // window also shows the snippet.
        if (window == null) {
            TextView title = new TextView(infoWindowSlot.getContext());
            title.setText(marker.getTitle());
            window = title;
        }
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindowSlot.removeAllViews();
        infoWindowSlot.addView(window);
    }
}
