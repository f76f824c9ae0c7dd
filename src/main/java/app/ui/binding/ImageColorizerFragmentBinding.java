/*
 * Wraps the fragment_image_colorizer layout. inflate creates the views and passes the root to
 * bind. bind looks up thirteen required descendants by id, one after another, and builds the
 * object only when every one is found, so each public field is non-null and fixed for the
 * instance's lifetime. A missing view stops binding with an exception that names the absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.widget.FrameLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;

public final class ImageColorizerFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Typed as FrameLayout. The view with id compose_view must be a FrameLayout or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout composeView;

  @NonNull
  public final ImageView defaultImage;

  @NonNull
  public final ImageButton removeWatermarkButton;

  @NonNull
  public final ConstraintLayout imageContainer;

  /**
   * A CardView found under id image_processing_progress_bar.
   */
  @NonNull
  public final CardView processingProgressBar;

  @NonNull
  public final TextView loadingMessage;

  @NonNull
  public final ImageView pickerButton;

  @NonNull
  public final LinearLayout processLayout;

  @NonNull
  public final RelativeLayout processTop;

  @NonNull
  public final LinearLayout processing;

  /**
   * A TextView found under id save_button_id; any click handling is set on it like on any other
   * view.
   */
  @NonNull
  public final TextView saveButton;

  @NonNull
  public final ConstraintLayout topBar;

  private ImageColorizerFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull FrameLayout composeView,
      @NonNull ImageView defaultImage, @NonNull ImageButton removeWatermarkButton,
      @NonNull ConstraintLayout imageContainer, @NonNull CardView processingProgressBar,
      @NonNull TextView loadingMessage, @NonNull ImageView pickerButton,
      @NonNull LinearLayout processLayout, @NonNull RelativeLayout processTop,
      @NonNull LinearLayout processing, @NonNull TextView saveButton,
      @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.composeView = composeView;
    this.defaultImage = defaultImage;
    this.removeWatermarkButton = removeWatermarkButton;
    this.imageContainer = imageContainer;
    this.processingProgressBar = processingProgressBar;
    this.loadingMessage = loadingMessage;
    this.pickerButton = pickerButton;
    this.processLayout = processLayout;
    this.processTop = processTop;
    this.processing = processing;
    this.saveButton = saveButton;
    this.topBar = topBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists here, so callers always pass a parent, which may be null,
   * and the attach flag.
   */
  @NonNull
  public static ImageColorizerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so parent only contributes layout params; attaching happens through
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_image_colorizer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageColorizerFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the throw after this block while id still holds the failed id.
    // Reaching the return means all thirteen were found.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.compose_view;
      FrameLayout composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.default_image;
      ImageView defaultImage = ViewBindings.findChildViewById(rootView, id);
      if (defaultImage == null) {
        break missingId;
      }

      // The same id is used in the filter layout; lookups are confined to this root, so the two
      // layouts can share it without clashing.
      id = R.id.image_button_remove_watermark;
      ImageButton removeWatermarkButton = ViewBindings.findChildViewById(rootView, id);
      if (removeWatermarkButton == null) {
        break missingId;
      }

      id = R.id.image_container;
      ConstraintLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.image_processing_progress_bar;
      CardView processingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (processingProgressBar == null) {
        break missingId;
      }

      id = R.id.loading_message;
      TextView loadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingMessage == null) {
        break missingId;
      }

      id = R.id.picker_button;
      ImageView pickerButton = ViewBindings.findChildViewById(rootView, id);
      if (pickerButton == null) {
        break missingId;
      }

      id = R.id.processLayout;
      LinearLayout processLayout = ViewBindings.findChildViewById(rootView, id);
      if (processLayout == null) {
        break missingId;
      }

      id = R.id.processTop;
      RelativeLayout processTop = ViewBindings.findChildViewById(rootView, id);
      if (processTop == null) {
        break missingId;
      }

      id = R.id.processing;
      LinearLayout processing = ViewBindings.findChildViewById(rootView, id);
      if (processing == null) {
        break missingId;
      }

      id = R.id.save_button_id;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. The cast runs last, only after every child lookup has
      // succeeded.
      return new ImageColorizerFragmentBinding((ConstraintLayout) rootView, backButton,
          composeView, defaultImage, removeWatermarkButton, imageContainer, processingProgressBar,
          loadingMessage, pickerButton, processLayout, processTop, processing, saveButton, topBar);
    }
    // For a missing loading_message, the message ends in id/loading_message, the entry part of the
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
