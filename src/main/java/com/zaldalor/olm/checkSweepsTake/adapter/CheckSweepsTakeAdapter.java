/*
 * Shows a list of Merchant records as RecyclerView rows, each with the business name and one of
 * three icons: a check mark if the user has checked in, a round logo loaded by Picasso, or
 * initials made from the name. Binding picks the icon per row and resets the visibility of both
 * icon views every time, because holders are reused. Tapping a row reads the merchant at the row's
 * current position and starts BusinessDetailActivity for a result with request code 100, so the
 * host activity gets the outcome in onActivityResult.
 */
package com.zaldalor.olm.checkSweepsTake.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.checkSweepsTake.model.Merchant;
import com.zaldalor.olm.custom.CircleTransform;
import com.zaldalor.olm.search.BusinessDetailActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class CheckSweepsTakeAdapter extends RecyclerView.Adapter<CheckSweepsTakeAdapter.CheckSweepsTakeViewHolder> {

    /**
     * The empty list is replaced by the one passed to the constructor. That list is used as given,
     * so later changes to it show only after the caller notifies the adapter.
     */
    private List<Merchant> merchants = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity activity;

    /**
     * The inflater is built once from the activity and used for every row view.
     */
    public CheckSweepsTakeAdapter(Activity activity, List<Merchant> merchants) {
        this.activity = activity;
        this.merchants = merchants;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return merchants.size();
    }

    @Override
    public void onBindViewHolder(CheckSweepsTakeViewHolder holder, int position) {

        Merchant merchant = merchants.get(position);
        // A logo still loading for the row this holder showed before must not land on this one.
        Picasso.get().cancelRequest(holder.iconView);
        holder.brandNameView.setText(merchant.getBusinessName());
        // Checked-in wins over a logo. The match is exact and case-sensitive: "true" shows the
        // check mark, while null, "True" or "1" fall through to the logo or initials branch.
        if (merchant.getHasCheckedin() != null && merchant.getHasCheckedin().equals("true")){
            holder.iconView.setVisibility(View.VISIBLE);
            holder.initialsView.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.drawable.ic_check_circle);
        }else if (merchant.getBusinessLogo() != null && !merchant.getBusinessLogo().isEmpty()) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.initialsView.setVisibility(View.GONE);
            // The logo field holds only a file name, which is appended to the uploads path.
            String url = "https://www.app-host.example/business/uploads/" + merchant.getBusinessLogo();
            RequestCreator requestCreator = Picasso.get().load(url);
            // The transform must be added before into(), because into() starts the load.
            requestCreator.transform(new CircleTransform());
            requestCreator.into(holder.iconView);
        } else {
            // No logo: show the first letter of each word of the business name
            holder.iconView.setVisibility(View.GONE);
            holder.initialsView.setVisibility(View.VISIBLE);
            // The name is split on single spaces, so a double space gives empty pieces. Those
            // pieces are skipped below: "Blue  Moon Cafe" gives "Blue", "", "Moon", "Cafe" and
            // then "BMC".
            String[] strings = merchant.getBusinessName().split(" ");
            StringBuilder builder = new StringBuilder();
            for (String item : strings) {
                if (item != null && item.length() > 0) {
                    builder.append(item.substring(0, 1));
                }
            }
            holder.initialsView.setText(builder.toString());
        }

    }

    @Override
    public CheckSweepsTakeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view to itself.
        View view = inflater.inflate(R.layout.check_sweeps_take_list_item, parent, false);
        return new CheckSweepsTakeViewHolder(view);
    }

    /**
     * An inner, non-static class, so onClick can reach the adapter's activity and merchants list.
     */
    public class CheckSweepsTakeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView initialsView, brandNameView;
        ImageView iconView;

        public CheckSweepsTakeViewHolder(View itemView) {
            super(itemView);
            initialsView = itemView.findViewById(R.id.check_sweeps_take_business_brand_name);
            iconView = itemView.findViewById(R.id.check_sweeps_take_business_icon);
            brandNameView = itemView.findViewById(R.id.check_sweeps_take_brand_name);
            // The whole row, not just the icon, opens the details screen.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, BusinessDetailActivity.class);
            // The position is read at click time, so the merchant now in this row is used after
            // inserts or moves. A row with no position (mid-update) is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            intent.putExtra("business_id",merchants.get(getAdapterPosition()).getBusinessId());
            // This flag tells the details screen that it was opened from this list.
            intent.putExtra("fromCheckSweepsTake",true);
            // Request code 100 is what the host activity must match in onActivityResult.
            activity.startActivityForResult(intent,100);
        }
    }

}
