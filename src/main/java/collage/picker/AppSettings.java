/*
 * Keeps a grid column count and row count in static fields, defaulting to 9 and 2, read and
 * written through the one shared instance, so every caller sees the same values.
 */
package collage.picker;

// Holds the column and row count settings.

public final class AppSettings {
     public static final AppSettings instance = new AppSettings();
     private static int columnCount = 9;
     private static int rowCount = 2;

     private AppSettings() {}
     
     public final int getColumnCount() {
        return columnCount;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final void setColumnCount(int columnCount) {
        AppSettings.columnCount = columnCount;
    }
	
	public final void setRowCount(int rowCount) {
        AppSettings.rowCount = rowCount;
    }
}
