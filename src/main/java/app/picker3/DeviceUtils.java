/*
 * Holds a shared thumbnail size and a tablet check that reads the system screen layout.
 */
package app.picker3;

import android.content.res.Configuration;
import android.content.res.Resources;

public class DeviceUtils {
    public static int thumbSize = 150;

    // Only extra-large screens count as tablets.
    public static boolean isTablet() {
        // The mask keeps only the size bits, so large screens below XLARGE return false.
        boolean isTablet = (Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        int screenLayout = Resources.getSystem().getConfiguration().screenLayout;
        return isTablet;
    }
}
