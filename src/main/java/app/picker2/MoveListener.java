/*
 * Callbacks that ask whether an item may move between two positions and report when it has moved.
 */
package app.picker2;

public interface MoveListener {
    boolean canMove(int fromPosition, int toPosition);

    void onMove(int fromPosition, int toPosition);
}
