package mediapicker;

/**
 * PhotoAdapter calls onItemClick with the item whose thumbnail was tapped.
 */
public interface ItemClickListener {
    void onItemClick(MediaItem item);
}
