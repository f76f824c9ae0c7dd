package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolix.cyretor.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding for a layout with a divider, a stories list and a text view.
 */
public final class StoriesBinding {
  /**
   * Root layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * View divider line.
   */
  @NonNull
  public final View divider;

  /**
   * RecyclerView for stories.
   */
  @NonNull
  public final RecyclerView rvStories;

  /**
   * Text view with the id {@code textView12}.
   */
  @NonNull
  public final TextView storyHeader;

  /**
   * Private so instances come only from bind, which has already checked every view for null.
   */
  private StoriesBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull RecyclerView rvStories, @NonNull TextView storyHeader) {
    this.rootView = rootView;
    this.divider = divider;
    this.rvStories = rvStories;
    this.storyHeader = storyHeader;
  }

  /**
   * Stops at the first missing id, in the order divider, rvStories, textView12. The root must be a
   * ConstraintLayout or the final cast throws ClassCastException.
   */
  public static StoriesBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = com.cyvolix.cyretor.R.id.rvStories;
      RecyclerView rvStories = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvStories == null) {
        break missingId;
      }

      id = com.cyvolix.cyretor.R.id.textView12;
      TextView storyHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (storyHeader == null) {
        break missingId;
      }

      return new StoriesBinding((ConstraintLayout) rootView, divider, rvStories, storyHeader);
    }
    // The id is resolved to its resource name for the message; an id unknown to these resources
    // makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
