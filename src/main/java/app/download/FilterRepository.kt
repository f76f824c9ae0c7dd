/*
 * Reads the filter categories from the raw resource named "filters" as JSON with Gson. The result
 * is cached in this process-wide object, so later calls return the same list without reading the
 * resource again.
 */
package app.download

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvolix.cyretor.datamodels.FilterCategory
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException

object FilterRepository
{


    private var cachedFilters: List<FilterCategory> = arrayListOf()

     fun loadFilters(context:Context): List<FilterCategory> {
        // An empty list counts as not cached, so a resource with no categories is read again on
        // every call.
        if (cachedFilters.size>0)
        {
            return cachedFilters
        }


        // The resource id is looked up by name at run time, not through a compiled R constant.
        val inputStream: InputStream = context.resources.openRawResource(context.getResources().getIdentifier("filters",
                "raw", context.getPackageName()))

        // Only the encoding exception is caught here; a Gson parse error still closes the stream
        // in finally and then propagates to the caller.
        try {
            val reader: BufferedReader?
            reader = BufferedReader(
                InputStreamReader(inputStream, "UTF-8"))
            val gson = Gson()
            val filterCategory = object : TypeToken<List<FilterCategory?>?>() {}.type
            cachedFilters = gson.fromJson<List<FilterCategory>>(reader, filterCategory)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return cachedFilters

    }


}
