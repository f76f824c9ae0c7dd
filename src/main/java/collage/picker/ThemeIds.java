/*
 * Style resource IDs: three fixed integers, plus the bottom sheet dialog theme read from an
 * R.style field.
 */
package collage.picker;

// Holds style resource IDs

final public class ThemeIds {
    public static final int dialogTheme = 2132017152;
    public static final int themePrimary = 2132017389;
    public static final int themeSecondary = 2132017458;
    public static final int bottomSheetDialogTheme = com.cyvolix.cyretor.R.style.BottomSheetDialogTheme;
}
