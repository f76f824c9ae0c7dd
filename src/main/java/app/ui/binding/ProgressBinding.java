/*
 * Collects the views of a progress screen into typed fields for later updates. bind resolves each
 * required child of an already inflated root in a fixed order and passes them to the private
 * constructor, which only stores them; any absent child makes bind throw with that child's id
 * instead of returning.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;
import com.cyvolix.cyretor.view.RoundCornerProgressBar;

public final class ProgressBinding {
  /**
   * Same object as container: both are the rootView given to bind, cast to ConstraintLayout.
   */
  private final ConstraintLayout root;

  public final ImageButton cancelButton;

  public final ConstraintLayout container;

  public final ImageView previewImage;

  public final CardView nativeAdContainer;

  public final RoundCornerProgressBar progressBar;

  public final CardView progressContainer;

  public final TextView progressText;

  public final TextView progressStatus;

  public final TextView warningText;

  private ProgressBinding(ConstraintLayout root, ImageButton cancelButton,
      ConstraintLayout container, ImageView previewImage,
      CardView nativeAdContainer, RoundCornerProgressBar progressBar,
      CardView progressContainer, TextView progressText,
      TextView progressStatus, TextView warningText) {
    this.root = root;
    this.cancelButton = cancelButton;
    this.container = container;
    this.previewImage = previewImage;
    this.nativeAdContainer = nativeAdContainer;
    this.progressBar = progressBar;
    this.progressContainer = progressContainer;
    this.progressText = progressText;
    this.progressStatus = progressStatus;
    this.warningText = warningText;
  }

  /**
   * rootView must be a ConstraintLayout; ViewBindings.findChildViewById looks only below it, so
   * container comes from casting rootView rather than from a lookup. The cast happens after
   * btn_cancel is found, so a root of the wrong class with no cancel button reports the missing id
   * instead of a ClassCastException.
   */
  public static ProgressBinding bind(View rootView) {
    // Any missing required view breaks out to the exception below, reporting its id.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      ImageButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.iv_preview;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.nativeAdLayoutId;
      CardView nativeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      id = R.id.roundProgressBar;
      RoundCornerProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.roundProgressBarContainer;
      CardView progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.tv_progress_status;
      TextView progressStatus = ViewBindings.findChildViewById(rootView, id);
      if (progressStatus == null) {
        break missingId;
      }

      id = R.id.tv_warning;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; the three TextViews share a type, so
      // swapping them would compile and bind the wrong text.
      return new ProgressBinding((ConstraintLayout) rootView, cancelButton, container,
          previewImage, nativeAdContainer, progressBar, progressContainer, progressText,
          progressStatus, warningText);
    }
    // Reports the first absent view in lookup order: with btn_cancel and iv_preview present but
    // nativeAdLayoutId missing, id is still that value here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
