/*
 * Binds the recycler_layout layout, a LinearLayout holding a RecyclerView, to typed fields.
 * inflate creates the tree unattached, optionally adds it to parent, and bind resolves the list by
 * ID.
 */
package views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import collage.picker.Id;
import collage.picker.Layout;

public final class RecyclerLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView pickerItemsRecyclerView;

  @NonNull
  public final LinearLayout contentLayout;

  private RecyclerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.pickerItemsRecyclerView = recyclerView;
    this.contentLayout = contentLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(Layout.recycler_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its ID.
    int id;
    missingId: {
      // This is the only lookup, so recycler_view is the only ID the missing-view message can
      // name.
      id = Id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // contentLayout is the root itself rather than a child, so getRoot and contentLayout return
      // the same LinearLayout. A root of another type makes this cast throw ClassCastException.
      LinearLayout contentLayout = (LinearLayout) rootView;

      return new RecyclerLayoutBinding((LinearLayout) rootView, recyclerView, contentLayout);
    }
    // Reached only when the RecyclerView lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
