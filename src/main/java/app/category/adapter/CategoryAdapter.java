/*
 * Shows a list of items in a RecyclerView, one inflated row per item with its name and a
 * Picasso-loaded image, and passes a tapped item to a BusinessCategoryListener. The adapter keeps
 * the caller's list rather than copying it, so the row count and the item handed over on a tap
 * come from whatever that list holds at that moment.
 */
package app.category.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.home.model.ItemModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.category.listener.BusinessCategoryListener;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private LayoutInflater inflater;
    private List<ItemModel> items = new ArrayList<>();
    private BusinessCategoryListener listener;

    /**
     * The given list replaces the empty default as is, so it must not be null: getItemCount calls
     * size on it.
     */
    public CategoryAdapter(Activity activity, List<ItemModel> items, BusinessCategoryListener listener) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
    }

    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.category_list_view, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final ItemModel item = items.get(position);

        holder.nameView.setText(item.getItem_name());
        Picasso.get().load(item.getItem_image())
                .into(holder.iconView);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        ImageView iconView;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.category_name);
            iconView = itemView.findViewById(R.id.category_icon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap can arrive while its row is being removed or laid out again; NO_POSITION then
            // means no item matches, so the click is dropped instead of reading the list at index
            // -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onSelectBusinessCategory(items.get(getAdapterPosition()));
        }
    }

}
