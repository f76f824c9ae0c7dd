/*
 * Binds the fragment_spiral layout, whose root is a RelativeLayout, to thirteen typed view fields.
 * inflate builds the tree with an optional parent and passes its root to bind. bind resolves each
 * child by ID one after another and constructs the binding only once every one has been found. The
 * first ID that cannot be found ends the search and is reported by resource name in a
 * NullPointerException, so callers get either a fully populated binding or an exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;

public final class FragmentSpiralBinding {
  /**
   * Returned by getRoot. Its type must match the cast in bind, so changing the layout's root
   * element means changing this field, the constructor parameter and that cast together.
   */
  private final RelativeLayout rootView;

  public final ImageView Image_holder;

  public final FrameLayout adaptiveBannerContainer;

  public final ImageView backToLandingPage;

  public final ImageView beforeAfter;

  public final LinearLayout fullLayout;

  public final ImageButton imageButtonRemoveWatermark;

  /**
   * Typed as ConstraintLayout, as is relativeLayout2. The view found under each ID is assigned to
   * the declared type, so the layout element must be that class or a subclass.
   */
  public final ConstraintLayout linearLayout;

  public final LinearLayout linearLayoutMain;

  public final LinearLayout recyclerViewHolder;

  public final ConstraintLayout relativeLayout2;

  public final Button save;

  public final SeekBar simpleSeekBar;

  public final RelativeLayout touchLayout;

  private FragmentSpiralBinding(RelativeLayout rootView, ImageView Image_holder,
      FrameLayout adaptiveBannerContainer, ImageView backToLandingPage, ImageView beforeAfter,
      LinearLayout fullLayout, ImageButton imageButtonRemoveWatermark,
      ConstraintLayout linearLayout, LinearLayout linearLayoutMain, LinearLayout recyclerViewHolder,
      ConstraintLayout relativeLayout2, Button save, SeekBar simpleSeekBar,
      RelativeLayout touchLayout) {
    this.rootView = rootView;
    this.Image_holder = Image_holder;
    this.adaptiveBannerContainer = adaptiveBannerContainer;
    this.backToLandingPage = backToLandingPage;
    this.beforeAfter = beforeAfter;
    this.fullLayout = fullLayout;
    this.imageButtonRemoveWatermark = imageButtonRemoveWatermark;
    this.linearLayout = linearLayout;
    this.linearLayoutMain = linearLayoutMain;
    this.recyclerViewHolder = recyclerViewHolder;
    this.relativeLayout2 = relativeLayout2;
    this.save = save;
    this.simpleSeekBar = simpleSeekBar;
    this.touchLayout = touchLayout;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentSpiralBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root. When
    // attachToParent is true the root is added to parent afterwards, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_spiral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSpiralBinding bind(View rootView) {
    int id;
    // All lookups share one id variable; on a break it holds the failed ID, which the code after
    // this block turns into a readable name. The order only decides which absence is reported when
    // several views are gone.
    missingId: {
      id = R.id.Image_holder;
      ImageView Image_holder = ViewBindings.findChildViewById(rootView, id);
      if (Image_holder == null) {
        break missingId;
      }

      id = R.id.adaptive_banner_container;
      FrameLayout adaptiveBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adaptiveBannerContainer == null) {
        break missingId;
      }

      id = R.id.backToLandingPage;
      ImageView backToLandingPage = ViewBindings.findChildViewById(rootView, id);
      if (backToLandingPage == null) {
        break missingId;
      }

      id = R.id.before_after;
      ImageView beforeAfter = ViewBindings.findChildViewById(rootView, id);
      if (beforeAfter == null) {
        break missingId;
      }

      id = R.id.fullLayout;
      LinearLayout fullLayout = ViewBindings.findChildViewById(rootView, id);
      if (fullLayout == null) {
        break missingId;
      }

      id = R.id.image_button_remove_watermark;
      ImageButton imageButtonRemoveWatermark = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonRemoveWatermark == null) {
        break missingId;
      }

      // findChildViewById hands back the view cast to the assigned type without a class check, so
      // a layout element of another class fails here with a ClassCastException rather than the
      // missing-view message.
      id = R.id.linearLayout;
      ConstraintLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linear_layout_main;
      LinearLayout linearLayoutMain = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMain == null) {
        break missingId;
      }

      id = R.id.recycler_view_holder;
      LinearLayout recyclerViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewHolder == null) {
        break missingId;
      }

      id = R.id.relativeLayout2;
      ConstraintLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.simpleSeekBar;
      SeekBar simpleSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (simpleSeekBar == null) {
        break missingId;
      }

      id = R.id.touch_layout;
      RelativeLayout touchLayout = ViewBindings.findChildViewById(rootView, id);
      if (touchLayout == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. Arguments must follow the constructor's
      // parameter order. It has same-typed neighbours (three ImageViews, three LinearLayouts, two
      // ConstraintLayouts) where a swap would still compile but bind the wrong view.
      return new FragmentSpiralBinding((RelativeLayout) rootView, Image_holder,
          adaptiveBannerContainer, backToLandingPage, beforeAfter, fullLayout,
          imageButtonRemoveWatermark, linearLayout, linearLayoutMain, recyclerViewHolder,
          relativeLayout2, save, simpleSeekBar, touchLayout);
    }
    // getResourceName yields a name of the form package:id/entry, for example ending in id/save,
    // so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
