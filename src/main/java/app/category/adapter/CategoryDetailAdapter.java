/*
 * Lists BusinessCategory entries in a RecyclerView, one text row per category name, and reports a
 * tapped category to a CategoryDetailListener. It reads the caller's list directly, so the count
 * and the tapped entry follow that list's current contents.
 */
package app.category.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;

import java.util.ArrayList;
import java.util.List;

import app.category.listener.CategoryDetailListener;
import app.category.model.BusinessCategory;

public class CategoryDetailAdapter extends RecyclerView.Adapter<CategoryDetailAdapter.CategoryDetailViewHolder> {

    private LayoutInflater inflater;
    private List<BusinessCategory> items = new ArrayList<>();
    private CategoryDetailListener listener;

    public CategoryDetailAdapter(Activity activity, List<BusinessCategory> items, CategoryDetailListener listener) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
    }

    @Override
    public CategoryDetailAdapter.CategoryDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.category_detail_list_item_view, parent, false);
        return new CategoryDetailViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CategoryDetailViewHolder holder, int position) {
        final BusinessCategory item = items.get(position);
        holder.nameView.setText(item.getBusinessCategoryName());
        // Marking each bound holder as not recyclable keeps RecyclerView from reusing that row
        // view for another position while the flag is set.
        holder.setIsRecyclable(false);
    }

    public class CategoryDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;

        public CategoryDetailViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.category_detail_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks on a row with no adapter position, such as one being removed, are ignored so
            // the list is never read at index -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onCategorySelected(items.get(getAdapterPosition()));
        }
    }

}
