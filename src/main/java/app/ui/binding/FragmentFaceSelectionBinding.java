/*
 * Ties the fragment_face_selection layout to an object rooted at a ConstraintLayout, with one
 * final field per ID'd child. inflate() creates the hierarchy and delegates to bind(). bind()
 * finds all seven children and throws a named exception at the first one absent. Otherwise it
 * calls the private constructor, so an instance always holds every view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvolix.cyretor.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentFaceSelectionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field names do not always match their IDs: actionButton comes from action_btn, actionText from
   * action_txt and captionText from caption_txt. Search the layout by the ID used in bind(), not
   * by the field name.
   */
  @NonNull
  public final ImageView actionButton;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ImageView crossBack;

  @NonNull
  public final ImageView faceImageView;

  @NonNull
  public final ConstraintLayout imageContainerLayout;

  @NonNull
  public final ImageView overlayView;

  private FragmentFaceSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView actionButton, @NonNull TextView actionText, @NonNull TextView captionText,
      @NonNull ImageView crossBack, @NonNull ImageView faceImageView,
      @NonNull ConstraintLayout imageContainerLayout, @NonNull ImageView overlayView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionText = actionText;
    this.captionText = captionText;
    this.crossBack = crossBack;
    this.faceImageView = faceImageView;
    this.imageContainerLayout = imageContainerLayout;
    this.overlayView = overlayView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFaceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the new root layout parameters from parent
    // without adding it, and makes inflate return that root instead of parent.
    View root = inflater.inflate(R.layout.fragment_face_selection, parent, false);
    // attachToParent true requires a non-null parent, since addView is invoked on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFaceSelectionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // A break out of this labeled block skips the return and lands on the throw, with id set to
    // the lookup that failed. If both action_txt and overlay_view are absent, action_txt is named
    // because it is checked first.
    missingId: {
      id = R.id.action_btn;
      ImageView actionButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.action_txt;
      TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.caption_txt;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.cross_back;
      ImageView crossBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (crossBack == null) {
        break missingId;
      }

      id = R.id.face_image_view;
      ImageView faceImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (faceImageView == null) {
        break missingId;
      }

      id = R.id.image_container_layout;
      // image_container_layout is a ConstraintLayout like the root, but it is a separate child
      // found by ID, not the root itself.
      ConstraintLayout imageContainerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageContainerLayout == null) {
        break missingId;
      }

      id = R.id.overlay_view;
      ImageView overlayView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      // Casting rootView to ConstraintLayout means bind() also requires the given root's own class
      // to match, not just its children.
      return new FragmentFaceSelectionBinding((ConstraintLayout) rootView, actionButton, actionText,
          captionText, crossBack, faceImageView, imageContainerLayout, overlayView);
    }
    // The numeric id is converted to its resource name so the exception message identifies the
    // absent view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
