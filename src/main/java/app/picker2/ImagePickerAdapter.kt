/*
 * Displays image paths as square tiles in a RecyclerView grid and reports taps to a
 * SelectionListener. onCreateViewHolder sizes each inflated tile from the screen width divided by
 * the column count, and onBindViewHolder passes the item at that position to
 * ImageItemViewHolder.bind. bind shows or hides the selection overlay using the listener's
 * canSelect answer, loads the thumbnail and installs a click handler. A click reports the position
 * to the listener, then asks the adapter to rebind that one row so the overlay is recomputed from
 * the listener's new state.
 */
package app.picker2

import android.app.Activity
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.cache.ImageCache
import app.permissions.MediaPickerDrawables
import app.permissions.MediaPickerLayouts
import app.permissions.R
import app.picker3.DeviceUtils
import app.picker3.GlideImageLoader
import com.makeramen.roundedimageview.RoundedImageView
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ImagePickerAdapter(
    private var recyclerView: RecyclerView,
    private var fragmentActivity: FragmentActivity,
    var items: ArrayList<ImagePath>,
    private val interItemSpacing: Int,
    private val spanCount: Int,
    private val showDefaultResource: Boolean,
    private val radius: Float,
    private val appName: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Tablets show one more column than requested
    private val adjustedSpanCount: Int
        get() = if (DeviceUtils.isTablet) spanCount + 1 else spanCount


    /**
     * This is read in bind, not at click time, so a listener set after rows are bound only takes
     * effect once those rows are rebound.
     */
    var listener: SelectionListener? = null

    companion object {
        private val TAG = ImagePickerAdapter::class.java.name
    }


    /**
     * This uses the full display width, so RecyclerView padding and interItemSpacing are not
     * subtracted from the tile size.
     */
    fun getScreenWidth(fragmentActivity: Activity): Int {
        val metrics = DisplayMetrics()
        fragmentActivity.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageItemViewHolder) {
            holder.bind(items[position], position, showDefaultResource, radius, appName)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(MediaPickerLayouts.itemLayout, parent, false)

        val screenWidth = getScreenWidth(fragmentActivity)
        // Integer division drops the remainder: a 1080 px screen with spanCount 3 gives 360 px
        // tiles, or 270 px on a tablet where four columns are used.
        val itemSize = screenWidth/adjustedSpanCount

        Log.d("recycler_size : before", "item view"+view.width +"parent"+parent.toString())

        // Both sides get the same value so the tiles stay square.
        view.layoutParams.width = itemSize
        view.layoutParams.height = itemSize

        Log.d("recycler_size: ", "parent width: "+ view.width+ "interitem spacing"+interItemSpacing+"itemsize"+view.layoutParams.height)

        return ImageItemViewHolder(this, view)
    }

    class ImageItemViewHolder(
        recyclerViewAdapter: ImagePickerAdapter,
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {

        private val defaultScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        private var lastClickTime: Long = 0
        private var locked = false
        /**
         * The adapter is held weakly so a holder does not keep it alive; once the reference is
         * cleared, bind finds no listener and clicks no longer trigger a rebind.
         */
        private val adapterRef = WeakReference(recyclerViewAdapter)
        private val pickerImage: RoundedImageView = itemView.findViewById(R.id.pickerImageViewimageView)

        private val selectionIndicator: RoundedImageView =
            itemView.findViewById(R.id.selectionIndicator)
        private val selectionOverlay: RelativeLayout =
            itemView.findViewById(R.id.pickerSelectionIndicatorView)

        fun bind(item: ImagePath, position: Int, showDefaultResource: Boolean, radius: Float, appName: String) {
            val context = itemView.context
            val selectionListener = adapterRef.get()?.listener
            // This queries by adapterPosition rather than by the position argument; a null result,
            // including when no listener is set, is treated as not selected below.
            val isSelected = selectionListener?.canSelect(adapterPosition)
            pickerImage.cornerRadius = radius
            selectionIndicator.cornerRadius = radius

            if (selectionIndicator.getCornerRadius() < radius) {
                selectionIndicator.cornerRadius = radius
            }

            if (appName == "Color pop"){
                selectionOverlay.setBackgroundResource(MediaPickerDrawables.selectedBackground)
            }

            if (isSelected == true) {
                selectionOverlay.visibility = View.VISIBLE
            } else {
                selectionOverlay.visibility = View.INVISIBLE
            }

            itemView.apply {
                // The placeholder is set first so a recycled tile does not keep showing the
                // previous item's image while the new one loads.
                pickerImage.setImageResource(MediaPickerDrawables.placeholder)

                // With showDefaultResource set, the first cell shows a fixed drawable and skips
                // caching and loading for its path.
                if (position == 0 && showDefaultResource) {
                    pickerImage.setImageDrawable(
                        AppCompatResources.getDrawable(
                            context,
                            MediaPickerDrawables.checked
                        )
                    )
                } else {

                    // This runs on a background dispatcher and is not awaited, so caching proceeds
                    // alongside the Glide load below.
                    defaultScope.launch { ImageCache.save(item.path)}

                    // Exceptions thrown synchronously by the load call are logged and swallowed,
                    // leaving the placeholder in place.
                    try {
                        Log.d("corrupt_check","bind is valid: "+ position +" "+ item.path)
                        GlideImageLoader.load(
                            item.path,
                            pickerImage,
                            null
                        )
                    }
                    catch (e: Exception){
                        Log.d("corrupt_check","bind is valid but exception: "+ position +" "+ item.path)
                        e.printStackTrace()
                    }

                }

                pickerImage.setOnClickListener { onItemClick(selectionListener, it) }

            }
        }

        private fun onItemClick(selectionListener: SelectionListener?, view: View) {
            if (locked || SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                // Ignore clicks while locked or within a second of the previous click
                return
            }

            // The timestamp is updated only for accepted clicks, so rejected taps do not extend
            // the one-second window.
            lastClickTime = SystemClock.elapsedRealtime()
            selectionListener?.onItemSelected(adapterPosition)
            // Only this row is rebound, so its overlay visibility reflects whatever canSelect now
            // returns.
            adapterRef.get()?.notifyItemChanged(adapterPosition)
        }

    }

}
