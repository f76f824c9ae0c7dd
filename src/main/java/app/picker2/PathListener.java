/*
 * Receives the ImagePath of a clicked tile from ImageAdapter.
 */
package app.picker2;

public interface PathListener {
    void onPathSelected(ImagePath imagePath);
}
