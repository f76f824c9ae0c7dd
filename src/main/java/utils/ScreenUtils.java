/*
 * Screen helpers; isTablet checks the system configuration's screen size class.
 */
package utils;

import android.content.res.Configuration;
import android.content.res.Resources;

public class ScreenUtils {
    static public int defaultSize = 150;

    public static boolean isTablet() {
        // Masks screenLayout down to its size bits and compares with the size constants, so only
        // LARGE and XLARGE count as a tablet; SMALL and NORMAL return false.
        boolean isXLarge = ((Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean isLarge = ((Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (isXLarge || isLarge);
    }
}
