/*
 * Shows a list of ImagePath items as square image tiles in a RecyclerView. The adapter keeps the
 * list it is given, not a copy, and every change through setPaths, addItem or removeItem refreshes
 * the whole list. Each ImageViewHolder loads its image with GlideImageLoader. On a click, the
 * holder finds the item at its current position and passes it to the adapter's PathListener.
 */
package app.picker2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.permissions.MediaPickerLayouts;

import app.picker3.GlideImageLoader;

import logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import databinding.ItemImageBinding;

public final class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final ImageAdapterCompanion companion = new ImageAdapterCompanion(null);
    private static final String TAG = ImageAdapter.class.getName();
    /**
     * Read directly by getItemCount, onBindViewHolder and the click handler, so changes made to
     * this list from outside show up without a notify call.
     */
    private ArrayList<ImagePath> paths;
    /**
     * May be null, in which case item clicks are silently dropped.
     */
    private PathListener listener;

    public ImageAdapter(ArrayList<ImagePath> paths) {
        this.paths = paths;
    }

    public final ArrayList<ImagePath> getPaths() {
        return this.paths;
    }

    public final void setPaths(ArrayList<ImagePath> arrayList) {
        this.paths = arrayList;
        notifyDataSetChanged();
    }

    public final PathListener getListener() {
        return this.listener;
    }

    public final void setListener(PathListener listener) {
        this.listener = listener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to itself later.
        View view = LayoutInflater.from(parent.getContext()).inflate(MediaPickerLayouts.IMAGE_ITEM, parent, false);
        // Width and height both take the parent's height, making each tile square: a parent 120 px
        // tall yields 120x120 tiles.
        view.getLayoutParams().width = parent.getHeight();
        view.getLayoutParams().height = parent.getHeight();
        ItemImageBinding binding = ItemImageBinding.bind(view);
        return new ImageViewHolder(this, binding);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates ImageViewHolder, so this check always passes here.
        if (holder instanceof ImageViewHolder) {
            ImagePath it = this.paths.get(position);
            ((ImageViewHolder) holder).bind(it);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.paths.size();
    }

    public final void addItem(ImagePath selectedItem) {
        this.paths.add(selectedItem);
        notifyDataSetChanged();
    }

    /**
     * ArrayList.remove uses ImagePath.equals, so this removes the first entry whose path matches
     * ignoring case. If nothing matches, the list is unchanged but a refresh still happens.
     */
    public final void removeItem(ImagePath selectedItem) {
        this.paths.remove(selectedItem);
        notifyDataSetChanged();
    }

    public static final class ImageAdapterCompanion {
        private ImageAdapterCompanion() {
        }

        public ImageAdapterCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        private ItemImageBinding binding;
        /**
         * A weak reference, so a holder does not keep the adapter alive; once the adapter is
         * collected, clicks do nothing.
         */
        private WeakReference<ImageAdapter> recyclerViewAdapterRef;

        public ImageViewHolder(ImageAdapter recyclerViewAdapter, ItemImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.recyclerViewAdapterRef = new WeakReference<>(recyclerViewAdapter);
        }

        /**
         * Called on every bind, so a recycled holder's old click listener is replaced and always
         * refers to the current holder.
         */
        public final void bind(ImagePath path) {
            Logger.log("image to load: " + path.getPath());
            GlideImageLoader.Companion.load(path.getPath(), this.binding.image, null);
            this.binding.container.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    ImageAdapter.ImageViewHolder.onItemClick(ImageAdapter.ImageViewHolder.this, view);
                }
            });
        }

        /**
         * Reads the position when the click happens rather than when the item was bound, so
         * inserts and removals since binding are taken into account. NO_POSITION, a cleared
         * adapter reference or a missing listener each end the click without a callback.
         */
        private static final void onItemClick(ImageViewHolder holder, View view) {
            ImageAdapter recyclerViewAdapter = holder.recyclerViewAdapterRef.get();
            ArrayList<ImagePath> paths = recyclerViewAdapter != null ? recyclerViewAdapter.getPaths() : null;
            int position = holder.getAdapterPosition();
            ImagePath path = paths != null && position != RecyclerView.NO_POSITION ? paths.get(position) : null;
            if (path != null) {
                ImageAdapter recyclerViewAdapter2 = holder.recyclerViewAdapterRef.get();
                PathListener listener = recyclerViewAdapter2 != null ? recyclerViewAdapter2.getListener() : null;
                if (listener != null) {
                    listener.onPathSelected(path);
                }
            }
        }
    }
}
