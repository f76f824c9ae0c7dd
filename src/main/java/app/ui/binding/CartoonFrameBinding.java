/*
 * Binds the fragment_cartoon_frame layout, whose ConstraintLayout root holds one RecyclerView.
 * inflate creates the view tree, and bind finds the RecyclerView by id, returning a binding or
 * throwing with the id's name when the view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolix.cyretor.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding implementation for {@code R.layout.fragment_cartoon_frame}.
 */
public final class CartoonFrameBinding {
  /**
   * Root constraint layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Recycler view for cartoon frames.
   */
  @NonNull
  public final RecyclerView frameRecyclerView;

  private CartoonFrameBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView frameRecyclerView) {
    this.rootView = rootView;
    this.frameRecyclerView = frameRecyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartoonFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as this layout's root; addView then attaches it, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_cartoon_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CartoonFrameBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the missing view.
    int id;
    // With a single lookup, the only name that can be reported is that of
    // R.id.cartoon_frame_recyclerview.
    missingId: {
      id = R.id.cartoon_frame_recyclerview;
      RecyclerView frameRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (frameRecyclerView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other type throws
      // ClassCastException.
      return new CartoonFrameBinding((ConstraintLayout) rootView, frameRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
