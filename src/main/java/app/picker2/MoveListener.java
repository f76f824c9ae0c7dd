package app.picker2;

/**
 * Move callbacks between two positions: a yes/no query, then a notification.
 */
public interface MoveListener {
    boolean canMove(int i, int i2);

    void onMove(int i, int i2);
}
