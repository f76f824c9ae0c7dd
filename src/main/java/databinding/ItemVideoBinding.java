/*
 * Binds the item_video layout to typed fields. bind looks up the cardView, duration_text,
 * selectionIndicator and thumbnail views under a given root, in that order, and keeps them with
 * the root cast to FrameLayout. inflate inflates the layout without a parent and passes it to
 * bind. The first id that cannot be found ends the lookups, and bind throws a NullPointerException
 * that names that id's resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * A view binding for {@code R.layout.item_video}.
 */
public final class ItemVideoBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundedImageView cardView;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final View selectionIndicator;

  @NonNull
  public final RoundedImageView thumbnail;

  private ItemVideoBinding(@NonNull FrameLayout rootView, @NonNull RoundedImageView cardView,
      @NonNull TextView durationText, @NonNull View selectionIndicator,
      @NonNull RoundedImageView thumbnail) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.durationText = durationText;
    this.selectionIndicator = selectionIndicator;
    this.thumbnail = thumbnail;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.item_video, null, false));
  }

  @NonNull
  public static ItemVideoBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a null result breaks out with the id of the first missing
    // view still in it. For example, a layout without duration_text is reported as missing
    // duration_text, even if selectionIndicator is missing too.
    missingId: {
      id = R.id.cardView;
      RoundedImageView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.selectionIndicator;
      View selectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectionIndicator == null) {
        break missingId;
      }

      // The thumbnail, like the card, is found as a RoundedImageView; a view of another type under
      // that id would fail at the cast.
      id = R.id.thumbnail;
      RoundedImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all four lookups succeed.
      return new ItemVideoBinding((FrameLayout) rootView, cardView, durationText,
          selectionIndicator, thumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
