/*
 * Drives a grid of square image cells in which tapping a thumbnail selects or deselects it. The
 * selection state is shared through PhotoPathRegistry.Companion: pathIndexMap maps each path to
 * its 1-based selection number, pathList records the order of selection, and pathPoints keeps up
 * to two Points per path. bind reads this state to show or hide the number badge and records
 * Points. onImageClick changes the state, reports to the ImageSelectionListener and calls
 * notifyDataSetChanged so that every cell rebinds with fresh numbers. A static timestamp behind
 * ClickTimer limits the limit toasts to one per 2000 ms across all holders.
 */
package app.picker;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import collage.picker.AppSettings;
import collage.picker.StringIds;

import com.makeramen.roundedimageview.RoundedImageView;

import app.gallery.FeatureFlags;
import app.gallery.MediaImages;
import app.gallery.PhotoPathRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import utils.ImageLoader;
import utils.ScreenUtils;

import views.RoundedItemBinding;

public final class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * All holders use this to read and write the static lastClickTime, so the toast throttle is
     * shared and not kept per cell.
     */
    public static final ClickTimer CLICK_TIMER = new ClickTimer(null);
    private static final String TAG = PickerAdapter.class.getName();
    /**
     * Milliseconds of the last limit toast. It starts at 0, so the first toast always passes the
     * 2000 ms check.
     */
    private static long lastClickTime;
    private FragmentActivity activity;
    private ArrayList<PickerItem> items;
    private ImageSelectionListener listener;
    private boolean singleSelection;
    private RecyclerView recyclerView;
    /**
     * Only appears in a log line in onCreateViewHolder; it does not affect layout.
     */
    private final int spacing;
    /**
     * PickerFragment passes its initialIndex here, so that value becomes the x of every Point
     * recorded by bind.
     */
    private int gridWidth;

    /**
     * gridWidth is also recorded as the x of each selection Point.
     */
    public PickerAdapter(RecyclerView recyclerView, FragmentActivity activity, ArrayList<PickerItem> items, int spacing, boolean singleSelection, int gridWidth) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerview");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(items, "items");
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.items = items;
        this.spacing = spacing;
        this.singleSelection = singleSelection;
        this.gridWidth = gridWidth;
    }

    /**
     * The column count must match the span count given to the GridLayoutManager in PickerFragment,
     * or the squares would not fill a row exactly.
     */
    private final int getSpanCount() {
        return ScreenUtils.isTablet() ? 4 : 3;
    }

    /**
     * Returns the width of the whole default display in pixels, not the RecyclerView's width, so
     * parent padding is not subtracted.
     */
    public final int getScreenWidth(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "fragmentActivity");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public final ImageSelectionListener getListener() {
        return this.listener;
    }

    public final void setListener(ImageSelectionListener imageSelectionListener) {
        this.listener = imageSelectionListener;
    }

    /**
     * Replaces the list without notifying RecyclerView. The caller must call notifyDataSetChanged
     * afterwards, as PickerFragment.updateItems does.
     */
    public final void setItems(ArrayList<PickerItem> items) {
        Intrinsics.checkNotNullParameter(items, "<set-?>");
        this.items = items;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        RoundedItemBinding roundedItemBinding = RoundedItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(roundedItemBinding, "inflate(LayoutInflater.f….context), parent, false)");
        // Each cell is a square whose side is the screen width divided by the column count, using
        // integer division. For example, 1080 px across 3 columns gives 360 x 360, and 1080 px
        // across 4 columns gives 270 x 270. Any leftover pixels are dropped.
        int spanCount = getSpanCount();
        int screenWidth = getScreenWidth(this.activity);
        Log.d("recycler_size : before", "item view" + roundedItemBinding.getRoot().getWidth() + "parent" + viewGroup);
        roundedItemBinding.getRoot().getLayoutParams().width = screenWidth / spanCount;
        roundedItemBinding.getRoot().getLayoutParams().height = screenWidth / spanCount;
        Log.d("recycler_size: ", "parent width: " + roundedItemBinding.getRoot().getWidth() + "interitem spacing" + this.spacing + "itemsize" + roundedItemBinding.getRoot().getLayoutParams().height);
        return new PickerViewHolder(this, roundedItemBinding, this.singleSelection, this.gridWidth);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (holder instanceof PickerViewHolder) {
            Log.e("position", "->->" + position);
            ((PickerViewHolder) holder).bind(this.items.get(position), holder, position, true);
        }
    }

    /**
     * Keeps the adapter only through a WeakReference, so a holder never keeps a detached adapter
     * alive. Every use checks get() for null.
     */
    public static final class PickerViewHolder extends RecyclerView.ViewHolder {
        private final int CLICK_DELAY;
        private RoundedItemBinding binding;
        private WeakReference<PickerAdapter> recyclerViewAdapter;
        private ImageSelectionListener listener;
        /**
         * Set to false when a click hits an unsupported image.
         */
        private boolean selectable;
        private boolean singleSelection;
        private int gridWidth;

        public PickerViewHolder(PickerAdapter recyclerViewAdapter, RoundedItemBinding binding, boolean singleSelection, int gridWidth) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(recyclerViewAdapter, "recyclerViewAdapter");
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
            this.recyclerViewAdapter = new WeakReference(recyclerViewAdapter);
            this.CLICK_DELAY = 1500;
            this.singleSelection = singleSelection;
            this.gridWidth = gridWidth;
        }

        /**
         * Does nothing when pointList is null, which happens when the deselected path never had
         * Points recorded. Otherwise it forwards the list and then rebinds the whole grid so the
         * remaining badges show their new numbers.
         */
        private final void notifyPointsChanged(ArrayList<Point> pointList) {
            RecyclerView.Adapter adapter;
            if (pointList != null) {
                ImageSelectionListener imageSelectionListener = this.listener;
                if (imageSelectionListener != null) {
                    imageSelectionListener.onPointListChanged(pointList);
                }
                WeakReference<PickerAdapter> weakReference = this.recyclerViewAdapter;
                if (!(weakReference == null || (adapter = weakReference.get()) == null)) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Reports the holder's current position with isSelected always true, then rebinds every
         * cell. getAdapterPosition returns NO_POSITION (-1) if the holder has already been
         * detached.
         */
        private final void notifySelectionChanged() {
            RecyclerView.Adapter adapter;
            ImageSelectionListener imageSelectionListener = this.listener;
            if (imageSelectionListener != null) {
                imageSelectionListener.onItemSelected(getAdapterPosition(), true);
            }
            WeakReference<PickerAdapter> weakReference = this.recyclerViewAdapter;
            if (!(weakReference == null || (adapter = weakReference.get()) == null)) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Renumbers pathIndexMap from pathList in order, starting at 1. A path that appears twice
         * keeps its first number, and the counter only advances for new paths. Example: pathList
         * [a, c] after b was removed gives a=1, c=2. The parameter is read only for the log line.
         */
        private final void rebuildSelectionMap(HashMap<String, Integer> hashMap) {
            PhotoPathRegistry.Companion n = PhotoPathRegistry.Companion;
            n.getPathIndexMap().clear();
            int i = 0;
            for (String path : n.getPathList()) {
                PhotoPathRegistry.Companion n2 = PhotoPathRegistry.Companion;
                if (!n2.getPathIndexMap().containsKey(path)) {
                    i++;
                    n2.getPathIndexMap().put(path, Integer.valueOf(i));
                }
                Log.d(PickerAdapter.TAG, "  resetMapSize: " + hashMap.size());
            }
        }

        /**
         * Removes the path from the map and every copy of it from pathList, keeping the order of
         * the others. The survivors are gathered into a new list first because removing during the
         * for-each would throw ConcurrentModificationException. The same list object is then
         * refilled in place.
         */
        private final void removeSelection(String removedPath) {
            PhotoPathRegistry.Companion n = PhotoPathRegistry.Companion;
            n.getPathIndexMap().remove(removedPath);
            ArrayList<String> keptPaths = new ArrayList<>();
            for (String path : n.getPathList()) {
                if (!path.equals(removedPath)) {
                    keptPaths.add(path);
                }
            }
            PhotoPathRegistry.Companion n2 = PhotoPathRegistry.Companion;
            n2.getPathList().clear();
            n2.getPathList().addAll(keptPaths);
        }

        public final void bind(PickerItem pickerItem, RecyclerView.ViewHolder viewHolder, int position, boolean z) {
            PickerAdapter recyclerViewAdapter2;
            Intrinsics.checkNotNullParameter(pickerItem, "item");
            Intrinsics.checkNotNullParameter(viewHolder, "holder");
            View view = this.itemView;
            WeakReference<PickerAdapter> weakReference = this.recyclerViewAdapter;
            // The listener is fetched again from the adapter on each bind, so a setListener call
            // made after the holders were created still takes effect. It becomes null if the
            // adapter has been garbage-collected.
            this.listener = (weakReference == null || (recyclerViewAdapter2 = weakReference.get()) == null) ? null : recyclerViewAdapter2.getListener();
            String tag = PickerAdapter.TAG;
            PhotoPathRegistry.Companion n = PhotoPathRegistry.Companion;
            Log.d(tag, "  selectedImageListSize: " + n.getPathIndexMap().size());
            Log.i(PickerAdapter.TAG, "  fun bind images : from Item: " + pickerItem.getPath());
            Log.i("robin-->", "  DataManager.selectedImagesMap size " + n.getPathIndexMap().size());
            if (n.getPathIndexMap().containsKey(pickerItem.getPath())) {
                Log.i("robin-->", "  containsKey yes  path: " + pickerItem.getPath());
                Log.d(PickerAdapter.TAG, " selectedPath: " + pickerItem.getPath() + " position: " + position);
                // 0 is View.VISIBLE. The badge layout appears only for paths that have a selection
                // number.
                this.binding.contentLayout.setVisibility(0);
                Integer num = n.getPathIndexMap().get(pickerItem.getPath());
                // The 1-based selection number is shown only when singleSelection is false;
                // otherwise the badge is blank.
                if (!this.singleSelection) {
                    this.binding.titleText.setText("" + num);
                } else {
                    this.binding.titleText.setText("");
                }
                if (n.getPathPoints().containsKey(pickerItem.getPath())) {
                    ArrayList<Point> arrayList = n.getPathPoints().get(pickerItem.getPath());
                    Intrinsics.checkNotNull(arrayList);
                    // A Point (gridWidth, position) is appended only while the list holds fewer
                    // than two, so each path keeps at most two Points. The first bind creates
                    // [p1], the next adds p2, and later rebinds leave the list unchanged.
                    if (arrayList.size() < 2) {
                        arrayList.add(new Point(this.gridWidth, position));
                        n.getPathPoints().put(pickerItem.getPath(), arrayList);
                    }
                    ArrayList<Point> arrayList2 = n.getPathPoints().get(pickerItem.getPath());
                    Intrinsics.checkNotNull(arrayList2);
                    Log.i("robin-->", " selectedImagesPositionMap   point: " + arrayList2.size());
                } else {
                    ArrayList<Point> arrayList3 = new ArrayList<>();
                    arrayList3.add(new Point(this.gridWidth, position));
                    n.getPathPoints().put(pickerItem.getPath(), arrayList3);
                    ArrayList<Point> arrayList4 = n.getPathPoints().get(pickerItem.getPath());
                    Intrinsics.checkNotNull(arrayList4);
                    Log.i("robin-->", " selectedImagesPositionMap   point: " + arrayList4.size());
                }
            } else {
                Log.i("robin-->", " containsKey no   path: " + pickerItem.getPath());
                Log.d(PickerAdapter.TAG, " not selectedPath: " + pickerItem.getPath() + "  position: " + position);
                // 4 is View.INVISIBLE. The badge keeps its space in the layout but is hidden for
                // unselected paths.
                this.binding.contentLayout.setVisibility(4);
            }
            ImageLoader.Companion n2 = ImageLoader.companion;
            String path = pickerItem.getPath();
            RoundedImageView roundedImageView = this.binding.thumbnailImage;
            Intrinsics.checkNotNullExpressionValue(roundedImageView, "binding.pickerImageViewimageView");
            n2.loadImage(path, roundedImageView, null);
            // The listener is reattached on every bind and captures this bind's item, so a
            // recycled holder always acts on the item it currently shows.
            this.binding.thumbnailImage.setOnClickListener(clickedView -> onImageClick(pickerItem, view, this, clickedView));
        }

        private static void onImageClick(PickerItem pickerItem, View view, PickerViewHolder pickerViewHolder, View clickedView) {
            Intrinsics.checkNotNullParameter(pickerItem, "$item");
            Intrinsics.checkNotNullParameter(view, "$this_with");
            Intrinsics.checkNotNullParameter(pickerViewHolder, "this$0");
            ImageLoader.Companion n = ImageLoader.companion;
            // The && binds tighter than ||, so the image is rejected when its path is marked TRUE
            // in failedUrls or when MediaImages reports it is not decodable. In that case the
            // toast appears and the selection state is not changed.
            if (n.getFailedUrls().get(pickerItem.getPath()) != null && Intrinsics.areEqual(n.getFailedUrls().get(pickerItem.getPath()), Boolean.TRUE) || !MediaImages.Companion.isDecodableImage(pickerItem.getPath())) {
                Toast.makeText(view.getContext(), "Unsupported image !", 0).show();
                pickerViewHolder.selectable = false;
                Log.i("handle_selection", " ImageUtils.corruptedImages.get(selectedItem.path) == true");
                return;
            }
            // Single selection mode: drop any previous selection first
            if (pickerViewHolder.singleSelection) {
                PhotoPathRegistry.Companion.getPathIndexMap().clear();
            }
            PhotoPathRegistry.Companion n2 = PhotoPathRegistry.Companion;
            // The count is read before anything is added, so a new selection gets size + 1. With
            // two selected, the next one gets number 3.
            int size = n2.getPathIndexMap().size();
            // The order of steps matters. The path is pruned from pathList before renumbering,
            // since rebuildSelectionMap reads that list. The path's Points are read and reported
            // before they are removed from pathPoints.
            if (n2.getPathIndexMap().containsKey(pickerItem.getPath())) {
                Log.d(PickerAdapter.TAG, " remove image path");
                pickerViewHolder.removeSelection(pickerItem.getPath());
                pickerViewHolder.rebuildSelectionMap(n2.getPathIndexMap());
                pickerViewHolder.notifyPointsChanged(n2.getPathPoints().get(pickerItem.getPath()));
                n2.getPathPoints().remove(pickerItem.getPath());
            } else {
                // When the selection count equals ScreenUtils.defaultSize, this branch takes
                // precedence over the column-count limit below and shows a throttled toast using
                // the string resource.
                int defaultSize = ScreenUtils.defaultSize;
                if (size == defaultSize) {
                    if (size == defaultSize) {
                        long currentTimeMillis = System.currentTimeMillis();
                        ClickTimer clickTimer = PickerAdapter.CLICK_TIMER;
                        // A toast is shown only if at least 2000 ms have passed since the last
                        // one. Taps at 0, 1500 and 2100 ms after the previous toast produce toasts
                        // at 0 and 2100 only.
                        if (currentTimeMillis - clickTimer.getLastClickTime() >= 2000L) {
                            clickTimer.setLastClickTime(System.currentTimeMillis());
                            Toast.makeText(view.getContext(), view.getContext().getString(StringIds.appNameString), 0).show();
                        }
                    }
                } else if (size >= AppSettings.instance.getColumnCount() && !FeatureFlags.enabled) {
                    long currentTimeMillis2 = System.currentTimeMillis();
                    ClickTimer clickTimer2 = PickerAdapter.CLICK_TIMER;
                    if (currentTimeMillis2 - clickTimer2.getLastClickTime() >= 2000L) {
                        clickTimer2.setLastClickTime(System.currentTimeMillis());
                        Toast.makeText(view.getContext(), "Reached selection limit", 0).show();
                    }
                } else {
                    if (!n2.getPathIndexMap().containsKey(pickerItem.getPath())) {
                        n2.getPathIndexMap().put(pickerItem.getPath(), Integer.valueOf(size + 1));
                    }
                    // Appending records the selection order that rebuildSelectionMap later uses to
                    // renumber.
                    n2.getPathList().add(pickerItem.getPath());
                    Log.d(PickerAdapter.TAG, "  selectedImageListSize: " + n2.getPathIndexMap().size());
                    pickerViewHolder.notifySelectionChanged();
                }
            }
        }
    }

    /**
     * Instance accessors over one static field, so every ClickTimer reads and writes the same
     * timestamp. The public constructor takes a marker that may be null and delegates to the
     * private one.
     */
    public static final class ClickTimer {
        private ClickTimer() {
        }

        public ClickTimer(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final long getLastClickTime() {
            return PickerAdapter.lastClickTime;
        }

        public final void setLastClickTime(long j) {
            PickerAdapter.lastClickTime = j;
        }
    }
}
