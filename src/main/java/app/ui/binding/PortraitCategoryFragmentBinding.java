/*
 * Wraps the fragment_portrait_category layout, a FrameLayout holding two RecyclerViews. bind finds
 * both by id and builds the object only when both exist; otherwise it throws naming the first one
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;

public final class PortraitCategoryFragmentBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Both RecyclerViews are required; a layout lacking either makes bind throw instead of leaving
   * the field null.
   */
  @NonNull
  public final RecyclerView colorsRecyclerView;

  @NonNull
  public final RecyclerView effectRecyclerView;

  private PortraitCategoryFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView colorsRecyclerView, @NonNull RecyclerView effectRecyclerView) {
    this.rootView = rootView;
    this.colorsRecyclerView = colorsRecyclerView;
    this.effectRecyclerView = effectRecyclerView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PortraitCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params; addView attaches and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_portrait_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PortraitCategoryFragmentBinding bind(@NonNull View rootView) {
    int id;
    // If colors_recycler_view is missing, the break happens before effect_recycler_view is
    // searched, and the message names colors_recycler_view.
    missingId: {
      id = R.id.colors_recycler_view;
      RecyclerView colorsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (colorsRecyclerView == null) {
        break missingId;
      }

      id = R.id.effect_recycler_view;
      RecyclerView effectRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (effectRecyclerView == null) {
        break missingId;
      }

      // rootView must be a FrameLayout; the cast runs only after both lookups succeed.
      return new PortraitCategoryFragmentBinding((FrameLayout) rootView, colorsRecyclerView,
          effectRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
