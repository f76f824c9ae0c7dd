package collage;

import android.content.Context;

import com.cyvolix.cyretor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The background colours of the collage, as the decimal text of their swatch drawables. Entry 0
 * is the plain background; entries 1 to 6 are light.
 */
public class ColorProvider {
    private static final int[] swatches = {
            R.drawable.collage_color_0, R.drawable.collage_color_1, R.drawable.collage_color_2,
            R.drawable.collage_color_3, R.drawable.collage_color_4, R.drawable.collage_color_5,
            R.drawable.collage_color_6, R.drawable.collage_color_7, R.drawable.collage_color_8,
            R.drawable.collage_color_9, R.drawable.collage_color_10, R.drawable.collage_color_11};

    public static List<String> getColorNames(Context context) {
        List<String> names = new ArrayList<>();
        for (int swatch : swatches) names.add(String.valueOf(swatch));
        return names;
    }
}
