package config;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * What the owner of a picker gives it (limits and mode) and what it hears back: each selection,
 * the camera button, Next and a lost selection.
 */
public abstract class PickerConfig {
    private final int maxSelection;
    private final int minSelection;
    private final boolean singleSelection;

    public PickerConfig(int maxSelection, int minSelection, boolean singleSelection) {
        this.maxSelection = maxSelection;
        this.minSelection = minSelection;
        this.singleSelection = singleSelection;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public int getMinSelection() {
        return minSelection;
    }

    public boolean isSingleSelection() {
        return singleSelection;
    }

    /**
     * True lifts the selection-count limit of the grid.
     */
    public boolean isEditingEnabled() {
        return false;
    }

    public int getInitialPage() {
        return 0;
    }

    /**
     * True opens the camera screen instead of the picker.
     */
    public boolean isCameraEnabled() {
        return false;
    }

    public abstract void deliverSelection(ArrayList<String> paths, ArrayList<Point> points) throws Exception;

    public abstract void confirmSelection();

    public abstract void finish();

    public abstract void cancel();
}
