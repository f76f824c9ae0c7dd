/*
 * Binds the fragment_spiral_category layout, a FrameLayout holding two RecyclerViews, so the
 * caller can reach the category list and the effect list through fields. bind finds both by ID and
 * throws a NullPointerException naming the ID if either is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;

public final class FragmentSpiralCategoryBinding {
  private final FrameLayout rootView;

  public final RecyclerView categoryRecyclerView;

  public final RecyclerView effectRecyclerView;

  private FragmentSpiralCategoryBinding(FrameLayout rootView,
      RecyclerView categoryRecyclerView, RecyclerView effectRecyclerView) {
    this.rootView = rootView;
    this.categoryRecyclerView = categoryRecyclerView;
    this.effectRecyclerView = effectRecyclerView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentSpiralCategoryBinding inflate(LayoutInflater inflater) {
    // Passing no parent gives a detached root with no container layout parameters. Attaching it is
    // left to the caller.
    return inflate(inflater, null, false);
  }

  public static FragmentSpiralCategoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_spiral_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSpiralCategoryBinding bind(View rootView) {
    int id;
    // The category list is checked first, so if both lists are absent only category_recycler_view
    // appears in the exception.
    missingId: {
      id = R.id.category_recycler_view;
      RecyclerView categoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.effect_recycler_view;
      RecyclerView effectRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (effectRecyclerView == null) {
        break missingId;
      }

      // Reached only once both lookups succeeded. The root must be a FrameLayout for the cast to
      // hold.
      return new FragmentSpiralCategoryBinding((FrameLayout) rootView, categoryRecyclerView,
          effectRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
