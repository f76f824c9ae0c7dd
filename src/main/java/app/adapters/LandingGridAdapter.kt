/*
 * Shows a grid that mixes theme tiles with native ad rows, backed by one list of ThemeWithAdModel
 * items. setThemes diffs the old list against the new one, swaps the contents and dispatches the
 * row updates. getItemViewType then marks items with no theme data as ads (type 0) and the rest as
 * themes (type 1), which picks the holder class and the bind path. Theme binding fills the title,
 * sponsored badge and lock icon, loads the image with Glide and forwards taps to
 * ThemePickerListener. setPurchased only changes the flag read during binding, so rows already on
 * screen keep their lock state until they are bound again.
 */
package app.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.fragments.LandingFragment
import com.cyvolix.cyretor.models.ThemeDataModel
import com.cyvolix.cyretor.models.ThemeType
import com.cyvolix.cyretor.models.ThemeWithAdModel

import app.util.AppConfig
import app.util.DeviceUtils

/**
 * landingContext scopes the Glide requests and context is used for the package check on sponsored
 * themes. While isPurchased is true, every lock icon is hidden.
 */
class LandingGridAdapter(private val landingContext: LandingFragment, private val landingGridAdapterListener: ThemePickerListener, private val context: Context, private var isPurchased: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ThemePickerListener {
        fun getInformationForPicker(themeDataModel: ThemeDataModel, clickedIndex: Int, visibleIndex: Int)
    }

    /**
     * Owned by the adapter: setThemes copies the caller's elements into it rather than keeping the
     * caller's list.
     */
    private var themeList = ArrayList<ThemeWithAdModel>()

    fun setThemes(themeList: ArrayList<ThemeWithAdModel>) {
        Log.d("Sizeeee", "" + themeList.size)

        // The diff must be computed before the clear, because the callback holds this very list as
        // its old side, and calculateDiff runs synchronously here. Example: old ids [1,2,3] and
        // new ids [1,3,4] give a removal at 1 and an insertion at 2, while an id 1 with unequal
        // contents gives a change.
        val diffCallback = ThemeDiffCallback(this.themeList, themeList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        this.themeList.clear()
        this.themeList.addAll(themeList)
        diffResult.dispatchUpdatesTo(this)
    }

    companion object {}

    // Items without theme data hold a native ad
    override fun getItemViewType(position: Int): Int {
        return if (themeList[position].themeDataModel == null) 0 else 1
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.native_ad_item, parent, false)
            return NativeAdViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.landing_grid_item, parent, false)
            return ThemeViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Type 1 is a theme row; everything else goes down the ad path, which assumes nativeAd is
        // set on the item.
        if (holder.itemViewType == 1) {

            bindThemeViewHolder(position, holder, position)

        } else {
            val adViewHolder = holder as NativeAdViewHolder
            // A view can have only one parent, and addView throws for an ad view still attached to
            // another holder's container, so it is detached first.
            if (themeList[position].nativeAd!!.parent != null) {
                (themeList[position].nativeAd!!.parent as ViewGroup).removeView(themeList[position].nativeAd!!)
            }
            // Clears whatever ad this recycled container showed before.
            adViewHolder.container.removeAllViews()
            adViewHolder.container.addView(themeList[position].nativeAd)
        }
    }

    private fun bindThemeViewHolder(position: Int, holder: RecyclerView.ViewHolder, visibleIndex: Int) {
        val themeDataModel = themeList[position].themeDataModel
        val themeViewHolder = holder as ThemeViewHolder
        themeViewHolder.titleView.text = themeDataModel?.theme_title
        if (themeDataModel?.type == ThemeType.sponsored) {
            themeViewHolder.sponsoredLayout.visibility = View.VISIBLE
            themeViewHolder.bottomShadow.visibility = View.GONE
        } else {
            themeViewHolder.sponsoredLayout.visibility = View.GONE
            themeViewHolder.bottomShadow.visibility = View.VISIBLE
        }

        // A pro theme shows the lock only while not purchased and while its type's own unlock flag
        // is off. For example, a spiral theme is unlocked by isUnlockAllFlag. galvofen themes are
        // never locked.
        if (themeDataModel != null && themeDataModel.is_pro && !isPurchased) {
            if (themeDataModel.type == ThemeType.spiral && AppConfig.isUnlockAllFlag) {
                themeViewHolder.proLockView.visibility = View.GONE
            } else if (themeDataModel.type == ThemeType.portrait && AppConfig.isOriginalFlag) {
                themeViewHolder.proLockView.visibility = View.GONE
            } else if (themeDataModel.type == ThemeType.collage && AppConfig.isSubscribed) {
                themeViewHolder.proLockView.visibility = View.GONE
            } else if (themeDataModel.type == ThemeType.cartoon && AppConfig.isRecolorUnlocked) {
                themeViewHolder.proLockView.visibility = View.GONE
            } else if (themeDataModel.type == ThemeType.galvofen) {
                themeViewHolder.proLockView.visibility = View.GONE
            } else {
                themeViewHolder.proLockView.visibility = View.VISIBLE
            }
        } else {
            // Non-pro themes, a purchased state or missing theme data all hide the lock.
            themeViewHolder.proLockView.visibility = View.GONE
        }

        // A new listener per bind, tied to this holder so that it hides this holder's own spinner.
        val listener: ImageLoadListener = ImageLoadListener(themeViewHolder)
        // The spinner is hidden once the load either succeeds or fails.
        themeViewHolder.loadingSpinner.visibility = View.VISIBLE
        // An installed sponsored app gets its open image; otherwise, and for every non-sponsored
        // theme, the regular theme_image is used.
        val imageUrl = if (themeDataModel?.type == ThemeType.sponsored && DeviceUtils.isPackageInstalled(context, themeDataModel.packageName)) {
            themeDataModel.sponsored_image_open
        } else {
            themeDataModel?.theme_image
        }


        // Glide.with(fragment) ties the request to the fragment's lifecycle, and loading into an
        // ImageView cancels the earlier request of a recycled holder. ALL caches both the source
        // data and the transformed result on disk.
        Glide.with(landingContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.place_holder_for_grid_image).listener(listener)
            .into(themeViewHolder.imageView)

        // Only theme rows reach here, and those have non-null theme data, so the !! holds. The
        // index is read at click time; visibleIndex equals position in this adapter.
        themeViewHolder.imageView.setOnClickListener {
            onThemeClicked(themeDataModel!!, themeViewHolder.adapterPosition, themeViewHolder.adapterPosition)
        }
    }

    // Method called when theme is clicked
    private fun onThemeClicked(themeDataModel: ThemeDataModel, clickedIndex: Int, visibleIndex: Int) {
        landingGridAdapterListener.getInformationForPicker(themeDataModel, clickedIndex, visibleIndex)
    }

    /**
     * Fetches the number of Theme Datasets that this Adapter holds
     * @return the number of Theme Datasets
     */
    fun getThemeCount(): Int {
        // Counts every row, ad rows included, so it equals getItemCount.
        return themeList!!.size
    }

    /**
     * Both callbacks return false, so Glide still sets the image or error drawable on the target
     * itself.
     */
    private class ImageLoadListener constructor(private val holder: ThemeViewHolder) : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            holder.loadingSpinner.visibility = View.GONE
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            holder.loadingSpinner.visibility = View.GONE
            return false
        }
    }

    fun setPurchased(isPurchased: Boolean) {
        this.isPurchased = isPurchased
    }

    override fun getItemCount(): Int {
        return themeList.size
    }

    inner class ThemeDiffCallback(
        private val oldItem: List<ThemeWithAdModel>,
        private val newItem: List<ThemeWithAdModel>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldItem.size

        override fun getNewListSize(): Int = newItem.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Identity is the id alone, so an item with the same id but changed fields becomes a
            // change rather than a removal plus an insertion.
            return oldItem[oldItemPosition].id == newItem[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Uses ThemeWithAdModel's equals; without an override in that class this falls back to
            // reference identity, so every item with a matching id would count as changed.
            return oldItem[oldItemPosition] == newItem[newItemPosition]
        }

    }

    class ThemeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.imageview_widget)
        val bottomShadow: ImageView = view.findViewById(R.id.bottom_shadow)
        val titleView: TextView = view.findViewById(R.id.textView_widget)
        val sponsoredLayout: ConstraintLayout = view.findViewById(R.id.tvSponsored)
        val proLockView: ImageView = view.findViewById(R.id.proLock)
        val loadingSpinner: ProgressBar = view.findViewById(R.id.loadingSpinnerId)
    }

    class NativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The slot into which binding places each native ad view.
         */
        val container: LinearLayout = view.findViewById(R.id.native_ad)
    }

}
