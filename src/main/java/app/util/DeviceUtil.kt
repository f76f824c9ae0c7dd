/*
 * Reports a tablet when the screen-layout size bits, masked out of the current configuration,
 * equal 4 or the large size constant.
 */
package app.util

import android.content.Context
import android.content.res.Configuration

object DeviceUtil {
    fun isTablet(context: Context): Boolean {
        val xlarge: Boolean =
            (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == 4
        val large: Boolean =
            (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
        return xlarge || large
    }

}
