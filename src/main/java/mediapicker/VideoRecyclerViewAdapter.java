/*
 * RecyclerView adapter for a grid of video thumbnails. Cells are square, sized to the screen width
 * divided by the column count, and each shows a thumbnail, a duration label and a selection
 * indicator. Selection state lives in the SelectionListener: bind asks whether a position is
 * selected, and a tap calls onItemSelected and then notifyItemChanged so the row rebinds. With
 * showSelection set, position 0 shows a fixed drawable instead of a thumbnail, and paths recorded
 * as failed by GlideImageLoader are shown blank.
 */
package mediapicker;

import android.app.Activity;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.permissions.MediaPickerDrawables;
import app.permissions.MediaPickerLayouts;

import app.picker3.GlideImageLoader;

import databinding.ItemVideoBinding;

import app.util.DeviceUtil;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class VideoRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Companion companion = new Companion();

    private static final String TAG = VideoRecyclerViewAdapter.class.getName();

    private ArrayList<MediaItem> items;

    private final boolean showSelection;
    private final float cornerRadius;
    private RecyclerView recyclerView;
    private FragmentActivity activity;
    private SelectionListener listener;
    private final int itemSpacing;
    private final int spanCount;
    private final String appName;

    public VideoRecyclerViewAdapter(@NotNull RecyclerView recyclerview, @NotNull FragmentActivity activity, @NotNull ArrayList<MediaItem> items, int itemSpacing, int spanCount, boolean showSelection, float cornerRadius,@NotNull String appName) {
        this.recyclerView = recyclerview;
        this.activity = activity;
        this.items = items;
        this.itemSpacing = itemSpacing;
        this.spanCount = spanCount;
        this.showSelection = showSelection;
        this.cornerRadius = cornerRadius;
        this.appName = appName;
    }

    // Tablets show one extra column.
    private int getColumnCount() {
        // With spanCount 3, a tablet gets 4 columns.
        return DeviceUtil.INSTANCE.isTablet(this.activity) ? (this.spanCount + 1) : this.spanCount;
    }

    public final int getScreenWidth( @NotNull Activity fragmentActivity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The default display's full pixel width is used, not the RecyclerView's width, so parent
        // padding is not subtracted.
        fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }


    public final SelectionListener getListener() {
        return listener;
    }

    public final void setListener(SelectionListener selectionListener) {
        listener=selectionListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bind(this.items.get(position), position, this.showSelection, this.cornerRadius, this.appName);
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {


        View videoview = LayoutInflater.from(parent.getContext()).inflate(MediaPickerLayouts.ITEM_VIDEO, parent, false);

        // Square items that split the screen width between the columns.
        int itemSize = getScreenWidth((Activity) activity) / getColumnCount();

        Log.d("recycler_size : before", "item view" + videoview.getWidth() + "parent" + parent);

        // A 1080-pixel-wide screen with 3 columns gives 360x360 cells; integer division drops any
        // remainder.
        videoview.getLayoutParams().width = itemSize;
        videoview.getLayoutParams().height = itemSize;

        Log.d("recycler_size: ", "parent width: " + videoview.getWidth() + "interitem spacing" + this.itemSpacing + "itemsize" + videoview.getLayoutParams().height);
        ItemVideoBinding binding= ItemVideoBinding.bind(videoview);
    return new VideoViewHolder(this,binding);
    }

    public static final class Companion{

        private Companion(){

        }
    }

    public static final class VideoViewHolder extends RecyclerView.ViewHolder {

        /**
         * Elapsed-realtime timestamp of the last accepted tap, used by the one-second gate in
         * handleClick.
         */
        private long lastClickTime;
        private boolean isClickLocked;
        private CoroutineScope imageScope;
        private CoroutineScope textScope;
        private ItemVideoBinding binding;
        private WeakReference<VideoRecyclerViewAdapter> adapterRef;

        public VideoViewHolder(@NotNull VideoRecyclerViewAdapter recyclerViewAdapter, @NotNull ItemVideoBinding binding) {
            super(binding.getRoot());
            this.imageScope = CoroutineScopeKt.CoroutineScope(JobKt.Job(null).plus(Dispatchers.getMain()));
            this.textScope = CoroutineScopeKt.CoroutineScope(JobKt.Job(null).plus(Dispatchers.getIO()));
            this.binding = binding;
            // A weak back reference, checked for null before each use.
            adapterRef = new WeakReference<>(recyclerViewAdapter);
        }

        /**
         * listener is the one captured when the row was last bound, not read again from the
         * adapter.
         */
        private static final void handleClick(@NotNull VideoViewHolder viewHolder,
                @Nullable SelectionListener listener, View view) {
            // Ignore clicks that come less than a second after the last handled one.
            if (!viewHolder.isClickLocked && SystemClock.elapsedRealtime() - viewHolder.lastClickTime>= 1000L) {
                // The timestamp is updated before the callbacks run. After a tap at 0 ms, a tap at
                // 600 ms is dropped and one at 1000 ms is handled.
                viewHolder.lastClickTime = SystemClock.elapsedRealtime();
                if(listener!=null)
                listener.onItemSelected(viewHolder.getAdapterPosition());

                Reference wrf = viewHolder.adapterRef;
                VideoRecyclerViewAdapter adapter = (wrf != null) ? (VideoRecyclerViewAdapter) wrf.get() : null;
                if (adapter != null) {
                    // Rebinds this row so bind reads the updated selection from the listener.
                    adapter.notifyItemChanged(viewHolder.getAdapterPosition());
                }
            }
        }

        public final void bind(@NotNull MediaItem item, int position, boolean showSelection, float cornerRadius, @NotNull String appName) {
            View itemView = this.itemView;
            Reference wrf = this.adapterRef;
            VideoRecyclerViewAdapter adapter = (wrf != null) ? (VideoRecyclerViewAdapter) wrf.get() : null;
            SelectionListener listener = adapter != null ? adapter.getListener() : null;
            // Selection is looked up by adapter position. isSelected stays null without a
            // listener, which the check below treats as not selected.
            Boolean isSelected = listener != null ? listener.isSelected(this.getAdapterPosition()) : null;

            binding.thumbnail.setCornerRadius(cornerRadius);
            binding.cardView.setCornerRadius(cornerRadius);

            if (binding.cardView.getCornerRadius() < cornerRadius)
                binding.cardView.setCornerRadius(cornerRadius);

            if (appName.equals("Color pop"))
                binding.selectionIndicator.setBackgroundResource(MediaPickerDrawables.COLOR_POP_BACKGROUND);

            Log.d("selection_debug", "bind: " + isSelected);
            // INVISIBLE rather than GONE keeps the indicator's space, so cells do not shift when
            // selection changes.
            if (Boolean.TRUE.equals(isSelected))
                binding.selectionIndicator.setVisibility(View.VISIBLE);
            else
                binding.selectionIndicator.setVisibility(View.INVISIBLE);

            // The first item shows a fixed drawable instead of a thumbnail.
            if ((position == 0) && (showSelection)) {
                // The position passed to bind decides this, so only row 0 gets the fixed drawable,
                // and its duration is hidden.
                binding.thumbnail.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(),
                        MediaPickerDrawables.DEFAULT_IMAGE));
                binding.durationText.setVisibility(View.GONE);
            } else {
                // Paths that already failed to load are skipped.
                if (GlideImageLoader.Companion.getFailedUrls().get(item.getPath()) == null ||
                        !Boolean.TRUE.equals(GlideImageLoader.Companion.getFailedUrls().get(item.getPath()))) {
                    try {
                        GlideImageLoader.Companion.load(item.getPath(), binding.thumbnail, null);
                        binding.durationText.setVisibility(View.VISIBLE);
                        binding.durationText.setText(item.getDuration());
                    } catch (Exception e) {
                        ItemVideoBinding itemVideoBinding = binding;
                        // If loading throws, only the duration is hidden and the thumbnail is left
                        // as it was.
                        itemVideoBinding.durationText.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    // Clearing the drawable keeps a recycled cell from showing the previous item's
                    // thumbnail.
                    binding.thumbnail.setImageDrawable(null);
                    binding.durationText.setVisibility(View.GONE);
                }
            }
            // Set again on each bind so the captured listener matches the adapter's current one.
            binding.thumbnail.setOnClickListener(view -> handleClick(VideoViewHolder.this, listener, view));
        }
    }
}
