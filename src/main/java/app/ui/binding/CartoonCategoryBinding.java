/*
 * Binds the fragment_cartoon_category layout, a LinearLayout root holding a ViewPager and a
 * TabLayout. inflate creates the view tree, and bind looks up each child by id in a fixed order,
 * keeping typed references or throwing with the name of the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cyvolix.cyretor.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding implementation for {@code R.layout.fragment_cartoon_category}.
 */
public final class CartoonCategoryBinding {
  /**
   * Root linear layout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * View pager.
   */
  @NonNull
  public final ViewPager pager;

  /**
   * Tab layout.
   */
  @NonNull
  public final TabLayout tabLayout;

  private CartoonCategoryBinding(@NonNull LinearLayout rootView, @NonNull ViewPager pager,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.pager = pager;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartoonCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout is created detached and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CartoonCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return this layout's root rather than parent; the manual
    // addView then requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_cartoon_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CartoonCategoryBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.pager;
      ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      return new CartoonCategoryBinding((LinearLayout) rootView, pager, tabLayout);
    }
    // id still holds the value set just before the failed lookup. For example, if pager is found
    // but tab_layout is not, the message carries the resource name of R.id.tab_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
