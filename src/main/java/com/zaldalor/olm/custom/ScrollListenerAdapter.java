/*
 * RecyclerView scroll listener that passes each scroll's dx and dy to a ScrollCallback; scroll
 * state changes go only to the superclass.
 */
package com.zaldalor.olm.custom;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollListenerAdapter extends RecyclerView.OnScrollListener {


    private ScrollCallback listener;


    public ScrollListenerAdapter(ScrollCallback listener) {
        this.listener=listener;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // The callback must be non-null, and it runs before the superclass handler.
        listener.onScroll(dx,dy);
        super.onScrolled(recyclerView, dx,dy);
    }

}
