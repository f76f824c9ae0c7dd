/*
 * Converts dp to pixels by display density and reads the default display's width in pixels.
 */
package collage;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionUtils {
    public static int dpToPx(int dp, Context context) {
        // The cast truncates. For example, 3 dp at density 2.625 is 7.875, returned as 7.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
}
