/*
 * Callbacks that ask whether an index may be selected and report when it is selected.
 */
package app.picker2;

public interface SelectionListener {
    boolean canSelect(int i);

    void onItemSelected(int i);
}
