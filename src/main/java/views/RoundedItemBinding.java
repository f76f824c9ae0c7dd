/*
 * Binds the views of the rounded_item layout to typed fields. inflate creates the tree unattached,
 * optionally adds it to parent, then bind finds the thumbnail, content layout and title by ID. Any
 * absent view stops binding with a NullPointerException naming its resource.
 */
package views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.makeramen.roundedimageview.RoundedImageView;

import androidx.viewbinding.ViewBindings;

import collage.picker.Id;
import collage.picker.Layout;

public final class RoundedItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RoundedImageView thumbnailImage;

  @NonNull
  public final TextView titleText;

  private RoundedItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView thumbnailImage, @NonNull RelativeLayout contentLayout,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.thumbnailImage = thumbnailImage;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundedItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the item's own root, so bind receives the RelativeLayout it
    // casts. Attaching happens separately only when requested.
    View root = inflater.inflate(Layout.rounded_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundedItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its ID.
    int id;
    missingId: {
      // The thumbnail is a RoundedImageView from the roundedimageview library, so the view with
      // this ID must be of that type.
      id = Id.rounded_thumbnail;
      RoundedImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // Unlike the root-derived layouts in other bindings, contentLayout here is a separate child
      // found by its own ID, and it can be reported missing.
      id = Id.rounded_content_layout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = Id.rounded_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws.
      return new RoundedItemBinding((RelativeLayout) rootView, thumbnailImage, contentLayout,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
