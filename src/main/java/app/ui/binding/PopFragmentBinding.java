/*
 * Wraps the fragment_pop layout. inflate builds it and bind finds three required views by id, two
 * image buttons and a RecyclerView, before constructing the object. A missing view makes bind
 * throw instead of returning, so each field is always non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;

public final class PopFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under id image_button_show_brush.
   */
  @NonNull
  public final ImageButton showBrushButton;

  /**
   * Uses the same id as the filter layout's show-original button; each lookup is limited to its
   * own root, so the two do not collide.
   */
  @NonNull
  public final ImageButton showOriginalButton;

  @NonNull
  public final RecyclerView recyclerViewColorPicker;

  private PopFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton showBrushButton, @NonNull ImageButton showOriginalButton,
      @NonNull RecyclerView recyclerViewColorPicker) {
    this.rootView = rootView;
    this.showBrushButton = showBrushButton;
    this.showOriginalButton = showOriginalButton;
    this.recyclerViewColorPicker = recyclerViewColorPicker;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then attaches only through addView; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order and break to the throw at the first null; id then still names that
    // view.
    missingId: {
      id = R.id.image_button_show_brush;
      ImageButton showBrushButton = ViewBindings.findChildViewById(rootView, id);
      if (showBrushButton == null) {
        break missingId;
      }

      id = R.id.image_button_show_original;
      ImageButton showOriginalButton = ViewBindings.findChildViewById(rootView, id);
      if (showOriginalButton == null) {
        break missingId;
      }

      id = R.id.recyclerView_color_picker;
      RecyclerView recyclerViewColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewColorPicker == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, checked by this cast only after all three lookups
      // succeed.
      return new PopFragmentBinding((RelativeLayout) rootView, showBrushButton, showOriginalButton,
          recyclerViewColorPicker);
    }
    // With recyclerView_color_picker missing, the NullPointerException message ends in
    // id/recyclerView_color_picker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
