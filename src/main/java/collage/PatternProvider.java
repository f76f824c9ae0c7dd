package collage;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The background patterns of the collage: images under assets/collage/patterns, in name order.
 * Entry 0 stands for no pattern.
 */
public class PatternProvider {
    private static final String folder = "collage/patterns";

    public static List<String> getPatternNames(Context context) {
        List<String> names = new ArrayList<>();
        try {
            String[] files = context.getAssets().list(folder);
            Arrays.sort(files);
            for (String file : files) names.add(folder + "/" + file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return names;
    }
}
