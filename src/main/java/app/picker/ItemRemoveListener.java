/*
 * Callback that receives the PickerItem whose remove button was tapped.
 */
package app.picker;

public interface ItemRemoveListener {
    void onRemoveItem(PickerItem item);
}
