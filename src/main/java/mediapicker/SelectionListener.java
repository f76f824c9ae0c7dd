package mediapicker;

/**
 * The video adapter asks isSelected on every bind and calls onItemSelected on click.
 */
public interface SelectionListener {
    /*
     *  Called when the item at the given position is clicked.
     *
     * */
     void onItemSelected(int position);

    /*
     *  Tells whether the item at the given position is selected.
     *
     * */
    boolean isSelected(int position);
}
