package collage;

import com.cyvolix.cyretor.R;

// Holds string resource IDs
public final class StringIds {
    public static final int appNameString = R.string.app_name;
}
