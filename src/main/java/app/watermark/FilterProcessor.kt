/*
 * Picks a lookup-table bitmap for the current category and filter selection and applies it to a
 * bitmap with a GPUImage lookup filter. loadFilterBitmap reads the selected indices from
 * DataController, finds the filter's title, and looks up a matching FilterModel image through the
 * DeviceUtils helper. applyFilter uses that bitmap, or returns the input unchanged when none is
 * found. The GPUImage instance is built on first use and then reused.
 */
package app.watermark

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.appcomponents.DataController
import com.cyvolix.cyretor.datamodels.FilterCategory
import com.cyvolix.cyretor.models.FilterModel
import app.util.BitmapUtil
import app.util.DeviceUtils
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter

/**
 * Handles filter loading and GPUImage application.
 */
class FilterProcessor(private val application: Application) {

    /**
     * Created by the first applyFilter call and reused afterwards; each call replaces its filter.
     */
    private var gpuImage: GPUImage? = null

    private fun loadFilterBitmap(): Bitmap? {
        val controller = DataController.getInstance()
        val indices = controller.getFilterCategoryFilterIndex() ?: return null
        val cIndex = indices.getcategoryid()
        val fIndex = indices.getfilterid()

        val filterName: String
        try {
            val fc = controller.getAllFilterCategories()[cIndex] as FilterCategory
            filterName = fc.getFilterTitles()?.get(fIndex)!!
        } catch (ex: Exception) {
            // Any failure while finding the title, such as an index out of range or a null title
            // list, falls back to the bundled black-and-white lookup.
            return BitmapUtil.decodeResource2(application.resources, R.drawable.b_w_lookup0)
        }

        var filterLookupBitmap: Bitmap? = null
        val filters: List<FilterModel>? = try {
            val filterHelper = DeviceUtils.getHelper(application)!!
            filterHelper.findByFilterImageName(FilterModel::class.java, filterName)
        } catch (ex: Exception) {
            ex.printStackTrace(); null
        }

        if (filters != null && filters.size > 0) {
            val fm = filters[0]
            filterLookupBitmap = DeviceUtils.decodeBitmap(fm?.getFilterImage())
        }

        // Filter index 0 always uses the bundled lookup, even when the database had an image. Any
        // other index needs a decoded image, or the method returns null.
        if (filterLookupBitmap == null && fIndex != 0) return null
        return if (fIndex == 0) BitmapUtil.decodeResource2(application.resources, R.drawable.b_w_lookup0) else filterLookupBitmap
    }

    fun applyFilter(context: Context, bitmap: Bitmap): Bitmap {
        // Without a lookup bitmap the original bitmap is returned untouched.
        val filterBitmap = loadFilterBitmap() ?: return bitmap
        if (gpuImage == null) {
            gpuImage = GPUImage(context.applicationContext)
            gpuImage!!.setScaleType(GPUImage.ScaleType.CENTER_INSIDE)
        }
        val filter = GPUImageLookupFilter()
        filter.bitmap = filterBitmap
        gpuImage!!.setFilter(filter)
        return gpuImage!!.getBitmapWithFilterApplied(bitmap)
    }
}
