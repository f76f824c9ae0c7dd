/*
 * Shows the chosen images as square cells, with a remove button on each. Tapping remove only
 * reports the current item to ItemRemoveListener. The list itself changes only through removeItem
 * or setItems, and each of those rebinds every cell.
 */
package app.picker;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

import utils.ImageLoader;

import views.ImageItemBinding;

public final class SelectedItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = PickerAdapter.class.getName();
    /**
     * Companion holder that declares no methods.
     */
    public static final SelectedItemsCompanion FACTORY = new SelectedItemsCompanion(null);
    private ArrayList<PickerItem> items;
    private ItemRemoveListener listener;

    public SelectedItemsAdapter(ArrayList<PickerItem> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "items");
        this.items = arrayList;
    }

    public final ArrayList<PickerItem> getItems() {
        return this.items;
    }

    /**
     * Replaces the list reference and rebinds every cell at once.
     */
    public final void setItems(ArrayList<PickerItem> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "items");
        this.items = arrayList;
        notifyDataSetChanged();
    }

    public final void removeItem(PickerItem pickerItem) {
        Intrinsics.checkNotNullParameter(pickerItem, "selectedItem");
        // ArrayList.remove uses PickerItem.equals, so the first item whose path matches regardless
        // of case is removed. If nothing matches, nothing is removed, but the grid is still
        // redrawn.
        this.items.remove(pickerItem);
        notifyDataSetChanged();
    }

    public final ItemRemoveListener getListener() {
        return this.listener;
    }

    public final void setListener(ItemRemoveListener itemRemoveListener) {
        this.listener = itemRemoveListener;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        ImageItemBinding imageItemBinding = ImageItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(imageItemBinding, "inflate(LayoutInflater.f….context), parent, false)");
        // The cell side comes from the parent's current height. A 120 px tall parent gives 120 x
        // 120 cells, and a parent that has not been laid out yet reports 0.
        imageItemBinding.getRoot().getLayoutParams().width = viewGroup.getHeight();
        imageItemBinding.getRoot().getLayoutParams().height = viewGroup.getHeight();
        return new SelectedViewHolder(this, imageItemBinding);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        if (viewHolder instanceof SelectedViewHolder) {
            Log.e("position", "** " + i);
            ((SelectedViewHolder) viewHolder).bind(this.items.get(i));
        }
    }

    public static final class SelectedViewHolder extends RecyclerView.ViewHolder {
        private ImageItemBinding binding;
        /**
         * Weak link to the adapter, checked for null on each click.
         */
        private WeakReference<SelectedItemsAdapter> recyclerViewAdapter;

        public SelectedViewHolder(SelectedItemsAdapter selectedItemsAdapter, ImageItemBinding imageItemBinding) {
            super(imageItemBinding.getRoot());
            Intrinsics.checkNotNullParameter(selectedItemsAdapter, "recyclerViewAdapter");
            Intrinsics.checkNotNullParameter(imageItemBinding, "binding");
            this.binding = imageItemBinding;
            this.recyclerViewAdapter = new WeakReference(selectedItemsAdapter);
        }

        public final void bind(PickerItem pickerItem) {
            Intrinsics.checkNotNullParameter(pickerItem, "item");
            Logger.log("image to load: " + pickerItem.getPath());
            ImageLoader.Companion n = ImageLoader.companion;
            String path = pickerItem.getPath();
            ImageView imageView = this.binding.imageView;
            Intrinsics.checkNotNullExpressionValue(imageView, "binding.pickerImageView");
            n.loadImage(path, imageView, null);
            // Reattached on every bind, and the listener reads the position when clicked, so a
            // recycled or shifted holder removes whatever it shows at that moment.
            this.binding.actionButton.setOnClickListener(view -> onRemoveClick(this, view));
        }

        private static final void onRemoveClick(SelectedViewHolder selectedViewHolder, View view) {
            PickerItem pickerItem;
            ArrayList<PickerItem> items;
            Intrinsics.checkNotNullParameter(selectedViewHolder, "this$0");
            SelectedItemsAdapter it = selectedViewHolder.recyclerViewAdapter.get();
            int position = selectedViewHolder.getAdapterPosition();
            // The item is null if the adapter has been collected or the holder has no position
            // (NO_POSITION, for example during a pending removal), and then no callback is made.
            if (it == null || (items = it.getItems()) == null || position == RecyclerView.NO_POSITION) {
                pickerItem = null;
            } else {
                pickerItem = items.get(position);
            }
            if (pickerItem != null) {
                SelectedItemsAdapter it2 = selectedViewHolder.recyclerViewAdapter.get();
                ItemRemoveListener listener = it2 == null ? null : it2.getListener();
                if (listener != null) {
                    listener.onRemoveItem(pickerItem);
                }
            }
        }
    }

    /**
     * Companion holder with only constructors and no methods.
     */
    public static final class SelectedItemsCompanion {
        private SelectedItemsCompanion() {
        }

        public SelectedItemsCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
