/*
 * Binds a list of Category objects to rows inflated from item_category. Each view holder finds its
 * two TextViews once, so binding only sets text. Every bind also sets a new click listener that
 * holds that position's Category, so a tap launches CategoryWallpaperActivity through the
 * adapter's context. The adapter keeps the caller's list reference, so the item count and bound
 * rows always reflect that list's current contents.
 */
package developer.shivam.wallstack.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import developer.shivam.wallstack.R;
import developer.shivam.wallstack.activity.CategoryWallpaperActivity;
import developer.shivam.wallstack.model.Category;

import java.util.List;

/**
 * A row per category with its name and wallpaper count. A tap opens CategoryWallpaperActivity
 * with the Category as the "category" extra.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;
    /**
     * Stored by reference: getItemCount and onBindViewHolder read the caller's list directly, so
     * changes show once the adapter is notified.
     */
    private List<Category> categories;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Final so the anonymous listener can capture this row's Category; a recycled holder gets
        // a new listener on its next bind, so a tap never opens a stale item.
        final Category category = categories.get(position);
        holder.name.setText(category.getName());
        // The count is concatenated into the label, e.g. a count of 2 gives "2 wallpapers".
        holder.count.setText(category.getCount() + " wallpapers");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategoryWallpaperActivity.class);
                // This putExtra overload needs Category to be Serializable or Parcelable; the
                // receiver reads it under the same "category" key.
                intent.putExtra("category", category);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView count;

        CategoryViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvCategoryName);
            count = itemView.findViewById(R.id.tvWallpaperCount);
        }
    }
}
