package com.cyvolix.cyretor.fragments.filters

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppPreferences
import app.util.DeviceUtils
import com.cyvolix.cyretor.appcomponents.DataController
import com.cyvolix.cyretor.fragments.KgsFragment
import com.cyvolix.cyretor.fragments.filters.repositories.FilterDownlaodProvider
import com.cyvolix.cyretor.models.FilterModel
import java.io.File

/**
 * The filters of one category as a row of thumbnails. Choosing a filter selects it at once when
 * its lookup is bundled (position 0) or already stored in the database; otherwise its lookup is
 * downloaded first and the download selects it.
 */
class FilterCategoryFragment : KgsFragment() {

    companion object {
        /** True while a filter list scrolls; download progress then refreshes less often. */
        @JvmField
        var IS_SCROLLING = false

        fun newInstance(categoryIndex: Int, bitmap: Bitmap?): FilterCategoryFragment {
            val fragment = FilterCategoryFragment()
            val bundle = Bundle()
            bundle.putInt("category_index", categoryIndex)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var categoryIndex = 0
    private var filterTitles: List<String> = emptyList()
    var recyclerView: RecyclerView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        categoryIndex = arguments?.getInt("category_index") ?: 0
        filterTitles = DataController.getInstance().getFilterCategories()[categoryIndex].getFilterTitles() ?: emptyList()
        mainActivityViewModel.initFilterDownloader()
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        list.adapter = FilterThumbAdapter()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                IS_SCROLLING = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
        recyclerView = list
        mainActivityViewModel.getThumbUpdateLiveData().observe(viewLifecycleOwner) { list.adapter?.notifyDataSetChanged() }
        mainActivityViewModel.getPayloadUpdateLiveData().observe(viewLifecycleOwner) { list.adapter?.notifyDataSetChanged() }
        return list
    }

    /**
     * Selects the filter when its lookup is at hand; otherwise records this as the latest request
     * and downloads it, and the finished download selects it.
     */
    fun onFilterChosen(position: Int) {
        FilterDownlaodProvider.lastCategoryIndex = categoryIndex
        FilterDownlaodProvider.lastSelectedPosition = position
        val selection = DataController.FilterSelection(categoryIndex, position)
        if (position == 0 || isLookupStored(filterTitles[position])) {
            DataController.getInstance().setFilterSelection(selection)
            mainActivityViewModel.getContextLiveData().value = context
            return
        }
        DataController.getInstance().setFilterSelection(selection)
        val requestTime = System.currentTimeMillis()
        AppPreferences.setLastDownloadRequestTime(requestTime)
        mainActivityViewModel.downLoadFilter(filterTitles[position], requestTime, position)
    }

    /** A stored image under 5 bytes is still the placeholder of an unfinished download. */
    private fun isLookupStored(name: String): Boolean {
        val stored = try {
            DeviceUtils.getHelper(context)!!.findByFilterImageName(FilterModel::class.java, name)
        } catch (e: Exception) {
            emptyList<FilterModel>()
        }
        return stored.isNotEmpty() && stored[0].getFilterImage().size >= 5
    }

    private inner class FilterThumbAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val size = (72 * parent.resources.displayMetrics.density).toInt()
            val imageView = ImageView(parent.context)
            imageView.layoutParams = RecyclerView.LayoutParams(size, size)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun getItemCount(): Int = filterTitles.size

        /** A downloaded thumbnail is shown; a missing one is asked for and a plain tile shown. */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val imageView = holder.itemView as ImageView
            val name = filterTitles[position]
            val thumb = File(requireContext().getDir("thumbs", 0), "${name}_thumbs.jpeg")
            if (thumb.exists()) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(thumb.absolutePath))
            } else {
                imageView.setImageDrawable(null)
                imageView.setBackgroundColor(Color.DKGRAY)
                if (position != 0) {
                    mainActivityViewModel.downloadThumbs(name, position, categoryIndex)
                }
            }
            imageView.contentDescription = name
            imageView.setOnClickListener { holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { onFilterChosen(it) } }
        }
    }
}
