/*
 * Binds a Toolbar-rooted layout holding a back control and a save button. bind is the only entry
 * point: it looks up both children by ID and throws, naming the first absent one. It exposes the
 * root itself as appBar.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;

public final class ToolbarSavePhotoBinding {
  private final Toolbar rootView;

  /**
   * Found under image_button_back but typed as RelativeLayout, so the element with that ID must be
   * a RelativeLayout.
   */
  public final RelativeLayout backButton;

  public final Button savePhotoButton;

  public final Toolbar appBar;

  private ToolbarSavePhotoBinding(Toolbar rootView, RelativeLayout backButton,
      Button savePhotoButton, Toolbar appBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.savePhotoButton = savePhotoButton;
    this.appBar = appBar;
  }

  public static ToolbarSavePhotoBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.image_button_back;
      RelativeLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.savePhotoButton;
      Button savePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (savePhotoButton == null) {
        break missingId;
      }

      // appBar is the passed root, not a child lookup, so no missing-ID check applies. A root that
      // is not a Toolbar fails with a ClassCastException instead.
      Toolbar appBar = (Toolbar) rootView;

      return new ToolbarSavePhotoBinding((Toolbar) rootView, backButton, savePhotoButton, appBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
