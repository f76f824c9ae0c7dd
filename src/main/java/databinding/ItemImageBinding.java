/*
 * Binds the item_image layout to typed fields. bind looks up the container, image and thumbnail
 * views under a given root and keeps them with the root, which it casts to FrameLayout. inflate
 * inflates the layout and hands the result to bind. If any of the three ids is not found, the
 * result is a NullPointerException that names the missing id's resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;

/**
 * A view binding for {@code R.layout.item_image}.
 */
public final class ItemImageBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView thumbnail;

  private ItemImageBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull ImageView image, @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.container = container;
    this.image = image;
    this.thumbnail = thumbnail;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated with no parent and is not attached, so the caller must add the
    // returned root to a parent.
    return bind(inflater.inflate(R.layout.item_image, null, false));
  }

  @NonNull
  public static ItemImageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches. When one comes back null, the break leaves the block
    // with id still holding that view's id, and the message below names that first missing view.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException, even when all three
      // children were found.
      return new ItemImageBinding((FrameLayout) rootView, container, image, thumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
