/*
 * Holds direct references to the views of a failure screen so callers can reach them without
 * repeated lookups. The static bind method resolves each required child of an already inflated
 * root in a fixed order, and the private constructor only stores what bind found, so every
 * instance comes from a successful bind. If any required child is absent, bind throws instead of
 * returning a partly filled object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;

public final class FailureBinding {
  /**
   * Same object as rootLayout: both come from casting the rootView given to bind.
   */
  private final ConstraintLayout root;

  public final ImageButton tryAgainButton;

  public final ConstraintLayout rootLayout;

  public final ImageView crossBack;

  public final ImageView failureImage;

  public final TextView failureStatusText;

  public final TextView warningText;

  private FailureBinding(ConstraintLayout root, ImageButton tryAgainButton,
      ConstraintLayout rootLayout, ImageView crossBack,
      ImageView failureImage, TextView failureStatusText,
      TextView warningText) {
    this.root = root;
    this.tryAgainButton = tryAgainButton;
    this.rootLayout = rootLayout;
    this.crossBack = crossBack;
    this.failureImage = failureImage;
    this.failureStatusText = failureStatusText;
    this.warningText = warningText;
  }

  /**
   * Expects rootView to be a ConstraintLayout, or the casts fail with ClassCastException.
   * ViewBindings.findChildViewById searches only below rootView, which is why rootLayout is cast
   * from rootView itself rather than looked up. The cast runs only after btn_try_again is found,
   * so a root with no such child reports the missing id rather than a wrong type.
   */
  public static FailureBinding bind(View rootView) {
    // Any missing required view breaks out to the exception below, reporting its id.
    int id;
    missingId: {
      id = R.id.btn_try_again;
      ImageButton tryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainButton == null) {
        break missingId;
      }

      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.cross_back;
      ImageView crossBack = ViewBindings.findChildViewById(rootView, id);
      if (crossBack == null) {
        break missingId;
      }

      id = R.id.iv_failure;
      ImageView failureImage = ViewBindings.findChildViewById(rootView, id);
      if (failureImage == null) {
        break missingId;
      }

      id = R.id.tv_failure_status;
      TextView failureStatusText = ViewBindings.findChildViewById(rootView, id);
      if (failureStatusText == null) {
        break missingId;
      }

      id = R.id.tv_warning;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      return new FailureBinding((ConstraintLayout) rootView, tryAgainButton, rootLayout, crossBack,
          failureImage, failureStatusText, warningText);
    }
    // id still holds the last id set before the break, so the message names the first absent view
    // in lookup order: with btn_try_again present but cross_back absent, it reports cross_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
