/*
 * RecyclerView adapter that shows MediaItem thumbnails as square cells sized to the RecyclerView's
 * height, and reports taps to an ItemClickListener. The adapter keeps the caller's list by
 * reference, so addItem, removeItem and setItems change that list and refresh every row with
 * notifyDataSetChanged. Each view holder keeps only a weak reference back to the adapter, and
 * looks up the tapped item and the current listener when the tap happens.
 */
package mediapicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.permissions.MediaPickerLayouts;

import app.picker3.GlideImageLoader;

import databinding.ItemImageBinding;

import logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Companion companion = new Companion();

    private static final String TAG = PhotoAdapter.class.getName();

    @NotNull
    private ArrayList<MediaItem> items;

    @Nullable
    private ItemClickListener listener;


    public final void addItem(@NotNull MediaItem selectedItem) {
        this.items.add(selectedItem);
        notifyDataSetChanged();
    }

    public final ArrayList<MediaItem> getItems() {
        return this.items;
    }

    public final ItemClickListener getListener() {
        return this.listener;
    }

    public final void setItems(@NotNull ArrayList<MediaItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public PhotoAdapter(@NotNull ArrayList<MediaItem> items) {
        this.items = items;
    }

    public final void removeItem(@NotNull MediaItem selectedItem) {
        // remove uses MediaItem.equals, so the first item whose path matches ignoring case is
        // removed, not necessarily the same instance.
        this.items.remove(selectedItem);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final void setListener(@Nullable ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoViewHolder) {
            ((PhotoViewHolder) holder).bind(this.items.get(position));

        }
    }


    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(MediaPickerLayouts.ITEM_IMAGE, parent, false);
        // Both dimensions take the parent's current height, so cells are square and fill the
        // list's height; a parent not yet laid out gives 0.
        view.getLayoutParams().width = parent.getHeight();
        view.getLayoutParams().height = parent.getHeight();
        ItemImageBinding binding = ItemImageBinding.bind(view);

        return new PhotoViewHolder(this, binding);
    }


    public static final class Companion{

        private Companion(){

        }
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ItemImageBinding binding;
        private WeakReference<PhotoAdapter> adapterRef;

        public PhotoViewHolder(@NotNull PhotoAdapter recyclerViewAdapter, @NotNull ItemImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // A weak reference, so the holder does not keep the adapter reachable; every use
            // checks it for null.
            adapterRef = new WeakReference<>(recyclerViewAdapter);
        }

        private static final void handleClick(@NotNull PhotoViewHolder viewHolder, View view) {
            PhotoAdapter adapter = viewHolder.adapterRef.get();
            ArrayList<MediaItem> arrayList = adapter != null ? adapter.getItems() : null;
            // NO_POSITION means the holder has no current adapter position; the item is then
            // skipped and no callback fires.
            MediaItem clickedItem = arrayList != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION
                    ? arrayList.get(viewHolder.getAdapterPosition()) : null;
            if (clickedItem != null) {
                PhotoAdapter currentAdapter = viewHolder.adapterRef.get();
                ItemClickListener itemClickListener = currentAdapter != null ? currentAdapter.getListener() : null;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(clickedItem);
                }
            }
        }

        public final void bind(@NotNull MediaItem item) {
            Logger.log("image to load: " + item.getPath());
            GlideImageLoader.Companion.load(item.getPath(), binding.thumbnail, null);
            // A new click listener replaces the old one on each bind. The item is resolved from
            // the adapter position at tap time, not captured here.
            binding.container.setOnClickListener(view -> handleClick(PhotoViewHolder.this,
                    view));
        }
    }
}
