/*
 * Binds the fragment_cartoon_generating layout, whose ConstraintLayout root contains two included
 * sub-layouts. bind finds each include's root view by id and wraps it with FailureBinding.bind or
 * ProgressBinding.bind. Callers therefore reach the inner views through failureLayout and
 * progressLayout rather than directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvolix.cyretor.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding implementation for {@code R.layout.fragment_cartoon_generating}.
 */
public final class CartoonGeneratingBinding {
  /**
   * Root constraint layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Failure layout binding.
   */
  @NonNull
  public final FailureBinding failureLayout;

  /**
   * Progress layout binding.
   */
  @NonNull
  public final ProgressBinding progressLayout;

  private CartoonGeneratingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FailureBinding failureLayout, @NonNull ProgressBinding progressLayout) {
    this.rootView = rootView;
    this.failureLayout = failureLayout;
    this.progressLayout = progressLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartoonGeneratingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate returns this layout's own root because of the false flag, and parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_cartoon_generating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CartoonGeneratingBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.layout_cartoon_failure;
      View layoutCartoonFailure = ViewBindings.findChildViewById(rootView, id);
      if (layoutCartoonFailure == null) {
        break missingId;
      }
      // The failure include is wrapped before the progress id is looked up, so an exception from
      // FailureBinding.bind propagates and the progress lookup never runs.
      FailureBinding binding_layoutCartoonFailure = FailureBinding.bind(layoutCartoonFailure);

      id = R.id.layout_cartoon_progress;
      View layoutCartoonProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutCartoonProgress == null) {
        break missingId;
      }
      // Exceptions from ProgressBinding.bind also pass straight through; only a null from
      // findChildViewById leads to the message below.
      ProgressBinding binding_layoutCartoonProgress = ProgressBinding.bind(layoutCartoonProgress);

      return new CartoonGeneratingBinding((ConstraintLayout) rootView,
          binding_layoutCartoonFailure, binding_layoutCartoonProgress);
    }
    // Names layout_cartoon_failure or layout_cartoon_progress, whichever lookup came back null
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
