/*
 * Binds the fragment_cartoon_editing layout: a ConstraintLayout root with a banner container, a
 * fragment container for frames, three stacked ImageView layers, a preview area, tool buttons and
 * a save button. inflate produces the view tree and passes it to bind, which resolves fourteen ids
 * one by one and passes the typed views to the private constructor. Callers reach the views
 * through public final fields, which do not change after construction. A layout lacking any of the
 * ids, or holding a view of another type under one, makes bind throw instead of returning a
 * partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.cyvolix.cyretor.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding implementation for {@code R.layout.fragment_cartoon_editing}.
 */
public final class CartoonEditingBinding {
  /**
   * Root constraint layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Adaptive banner container.
   */
  @NonNull
  public final FrameLayout adaptiveBannerContainer;

  /**
   * Back button.
   */
  @NonNull
  public final ImageButton backButton;

  /**
   * Before-after button.
   */
  @NonNull
  public final ImageButton beforeAfterButton;

  /**
   * Fragment container for cartoon frames.
   */
  @NonNull
  public final FrameLayout cartoonFrameContainer;

  /**
   * Eraser tool button.
   */
  @NonNull
  public final ImageButton eraserButton;

  /**
   * Guideline.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * Remove watermark button.
   */
  @NonNull
  public final ImageButton removeWatermarkButton;

  /**
   * Back layer image view.
   */
  @NonNull
  public final ImageView backLayer;

  /**
   * Front layer image view.
   */
  @NonNull
  public final ImageView frontLayer;

  /**
   * Middle layer image view.
   */
  @NonNull
  public final ImageView middleLayer;

  /**
   * Preview layout.
   */
  @NonNull
  public final ConstraintLayout previewLayout;

  /**
   * Save button.
   */
  @NonNull
  public final TextView saveButton;

  /**
   * Tool layout constraint layout.
   */
  @NonNull
  public final ConstraintLayout toolLayout;

  /**
   * Upper layout constraint layout.
   */
  @NonNull
  public final ConstraintLayout upperLayout;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded, so no field is
   * null.
   */
  private CartoonEditingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adaptiveBannerContainer, @NonNull ImageButton backButton,
      @NonNull ImageButton beforeAfterButton, @NonNull FrameLayout cartoonFrameContainer,
      @NonNull ImageButton eraserButton, @NonNull Guideline guideline,
      @NonNull ImageButton removeWatermarkButton, @NonNull ImageView backLayer,
      @NonNull ImageView frontLayer, @NonNull ImageView middleLayer,
      @NonNull ConstraintLayout previewLayout, @NonNull TextView saveButton,
      @NonNull ConstraintLayout toolLayout, @NonNull ConstraintLayout upperLayout) {
    this.rootView = rootView;
    this.adaptiveBannerContainer = adaptiveBannerContainer;
    this.backButton = backButton;
    this.beforeAfterButton = beforeAfterButton;
    this.cartoonFrameContainer = cartoonFrameContainer;
    this.eraserButton = eraserButton;
    this.guideline = guideline;
    this.removeWatermarkButton = removeWatermarkButton;
    this.backLayer = backLayer;
    this.frontLayer = frontLayer;
    this.middleLayer = middleLayer;
    this.previewLayout = previewLayout;
    this.saveButton = saveButton;
    this.toolLayout = toolLayout;
    this.upperLayout = upperLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartoonEditingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, for callers that add the root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CartoonEditingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root. When attachToParent is true the
    // view is added to parent afterwards, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.fragment_cartoon_editing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CartoonEditingBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    // Lookups run in declaration order and each one assigns id first, so the thrown message names
    // the earliest absent id. For example, if every view through eraser_button exists but
    // guideline_ does not, the message names R.id.guideline_ and the later ids are never checked.
    missingId: {
      id = R.id.adaptive_banner_container;
      FrameLayout adaptiveBannerContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adaptiveBannerContainer == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.before_after_button;
      ImageButton beforeAfterButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (beforeAfterButton == null) {
        break missingId;
      }

      // The field cartoonFrameContainer is filled from the id
      // cartoon_frame_fragment_container_view; renaming either side must keep this pairing.
      id = R.id.cartoon_frame_fragment_container_view;
      FrameLayout cartoonFrameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (cartoonFrameContainer == null) {
        break missingId;
      }

      id = R.id.eraser_button;
      ImageButton eraserButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (eraserButton == null) {
        break missingId;
      }

      // The id name ends in an underscore, and the lookup uses R.id.guideline_ exactly.
      id = R.id.guideline_;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.image_button_remove_watermark;
      ImageButton removeWatermarkButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (removeWatermarkButton == null) {
        break missingId;
      }

      id = R.id.iv_back_layer;
      ImageView backLayer = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backLayer == null) {
        break missingId;
      }

      id = R.id.iv_front_layer;
      ImageView frontLayer = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (frontLayer == null) {
        break missingId;
      }

      id = R.id.iv_middle_layer;
      ImageView middleLayer = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (middleLayer == null) {
        break missingId;
      }

      // The view under iv_preview is cast to ConstraintLayout, so any other view type there fails
      // with ClassCastException instead of reaching the null check.
      id = R.id.iv_preview;
      ConstraintLayout previewLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      id = R.id.save_button;
      TextView saveButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.toolLayout;
      ConstraintLayout toolLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolLayout == null) {
        break missingId;
      }

      id = R.id.upper_layout;
      ConstraintLayout upperLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (upperLayout == null) {
        break missingId;
      }

      // The root itself is cast to ConstraintLayout here, so a layout whose root is another type
      // throws ClassCastException after all fourteen lookups have passed.
      return new CartoonEditingBinding((ConstraintLayout) rootView, adaptiveBannerContainer,
          backButton, beforeAfterButton, cartoonFrameContainer, eraserButton, guideline,
          removeWatermarkButton, backLayer, frontLayer, middleLayer, previewLayout, saveButton,
          toolLayout, upperLayout);
    }
    // getResourceName turns the numeric id into its full resource name for the message; it throws
    // Resources.NotFoundException if the id is unknown to those resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
