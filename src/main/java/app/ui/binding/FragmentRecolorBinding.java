/*
 * Binds a recolor fragment layout in the same way: inflate creates the view tree and passes it to
 * bind. bind looks up six required views by ID, among them a RecyclerView and two ImageButtons,
 * and stores them with the RelativeLayout root. The first absent view stops the lookups, and bind
 * throws a NullPointerException naming that view's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;

public final class FragmentRecolorBinding {
  /**
   * The root of the bound tree, exposed by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnMultiply;

  @NonNull
  public final Button btnReplace;

  @NonNull
  public final LinearLayout colorModeLayout;

  @NonNull
  public final ImageButton imageButtonShowBrush;

  @NonNull
  public final ImageButton imageButtonShowOriginal;

  @NonNull
  public final RecyclerView recyclerViewColorPicker;

  /**
   * Only bind calls this, and only after every view has been found.
   */
  private FragmentRecolorBinding(@NonNull RelativeLayout rootView, @NonNull Button btnMultiply,
      @NonNull Button btnReplace, @NonNull LinearLayout colorModeLayout,
      @NonNull ImageButton imageButtonShowBrush, @NonNull ImageButton imageButtonShowOriginal,
      @NonNull RecyclerView recyclerViewColorPicker) {
    this.rootView = rootView;
    this.btnMultiply = btnMultiply;
    this.btnReplace = btnReplace;
    this.colorModeLayout = colorModeLayout;
    this.imageButtonShowBrush = imageButtonShowBrush;
    this.imageButtonShowOriginal = imageButtonShowOriginal;
    this.recyclerViewColorPicker = recyclerViewColorPicker;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecolorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflated root, not the parent, is returned and bound; parent supplies
    // layout parameters only.
    View root = inflater.inflate(R.layout.fragment_recolor, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecolorBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with id holding the ID that was not found.
    int id;
    // id is set before every lookup, so after a break it names the missing view. If btn_replace is
    // absent, id holds R.id.btn_replace and the four later lookups are skipped.
    missingId: {
      id = R.id.btn_multiply;
      Button btnMultiply = ViewBindings.findChildViewById(rootView, id);
      if (btnMultiply == null) {
        break missingId;
      }

      id = R.id.btn_replace;
      Button btnReplace = ViewBindings.findChildViewById(rootView, id);
      if (btnReplace == null) {
        break missingId;
      }

      id = R.id.color_mode_layout;
      LinearLayout colorModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorModeLayout == null) {
        break missingId;
      }

      id = R.id.image_button_show_brush;
      ImageButton imageButtonShowBrush = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonShowBrush == null) {
        break missingId;
      }

      id = R.id.image_button_show_original;
      ImageButton imageButtonShowOriginal = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonShowOriginal == null) {
        break missingId;
      }

      id = R.id.recyclerView_color_picker;
      // The generic result is cast to RecyclerView here, so a different view class under this ID
      // throws ClassCastException.
      RecyclerView recyclerViewColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewColorPicker == null) {
        break missingId;
      }

      // All six views exist at this point; the root cast means the layout root must be a
      // RelativeLayout.
      return new FragmentRecolorBinding((RelativeLayout) rootView, btnMultiply, btnReplace,
          colorModeLayout, imageButtonShowBrush, imageButtonShowOriginal, recyclerViewColorPicker);
    }
    // Resolves the ID to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
