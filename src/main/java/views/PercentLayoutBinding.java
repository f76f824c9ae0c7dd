/*
 * Binds the views of the percent_layout layout to typed fields. inflate creates the tree
 * unattached, optionally adds it to parent, and passes the root to bind. bind finds a
 * PercentRelativeLayout, a TextView and a plain View by ID, and reports the first absent one
 * through a NullPointerException. The constraintLayout field is the root itself, not a looked-up
 * child.
 */
package views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.percentlayout.widget.PercentRelativeLayout;

import androidx.viewbinding.ViewBindings;

import collage.picker.Id;
import collage.picker.Layout;

public final class PercentLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final PercentRelativeLayout percentLayout;

  @NonNull
  public final View dividerView;

  private PercentLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull PercentRelativeLayout percentLayout, @NonNull ConstraintLayout constraintLayout,
      @NonNull TextView descriptionText, @NonNull View dividerView) {
    this.rootView = rootView;
    this.percentLayout = percentLayout;
    this.constraintLayout = constraintLayout;
    this.descriptionText = descriptionText;
    this.dividerView = dividerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PercentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the returned view as the layout root, which bind
    // casts to ConstraintLayout.
    View root = inflater.inflate(Layout.percent_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PercentLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its ID.
    int id;
    missingId: {
      id = Id.percent_relative_layout;
      PercentRelativeLayout percentLayout = ViewBindings.findChildViewById(rootView, id);
      if (percentLayout == null) {
        break missingId;
      }

      // The root itself serves as constraintLayout, so this needs no lookup and can never take the
      // missing-view path. A root that is not a ConstraintLayout throws ClassCastException here,
      // after the first lookup has passed.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = Id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = Id.divider_view;
      // Declared as View, so a view of any type with this ID satisfies the lookup.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // rootView and constraintLayout refer to the same object.
      return new PercentLayoutBinding((ConstraintLayout) rootView, percentLayout, constraintLayout,
          descriptionText, dividerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
