/*
 * Binds Wallpaper items to grid cells inflated from item_wallpaper and loads each thumbnail URL
 * into the cell's ImageView with Glide. Taps go to an optional listener, set after construction,
 * which receives only the cell view and its position. Callers then use getWallpaper with that
 * position to get the item itself.
 */
package developer.shivam.wallstack.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import developer.shivam.wallstack.R;
import developer.shivam.wallstack.model.Wallpaper;

import java.util.List;

/**
 * A grid cell per wallpaper showing its thumbnail. A tap is handed to the OnWallpaperClickListener
 * with the cell and its position.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {

    private Context context;
    private List<Wallpaper> wallpapers;
    /**
     * Null until setOnWallpaperClickListener is called; taps before that do nothing.
     */
    private OnWallpaperClickListener listener;

    public WallpaperAdapter(Context context, List<Wallpaper> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    /**
     * Maps a position reported to the listener back to its item; a position outside the list
     * throws IndexOutOfBoundsException.
     */
    public Wallpaper getWallpaper(int position) {
        return wallpapers.get(position);
    }

    public void setOnWallpaperClickListener(OnWallpaperClickListener listener) {
        this.listener = listener;
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WallpaperViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(final WallpaperViewHolder holder, int position) {
        // The load runs asynchronously. into() on a reused ImageView replaces any earlier request
        // for it, so a recycled cell doesn't end up showing the previous item's thumbnail.
        Glide.with(context).load(wallpapers.get(position).getThumbnail()).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time rather than captured at bind, so inserts or
                    // removals since binding still report the current index. It can be NO_POSITION
                    // (-1) while the adapter is updating.
                    listener.onWallpaperClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    /**
     * Callers implement this to react to a tapped cell; pair the position with getWallpaper to get
     * the item.
     */
    public interface OnWallpaperClickListener {
        void onWallpaperClick(View v, int position);
    }

    static class WallpaperViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;

        WallpaperViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
        }
    }
}
