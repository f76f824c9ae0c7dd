/*
 * Wraps the activity_purchase_new layout so callers reach its views through typed fields instead
 * of repeated lookups. inflate builds the view tree and hands its root to bind. bind resolves each
 * required child by ID in a fixed order, nests a PurchaseBinding for the included options block,
 * and returns one object holding them all. If a lookup fails, bind stops there and throws with the
 * name of that ID, so every view field it looks up directly is non-null in a returned binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;
import com.cyvolix.cyretor.view.TextureVideoView;

public final class ActivityPurchaseNewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to ConstraintLayout, so a layout with a
   * different root type fails with a ClassCastException.
   */
  private final ConstraintLayout rootView;

  public final ImageButton crossButton;

  public final FrameLayout frameLayout;

  public final Guideline guideline;

  public final PurchaseBinding purchaseOptions;

  public final TextureVideoView purchaseVideoView;

  public final ImageView purchaseVideoViewPlaceholder;

  private ActivityPurchaseNewBinding(ConstraintLayout rootView, ImageButton crossButton,
      FrameLayout frameLayout, Guideline guideline, PurchaseBinding purchaseOptions,
      TextureVideoView purchaseVideoView, ImageView purchaseVideoViewPlaceholder) {
    this.rootView = rootView;
    this.crossButton = crossButton;
    this.frameLayout = frameLayout;
    this.guideline = guideline;
    this.purchaseOptions = purchaseOptions;
    this.purchaseVideoView = purchaseVideoView;
    this.purchaseVideoViewPlaceholder = purchaseVideoViewPlaceholder;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityPurchaseNewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root rather than the parent.
    // parent still supplies layout parameters, and the root is attached by hand below. With
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_purchase_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPurchaseNewBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block. id still holds the ID being searched,
    // so the message after the block names exactly that view, and later IDs are never checked.
    missingId: {
      id = R.id.cross_button;
      ImageButton crossButton = ViewBindings.findChildViewById(rootView, id);
      if (crossButton == null) {
        break missingId;
      }

      // The field frameLayout is looked up under frameLayout2, and guideline under guideline4.
      // Renaming either ID in the layout means changing these lines too.
      id = R.id.frameLayout2;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // The include's root is found as a plain View and passed to PurchaseBinding.bind.
      // Here only the absence of the include itself is reported, under purchaseOptionsID.
      id = R.id.purchaseOptionsID;
      View purchaseOptionsID = ViewBindings.findChildViewById(rootView, id);
      if (purchaseOptionsID == null) {
        break missingId;
      }
      PurchaseBinding purchaseOptions = PurchaseBinding.bind(purchaseOptionsID);

      id = R.id.purchase_video_view;
      TextureVideoView purchaseVideoView = ViewBindings.findChildViewById(rootView, id);
      if (purchaseVideoView == null) {
        break missingId;
      }

      id = R.id.purchase_video_view_placeholder;
      ImageView purchaseVideoViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (purchaseVideoViewPlaceholder == null) {
        break missingId;
      }

      return new ActivityPurchaseNewBinding((ConstraintLayout) rootView, crossButton, frameLayout,
          guideline, purchaseOptions, purchaseVideoView, purchaseVideoViewPlaceholder);
    }
    // getResourceName turns the numeric ID into its package:id/entry form, so the exception text
    // names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
