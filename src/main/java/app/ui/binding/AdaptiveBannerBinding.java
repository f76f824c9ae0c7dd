/*
 * Wraps the inflated fragment_adaptive_banner layout in one object. inflate builds the view tree
 * and hands it to bind, which casts the root to ConstraintLayout and stores it twice, so getRoot()
 * and content return the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvolix.cyretor.R;

/**
 * A view binding implementation for {@code R.layout.fragment_adaptive_banner}.
 */
public final class AdaptiveBannerBinding {
  /**
   * Root constraint layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root constraint layout, exposed as a field.
   */
  @NonNull
  public final ConstraintLayout content;

  private AdaptiveBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout content) {
    this.rootView = rootView;
    this.content = content;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdaptiveBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return this layout's own root rather than parent; attaching
    // is then done by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_adaptive_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdaptiveBannerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than ConstraintLayout fails this cast with ClassCastException.
    ConstraintLayout rootView2 = (ConstraintLayout) rootView;

    return new AdaptiveBannerBinding((ConstraintLayout) rootView, rootView2);
  }
}
