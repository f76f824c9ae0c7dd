package d.kgs.com.toolbar;

import android.content.Context;

class Utils {
    /**
     * The drawable of that name in the app's package, or 0 when there is none.
     */
    static int getDrawableResourceIdFromString(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
