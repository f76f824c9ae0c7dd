package collage;

import android.content.Context;

public class DimensionUtils {
    public static int dpToPx(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
