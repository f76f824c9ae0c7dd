/*
 * Binds the activity_terms_and_services layout to its back image, an inner ConstraintLayout and a
 * WebView. inflate creates the tree and bind looks up the three children by ID, throwing a
 * NullPointerException that names the first absent one. The single-argument inflate gives a
 * detached tree that the caller must attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;

public final class ActivityTermsAndServicesBinding {
  private final ConstraintLayout rootView;

  public final ImageView backBtn;

  public final ConstraintLayout constraintLayout2;

  public final WebView webView;

  private ActivityTermsAndServicesBinding(ConstraintLayout rootView, ImageView backBtn,
      ConstraintLayout constraintLayout2, WebView webView) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.constraintLayout2 = constraintLayout2;
    this.webView = webView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityTermsAndServicesBinding inflate(LayoutInflater inflater) {
    // With no parent, no container supplies layout parameters. The returned root stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  public static ActivityTermsAndServicesBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_terms_and_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityTermsAndServicesBinding bind(View rootView) {
    int id;
    // Lookups run in the order back_btn, constraintLayout2, web_view. A break carries the current
    // id to the error message, so only the first absent view is reported.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The cast requires the layout's root to be a
      // ConstraintLayout.
      return new ActivityTermsAndServicesBinding((ConstraintLayout) rootView, backBtn,
          constraintLayout2, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
