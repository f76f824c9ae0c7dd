/*
 * Binds the landing screen layout to typed view references, either by inflating it or by wrapping
 * an existing view tree. inflate creates the tree and passes it to bind, which resolves every
 * required child in a fixed order, hands the promo banner and story sections to their own binding
 * classes, and then calls the private constructor. Callers reach the top view through getRoot and
 * the children through the public fields, which are fixed once bind returns. A single missing
 * child aborts the bind with an exception naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.cyvolix.cyretor.R;

public final class LandingPageBinding {
  /**
   * The rootView passed to bind, cast to ConstraintLayout; getRoot returns it, and it is the view
   * an inflate caller may have added to its parent.
   */
  private final ConstraintLayout root;

  public final AppBarLayout appBar;

  /**
   * Not a raw view: the child found under app_promo_banner_id is wrapped by
   * TimeWarpCardBinding.bind, so its inner views are reached through this nested object.
   */
  public final TimeWarpCardBinding promoBanner;

  public final ImageView cartoonRing;

  public final ImageView cartoonTooltipGlow;

  public final ImageView collageRing;

  public final ImageView collageTooltipGlow;

  public final ImageView colorizeRing;

  public final ImageView colorizeTooltipGlow;

  public final ImageView galvofenGlow;

  public final ImageView galvofenRing;

  /**
   * Found under the constraintLayout3 id as a child of the root, so it is a different view from
   * root.
   */
  public final ConstraintLayout mainLayout;

  public final CoordinatorLayout coordinatorLayout;

  public final FrameLayout fragmentContainer;

  public final ImageView cartoonImage;

  public final ImageView collageImage;

  public final ImageView galvoFenImage;

  public final ImageView colorizeImage;

  public final ImageView portraitsImage;

  public final ImageView spiralsImage;

  /**
   * Typed as plain View, so any view class under left_gap satisfies the lookup; the same holds for
   * rightGap.
   */
  public final View leftGap;

  public final ImageView menu;

  public final ImageView noContent;

  public final LinearLayout noItemLayout;

  public final ImageView portraitsGlow;

  public final ImageView portraitsRing;

  public final ImageView proBadge;

  public final View rightGap;

  /**
   * Found under rvGridView; no adapter or layout manager is set on it here.
   */
  public final RecyclerView gridView;

  public final ImageView spiralsGlow;

  public final ImageView spiralsRing;

  /**
   * Nested binding built from the child under the storyLayout id, in the same way as promoBanner.
   */
  public final StoriesBinding storyBinding;

  public final TextView unableLoadText;

  /**
   * Looked up under the view2 id; the field name differs from the id.
   */
  public final View dividerView;

  public final View whiteGlowBottom;

  public final View whiteGlowUpperGradient;

  /**
   * Private, so the only way to get an instance is through bind or inflate; it just stores the
   * references bind has already checked for null.
   */
  private LandingPageBinding(ConstraintLayout root, AppBarLayout appBar,
      TimeWarpCardBinding promoBanner, ImageView cartoonRing,
      ImageView cartoonTooltipGlow, ImageView collageRing,
      ImageView collageTooltipGlow, ImageView colorizeRing,
      ImageView colorizeTooltipGlow, ImageView galvofenGlow,
      ImageView galvofenRing, ConstraintLayout mainLayout,
      CoordinatorLayout coordinatorLayout, FrameLayout fragmentContainer,
      ImageView cartoonImage, ImageView collageImage,
      ImageView galvoFenImage, ImageView colorizeImage,
      ImageView portraitsImage, ImageView spiralsImage, View leftGap,
      ImageView menu, ImageView noContent, LinearLayout noItemLayout,
      ImageView portraitsGlow, ImageView portraitsRing, ImageView proBadge,
      View rightGap, RecyclerView gridView, ImageView spiralsGlow,
      ImageView spiralsRing, StoriesBinding storyBinding,
      TextView unableLoadText, View dividerView,
      View whiteGlowBottom, View whiteGlowUpperGradient) {
    this.root = root;
    this.appBar = appBar;
    this.promoBanner = promoBanner;
    this.cartoonRing = cartoonRing;
    this.cartoonTooltipGlow = cartoonTooltipGlow;
    this.collageRing = collageRing;
    this.collageTooltipGlow = collageTooltipGlow;
    this.colorizeRing = colorizeRing;
    this.colorizeTooltipGlow = colorizeTooltipGlow;
    this.galvofenGlow = galvofenGlow;
    this.galvofenRing = galvofenRing;
    this.mainLayout = mainLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.fragmentContainer = fragmentContainer;
    this.cartoonImage = cartoonImage;
    this.collageImage = collageImage;
    this.galvoFenImage = galvoFenImage;
    this.colorizeImage = colorizeImage;
    this.portraitsImage = portraitsImage;
    this.spiralsImage = spiralsImage;
    this.leftGap = leftGap;
    this.menu = menu;
    this.noContent = noContent;
    this.noItemLayout = noItemLayout;
    this.portraitsGlow = portraitsGlow;
    this.portraitsRing = portraitsRing;
    this.proBadge = proBadge;
    this.rightGap = rightGap;
    this.gridView = gridView;
    this.spiralsGlow = spiralsGlow;
    this.spiralsRing = spiralsRing;
    this.storyBinding = storyBinding;
    this.unableLoadText = unableLoadText;
    this.dividerView = dividerView;
    this.whiteGlowBottom = whiteGlowBottom;
    this.whiteGlowUpperGradient = whiteGlowUpperGradient;
  }

  /**
   * Returns the same ConstraintLayout that bind received, not a new lookup.
   */
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflates with the attach flag forced to false so that parent only supplies layout parameters,
   * then adds the view itself when asked; the result is always bind applied to the fresh root.
   * With attachToParent true, parent must not be null, since addView is called on it; with false,
   * parent may be null.
   */
  public static LandingPageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.landing_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, since the final step casts it. Lookups use
   * ViewBindings.findChildViewById, which searches below rootView, so the root itself is never one
   * of the checked ids. Each found view takes the type of its local variable, so a child of the
   * wrong class fails with ClassCastException rather than the missing-view exception.
   */
  public static LandingPageBinding bind(View rootView) {
    // Any missing required view breaks out to the exception below, reporting its id.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.app_promo_banner_id;
      View promoBanner = ViewBindings.findChildViewById(rootView, id);
      if (promoBanner == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always gets a real view; anything
      // it throws is not caught by this method and leaves this binding unbuilt.
      TimeWarpCardBinding binding_promoBanner = TimeWarpCardBinding.bind(promoBanner);

      id = R.id.cartoon_ring;
      ImageView cartoonRing = ViewBindings.findChildViewById(rootView, id);
      if (cartoonRing == null) {
        break missingId;
      }

      id = R.id.cartoon_tooltip_glow;
      ImageView cartoonTooltipGlow = ViewBindings.findChildViewById(rootView, id);
      if (cartoonTooltipGlow == null) {
        break missingId;
      }

      id = R.id.collage_ring;
      ImageView collageRing = ViewBindings.findChildViewById(rootView, id);
      if (collageRing == null) {
        break missingId;
      }

      id = R.id.collage_tooltip_glow;
      ImageView collageTooltipGlow = ViewBindings.findChildViewById(rootView, id);
      if (collageTooltipGlow == null) {
        break missingId;
      }

      id = R.id.colorize_ring;
      ImageView colorizeRing = ViewBindings.findChildViewById(rootView, id);
      if (colorizeRing == null) {
        break missingId;
      }

      id = R.id.colorize_tooltip_glow;
      ImageView colorizeTooltipGlow = ViewBindings.findChildViewById(rootView, id);
      if (colorizeTooltipGlow == null) {
        break missingId;
      }

      id = R.id.galvofen_glow;
      ImageView galvofenGlow = ViewBindings.findChildViewById(rootView, id);
      if (galvofenGlow == null) {
        break missingId;
      }

      id = R.id.galvofen_ring;
      ImageView galvofenRing = ViewBindings.findChildViewById(rootView, id);
      if (galvofenRing == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.ivCartoon;
      ImageView cartoonImage = ViewBindings.findChildViewById(rootView, id);
      if (cartoonImage == null) {
        break missingId;
      }

      id = R.id.ivCollage;
      ImageView collageImage = ViewBindings.findChildViewById(rootView, id);
      if (collageImage == null) {
        break missingId;
      }

      id = R.id.ivGalvoFen;
      ImageView galvoFenImage = ViewBindings.findChildViewById(rootView, id);
      if (galvoFenImage == null) {
        break missingId;
      }

      id = R.id.ivColorize;
      ImageView colorizeImage = ViewBindings.findChildViewById(rootView, id);
      if (colorizeImage == null) {
        break missingId;
      }

      id = R.id.ivPortraits;
      ImageView portraitsImage = ViewBindings.findChildViewById(rootView, id);
      if (portraitsImage == null) {
        break missingId;
      }

      id = R.id.ivSpirals;
      ImageView spiralsImage = ViewBindings.findChildViewById(rootView, id);
      if (spiralsImage == null) {
        break missingId;
      }

      id = R.id.left_gap;
      View leftGap = ViewBindings.findChildViewById(rootView, id);
      if (leftGap == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.no_content;
      ImageView noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      id = R.id.no_item_layout_id;
      LinearLayout noItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (noItemLayout == null) {
        break missingId;
      }

      id = R.id.portraits_glow;
      ImageView portraitsGlow = ViewBindings.findChildViewById(rootView, id);
      if (portraitsGlow == null) {
        break missingId;
      }

      id = R.id.portraits_ring;
      ImageView portraitsRing = ViewBindings.findChildViewById(rootView, id);
      if (portraitsRing == null) {
        break missingId;
      }

      id = R.id.pro;
      ImageView proBadge = ViewBindings.findChildViewById(rootView, id);
      if (proBadge == null) {
        break missingId;
      }

      id = R.id.right_gap;
      View rightGap = ViewBindings.findChildViewById(rootView, id);
      if (rightGap == null) {
        break missingId;
      }

      id = R.id.rvGridView;
      RecyclerView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.spirals_glow;
      ImageView spiralsGlow = ViewBindings.findChildViewById(rootView, id);
      if (spiralsGlow == null) {
        break missingId;
      }

      id = R.id.spirals_ring;
      ImageView spiralsRing = ViewBindings.findChildViewById(rootView, id);
      if (spiralsRing == null) {
        break missingId;
      }

      id = R.id.storyLayout;
      View storyLayout = ViewBindings.findChildViewById(rootView, id);
      if (storyLayout == null) {
        break missingId;
      }
      // Same pattern as the promo banner: the story view is checked for null here, then handed to
      // StoriesBinding.bind, whose failures pass straight to the caller.
      StoriesBinding binding_storyLayout = StoriesBinding.bind(storyLayout);

      id = R.id.unable_load;
      TextView unableLoadText = ViewBindings.findChildViewById(rootView, id);
      if (unableLoadText == null) {
        break missingId;
      }

      // The view found here becomes the dividerView field.
      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.white_glow_bottom;
      View whiteGlowBottom = ViewBindings.findChildViewById(rootView, id);
      if (whiteGlowBottom == null) {
        break missingId;
      }

      id = R.id.white_glow_upper_gradient;
      View whiteGlowUpperGradient = ViewBindings.findChildViewById(rootView, id);
      if (whiteGlowUpperGradient == null) {
        break missingId;
      }

      // Reached only when all required lookups succeeded; the argument order must match the
      // constructor's parameter list exactly, because many neighbours share the type ImageView or
      // View and a swap would still compile.
      return new LandingPageBinding((ConstraintLayout) rootView, appBar, binding_promoBanner,
          cartoonRing, cartoonTooltipGlow, collageRing, collageTooltipGlow, colorizeRing,
          colorizeTooltipGlow, galvofenGlow, galvofenRing, mainLayout, coordinatorLayout,
          fragmentContainer, cartoonImage, collageImage, galvoFenImage, colorizeImage,
          portraitsImage, spiralsImage, leftGap, menu, noContent, noItemLayout, portraitsGlow,
          portraitsRing, proBadge, rightGap, gridView, spiralsGlow, spiralsRing,
          binding_storyLayout, unableLoadText, view2, whiteGlowBottom, whiteGlowUpperGradient);
    }
    // id holds the last id set before the break, so the message names the first missing view in
    // lookup order; for example, with appBarLayout found but app_promo_banner_id absent, it
    // reports the promo banner id and never reaches the later lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
