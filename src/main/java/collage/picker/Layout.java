/*
 * Copies layout ids from the app's R class into this package. bottomSheetDialog is the only name
 * that differs from its resource, bottom_sheet_dialog.
 */
package collage.picker;

import com.cyvolix.cyretor.R;

// Holds layout resource IDs
public final class Layout {
    public static final int bottomSheetDialog = R.layout.bottom_sheet_dialog;
    public static final int image_item = R.layout.image_item;
    public static final int main_layout = R.layout.main_layout;
    public static final int percent_layout = R.layout.percent_layout;
    public static final int recycler_layout = R.layout.recycler_layout;
    public static final int rounded_item = R.layout.rounded_item;
}
