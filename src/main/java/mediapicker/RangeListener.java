/*
 * Callbacks that ask whether a range change is allowed and report it.
 */
package mediapicker;

public interface RangeListener {
     void onRangeChanged(int position, int selectedItemCount);
     boolean canChangeRange(int position, int selectedItemCount);
}
