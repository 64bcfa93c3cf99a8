/*
 * Binds a list of drawable ids to image rows. Each row's view is itself the ImageView, Glide loads
 * the id into it, and a tap reports that id to the listener given at construction. The list is
 * held by reference, so the count and the binding follow whatever the caller's list holds when the
 * rows are bound.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelnotra.musicmedia.knocklockscreen.R;

import java.util.ArrayList;

/**
 * Shows each bundled wallpaper as a thumbnail. A tap hands the wallpaper's drawable id to the
 * listener.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {

    public interface OnWallpaperClickListener {
        void onWallpaperClick(int wallpaperId);
    }

    /**
     * Positions index straight into this list, and getItemCount reports its size.
     */
    private final ArrayList<Integer> wallpaperIds;
    private final Context context;
    private final OnWallpaperClickListener listener;

    public WallpaperAdapter(ArrayList<Integer> wallpaperIds, Context context, OnWallpaperClickListener listener) {
        this.wallpaperIds = wallpaperIds;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final on each bind, so a recycled holder's listener is replaced with the id
        // of its new position.
        final int wallpaperId = wallpaperIds.get(position);
        Glide.with(context).load(wallpaperId).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWallpaperClick(wallpaperId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return wallpaperIds.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        ViewHolder(View itemView) {
            super(itemView);
            // The item layout's root view must be an ImageView, or this cast throws
            // ClassCastException.
            thumbnail = (ImageView) itemView;
        }
    }
}
