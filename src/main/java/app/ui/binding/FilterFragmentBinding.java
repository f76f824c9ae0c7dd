/*
 * Wraps the fragment_filter layout. inflate builds the views and hands the root to bind, which
 * finds thirteen required descendants by id and passes them to the private constructor, so each
 * public field is set once and never reassigned. The toolbar subtree is wrapped in a nested
 * ToolbarSavePhotoBinding instead of being exposed as a bare view. If any lookup fails, bind
 * throws rather than returning a partly filled object, so code holding an instance can read every
 * field without null checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.cyvolix.cyretor.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public final class FilterFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final FrameLayout adViewParentLayout;

  @NonNull
  public final Button buyButton;

  @NonNull
  public final RelativeLayout crossPurchaseViewButton;

  @NonNull
  public final FrameLayout fullScreenContainer;

  @NonNull
  public final GPUImageView gpuImageView;

  @NonNull
  public final ImageButton removeWatermarkButton;

  @NonNull
  public final ImageButton showOriginalButton;

  @NonNull
  public final RelativeLayout imageViewContainer;

  @NonNull
  public final AppCompatImageView originalImageView;

  @NonNull
  public final RelativeLayout purchaseBannerView;

  @NonNull
  public final RelativeLayout tabFragmentContainer;

  /**
   * A nested binding rather than a view, built during bind by ToolbarSavePhotoBinding.bind from
   * the view whose id is toolbar.
   */
  @NonNull
  public final ToolbarSavePhotoBinding toolbar;

  private FilterFragmentBinding(@NonNull RelativeLayout rootView, @NonNull AdView adView,
      @NonNull FrameLayout adViewParentLayout, @NonNull Button buyButton,
      @NonNull RelativeLayout crossPurchaseViewButton, @NonNull FrameLayout fullScreenContainer,
      @NonNull GPUImageView gpuImageView, @NonNull ImageButton removeWatermarkButton,
      @NonNull ImageButton showOriginalButton, @NonNull RelativeLayout imageViewContainer,
      @NonNull AppCompatImageView originalImageView, @NonNull RelativeLayout purchaseBannerView,
      @NonNull RelativeLayout tabFragmentContainer, @NonNull ToolbarSavePhotoBinding toolbar) {
    this.rootView = rootView;
    this.adView = adView;
    this.adViewParentLayout = adViewParentLayout;
    this.buyButton = buyButton;
    this.crossPurchaseViewButton = crossPurchaseViewButton;
    this.fullScreenContainer = fullScreenContainer;
    this.gpuImageView = gpuImageView;
    this.removeWatermarkButton = removeWatermarkButton;
    this.showOriginalButton = showOriginalButton;
    this.imageViewContainer = imageViewContainer;
    this.originalImageView = originalImageView;
    this.purchaseBannerView = purchaseBannerView;
    this.tabFragmentContainer = tabFragmentContainer;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left detached, so the
    // caller must add it to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params; the explicit
    // addView below does any attaching. attachToParent true requires a non-null parent, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterFragmentBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it still names the view
    // that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, and the return
    // inside is reached only when all thirteen views exist. Lookups stop at the first gap: with
    // buyButton missing, crossPurchaseViewButton and every later id are never searched.
    missingId: {
      id = R.id.adView;
      // findChildViewById returns null when no view under rootView has the id. The generic result
      // is cast to the declared type at assignment, so a view of another class throws
      // ClassCastException instead of breaking.
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.adViewParentLayout;
      FrameLayout adViewParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (adViewParentLayout == null) {
        break missingId;
      }

      id = R.id.buyButton;
      Button buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.crossPurchaseViewButton;
      RelativeLayout crossPurchaseViewButton = ViewBindings.findChildViewById(rootView, id);
      if (crossPurchaseViewButton == null) {
        break missingId;
      }

      id = R.id.fullScreenContainer;
      FrameLayout fullScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenContainer == null) {
        break missingId;
      }

      id = R.id.gpuImageView;
      GPUImageView gpuImageView = ViewBindings.findChildViewById(rootView, id);
      if (gpuImageView == null) {
        break missingId;
      }

      // The id differs from the field name here, as it does for originalImageView, whose id is
      // image_view_original.
      id = R.id.image_button_remove_watermark;
      ImageButton removeWatermarkButton = ViewBindings.findChildViewById(rootView, id);
      if (removeWatermarkButton == null) {
        break missingId;
      }

      id = R.id.image_button_show_original;
      ImageButton showOriginalButton = ViewBindings.findChildViewById(rootView, id);
      if (showOriginalButton == null) {
        break missingId;
      }

      id = R.id.imageViewContainer;
      RelativeLayout imageViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageViewContainer == null) {
        break missingId;
      }

      id = R.id.image_view_original;
      AppCompatImageView originalImageView = ViewBindings.findChildViewById(rootView, id);
      if (originalImageView == null) {
        break missingId;
      }

      id = R.id.purchaseBannerView;
      RelativeLayout purchaseBannerView = ViewBindings.findChildViewById(rootView, id);
      if (purchaseBannerView == null) {
        break missingId;
      }

      id = R.id.tabFragmentContainer;
      RelativeLayout tabFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabFragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because only ToolbarSavePhotoBinding.bind uses its children.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarSavePhotoBinding binding_toolbar = ToolbarSavePhotoBinding.bind(toolbar);

      // rootView must itself be a RelativeLayout; this cast is checked only after all lookups
      // succeed.
      return new FilterFragmentBinding((RelativeLayout) rootView, adView, adViewParentLayout,
          buyButton, crossPurchaseViewButton, fullScreenContainer, gpuImageView,
          removeWatermarkButton, showOriginalButton, imageViewContainer, originalImageView,
          purchaseBannerView, tabFragmentContainer, binding_toolbar);
    }
    // getResourceName returns the package:type/entry form, so with buyButton missing the message
    // ends in id/buyButton after the app package. The failure is reported as a
    // NullPointerException, not a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
