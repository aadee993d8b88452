/*
 * Shows search hits as name-only rows followed by one footer row that serves as a loading
 * indicator. The row count is always one more than the item count, and getItemViewType picks the
 * footer for the last position. The adapter uses the list handed to its constructor, and getData
 * exposes that list so callers can append pages before notifying. Tapping a row opens the detail
 * screen with that item's guide id.
 */
package com.zaldalor.olm.visitorsGuide.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.visitorsGuide.VisitorGuideDetailActivity;
import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideItem;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater inflater;
	private Activity activity;
	private View footerView;
	private List<VisitorsGuideItem> items = new ArrayList<>();

	/**
	 * Stores the caller's list reference itself, not a copy.
	 */
	public SearchResultAdapter(Activity activity, List<VisitorsGuideItem> items) {
		this.activity = activity;
		this.items = items;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if(viewType == 1) {
			View view = inflater.inflate(R.layout.search_detail_list_item_view, parent, false);
			holder = new SearchResultViewHolder(view);
		} else {
			// Each footer inflation replaces the stored view, so show and hide act on the newest
			// footer.
			footerView = inflater.inflate(R.layout.common_footer, parent, false);
			holder = new SearchFooterViewHolder(footerView);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if(holder instanceof SearchResultViewHolder) {
			VisitorsGuideItem item = items.get(position);
			SearchResultViewHolder viewHolder = (SearchResultViewHolder)holder;
			viewHolder.nameText.setText(item.getVisitorGuideName());
		}
	}

	// 1 = result row, 0 = trailing footer
	@Override
	public int getItemViewType(int position) {
		return (position < items.size() ? 1 : 0);
	}

	@Override
	public int getItemCount() {
		// Example: 10 items give 11 rows, and position 10 is the footer.
		return items.size() + 1;
	}

	private class SearchFooterViewHolder extends RecyclerView.ViewHolder {
		SearchFooterViewHolder(View view) {
			super(view);
			LinearLayout footer = view.findViewById(R.id.footer);
		}
	}

	/**
	 * Does nothing before a footer view has been created.
	 */
	public void showViewHolderFooter() {
		if(footerView != null) {
			footerView.setVisibility(View.VISIBLE);
		}
	}

	public void hideViewHolderFooter() {
		if(footerView != null) {
			footerView.setVisibility(View.GONE);
		}
	}

	public List<VisitorsGuideItem> getData() {
		return items;
	}

	public class SearchResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView nameText;

		public SearchResultViewHolder(View itemView) {
			super(itemView);
			this.nameText = itemView.findViewById(R.id.detail_name);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// A holder with no current adapter position ignores the tap.
			if(getAdapterPosition() == RecyclerView.NO_POSITION) {
				return;
			}
			Intent detailIntent = new Intent(activity, VisitorGuideDetailActivity.class);
			detailIntent.putExtra("visitorGuideId", items.get(getAdapterPosition()).getVisitorGuideId());
			activity.startActivity(detailIntent);
		}
	}
}
