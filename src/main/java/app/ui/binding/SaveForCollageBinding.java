/*
 * Gives typed access to the views of the fragment_save_for_collage layout, so callers reach them
 * through final fields instead of repeated ID lookups. Data moves one way: inflate builds the view
 * tree, optionally attaches it to a parent, and passes the root to bind. bind looks up each
 * required child by resource ID and hands them all to the private constructor in one call. Most
 * display views come in pairs, a plain one and a Pro-suffixed counterpart, and both members of
 * each pair must be present. If any lookup finds nothing, no instance is created and bind throws
 * an exception naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvolix.cyretor.R;

/**
 * Instances are immutable after construction, and the only way to get one is through the static
 * inflate or bind methods.
 */
public final class SaveForCollageBinding {
  /**
   * This is the same object passed to bind, cast to ConstraintLayout. It is private and exposed
   * only through getRoot, so callers cannot treat it as an ordinary named child.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from the ID back_btn, so a rename in the layout must change the ID lookup in bind, not
   * this field name.
   */
  @NonNull
  public final ImageView backButton;

  /**
   * Bound from the ID constraintLayout4. The field name and the ID differ, so searching the layout
   * for contentLayout will not find this view.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * cv0 through cv9 and their Pro counterparts are typed as plain View. Any widget class in the
   * layout is accepted, and callers must cast themselves if they need subclass methods.
   */
  @NonNull
  public final View cv0;

  @NonNull
  public final View cv0Pro;

  @NonNull
  public final View cv1;

  @NonNull
  public final View cv1Pro;

  @NonNull
  public final View cv2;

  @NonNull
  public final View cv2Pro;

  @NonNull
  public final View cv3;

  @NonNull
  public final View cv3Pro;

  @NonNull
  public final View cv4;

  @NonNull
  public final View cv4Pro;

  @NonNull
  public final View cv5;

  @NonNull
  public final View cv5Pro;

  @NonNull
  public final View cv6;

  @NonNull
  public final View cv6Pro;

  @NonNull
  public final View cv7;

  @NonNull
  public final View cv7Pro;

  @NonNull
  public final View cv8;

  @NonNull
  public final View cv8Pro;

  @NonNull
  public final View cv9;

  @NonNull
  public final View cv9Pro;

  /**
   * dotIndicator and dotIndicatorPro are paired the same way as the save views below: one serves
   * the plain set and one serves the Pro-suffixed set.
   */
  @NonNull
  public final LinearLayout dotIndicator;

  @NonNull
  public final LinearLayout dotIndicatorPro;

  @NonNull
  public final LinearLayout facebookShare;

  @NonNull
  public final TextView finishButton;

  @NonNull
  public final ConstraintLayout fullScreenContainer;

  /**
   * The six guidelines are bound like any other child. Removing a guideline from the layout
   * therefore makes bind throw, even if no code touches the field.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final ImageView homeButton;

  @NonNull
  public final LinearLayout instagramShare;

  @NonNull
  public final LinearLayout messengerShare;

  /**
   * Bound from the ID more_apps_viewpager, which uses a different spelling from the field.
   */
  @NonNull
  public final ViewPager2 moreAppsViewPager;

  @NonNull
  public final LinearLayout moreShare;

  @NonNull
  public final ConstraintLayout mostPopularAppsLayout;

  @NonNull
  public final ConstraintLayout proSection;

  @NonNull
  public final ImageView saveImage;

  @NonNull
  public final ImageView saveImagePro;

  @NonNull
  public final TextView savePercentText;

  @NonNull
  public final TextView savePercentTextPro;

  /**
   * saveProgress and saveProgressPro are separate ProgressBar instances. Updating one leaves the
   * other unchanged.
   */
  @NonNull
  public final ProgressBar saveProgress;

  @NonNull
  public final ProgressBar saveProgressPro;

  @NonNull
  public final TextView savingText;

  @NonNull
  public final TextView savingTextPro;

  /**
   * Bound from the ID tv_share_on.
   */
  @NonNull
  public final TextView shareOnText;

  /**
   * Bound from the ID viewpager2_pro, a different name from the field.
   */
  @NonNull
  public final ViewPager2 viewPagerPro;

  @NonNull
  public final LinearLayout whatsappShare;

  /**
   * Stores each reference without any checks. Non-null values are guaranteed only because bind
   * returns early before reaching this call when any lookup fails. Argument order must match the
   * field order exactly, since many parameters share the type View.
   */
  private SaveForCollageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull ConstraintLayout contentLayout, @NonNull View cv0, @NonNull View cv0Pro,
      @NonNull View cv1, @NonNull View cv1Pro, @NonNull View cv2, @NonNull View cv2Pro,
      @NonNull View cv3, @NonNull View cv3Pro, @NonNull View cv4, @NonNull View cv4Pro,
      @NonNull View cv5, @NonNull View cv5Pro, @NonNull View cv6, @NonNull View cv6Pro,
      @NonNull View cv7, @NonNull View cv7Pro, @NonNull View cv8, @NonNull View cv8Pro,
      @NonNull View cv9, @NonNull View cv9Pro, @NonNull LinearLayout dotIndicator,
      @NonNull LinearLayout dotIndicatorPro, @NonNull LinearLayout facebookShare,
      @NonNull TextView finishButton, @NonNull ConstraintLayout fullScreenContainer,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2, @NonNull Guideline guideline3,
      @NonNull Guideline guideline4, @NonNull Guideline guideline5, @NonNull Guideline guideline6,
      @NonNull ImageView homeButton, @NonNull LinearLayout instagramShare,
      @NonNull LinearLayout messengerShare, @NonNull ViewPager2 moreAppsViewPager,
      @NonNull LinearLayout moreShare, @NonNull ConstraintLayout mostPopularAppsLayout,
      @NonNull ConstraintLayout proSection, @NonNull ImageView saveImage,
      @NonNull ImageView saveImagePro, @NonNull TextView savePercentText,
      @NonNull TextView savePercentTextPro, @NonNull ProgressBar saveProgress,
      @NonNull ProgressBar saveProgressPro, @NonNull TextView savingText,
      @NonNull TextView savingTextPro, @NonNull TextView shareOnText,
      @NonNull ViewPager2 viewPagerPro, @NonNull LinearLayout whatsappShare) {
    // Assignments are plain reference copies, so each field points at the same view object that
    // lives in the inflated tree.
    this.rootView = rootView;
    this.backButton = backButton;
    this.contentLayout = contentLayout;
    this.cv0 = cv0;
    this.cv0Pro = cv0Pro;
    this.cv1 = cv1;
    this.cv1Pro = cv1Pro;
    this.cv2 = cv2;
    this.cv2Pro = cv2Pro;
    this.cv3 = cv3;
    this.cv3Pro = cv3Pro;
    this.cv4 = cv4;
    this.cv4Pro = cv4Pro;
    this.cv5 = cv5;
    this.cv5Pro = cv5Pro;
    this.cv6 = cv6;
    this.cv6Pro = cv6Pro;
    this.cv7 = cv7;
    this.cv7Pro = cv7Pro;
    this.cv8 = cv8;
    this.cv8Pro = cv8Pro;
    this.cv9 = cv9;
    this.cv9Pro = cv9Pro;
    this.dotIndicator = dotIndicator;
    this.dotIndicatorPro = dotIndicatorPro;
    this.facebookShare = facebookShare;
    this.finishButton = finishButton;
    this.fullScreenContainer = fullScreenContainer;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.guideline6 = guideline6;
    this.homeButton = homeButton;
    this.instagramShare = instagramShare;
    this.messengerShare = messengerShare;
    this.moreAppsViewPager = moreAppsViewPager;
    this.moreShare = moreShare;
    this.mostPopularAppsLayout = mostPopularAppsLayout;
    this.proSection = proSection;
    this.saveImage = saveImage;
    this.saveImagePro = saveImagePro;
    this.savePercentText = savePercentText;
    this.savePercentTextPro = savePercentTextPro;
    this.saveProgress = saveProgress;
    this.saveProgressPro = saveProgressPro;
    this.savingText = savingText;
    this.savingTextPro = savingTextPro;
    this.shareOnText = shareOnText;
    this.viewPagerPro = viewPagerPro;
    this.whatsappShare = whatsappShare;
  }

  /**
   * Returns the top-level layout, typically the value a fragment returns from its view-creation
   * callback.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false. The root is therefore not attached anywhere, and its layout
   * parameters are not resolved against any container; the caller must add it.
   */
  @NonNull
  public static SaveForCollageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With a null parent and true, the addView
   * call below throws a NullPointerException.
   */
  @NonNull
  public static SaveForCollageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent. bind needs that root to be the ConstraintLayout it casts. A non-null parent is
    // still passed so the inflater can build layout parameters suited to that parent.
    View root = inflater.inflate(R.layout.fragment_save_for_collage, parent, false);
    // Attaching is done by hand after inflation, which keeps root as the return value while still
    // honoring the caller's request.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a bind failure leaves the half-usable view already
    // inside parent.
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere, as long as its tree holds every required ID and the
   * view itself is a ConstraintLayout.
   */
  @NonNull
  public static SaveForCollageBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the last ID tried is still readable after a break.
    // That value drives the error message below.
    int id;
    // A labeled block lets every failed lookup jump straight to the error path. Only the return at
    // the end of the block avoids that path.
    missingId: {
      id = R.id.back_btn;
      // The generic result is cast to the declared local type at assignment. If the layout gives
      // this ID a different widget class, this line throws ClassCastException rather than taking
      // the missing-ID path.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // id is reassigned before every lookup, so on a break it names the view that was missing.
      // Lookups run in this fixed order, and only the first failure is reported. For example, if
      // both cv3 and guideline2 are absent, the message names cv3.
      id = R.id.constraintLayout4;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Each lookup searches the tree below rootView by ID. A view with the same ID elsewhere in
      // the hierarchy is not considered.
      id = R.id.cv0;
      View cv0 = ViewBindings.findChildViewById(rootView, id);
      if (cv0 == null) {
        break missingId;
      }

      id = R.id.cv0_pro;
      View cv0Pro = ViewBindings.findChildViewById(rootView, id);
      if (cv0Pro == null) {
        break missingId;
      }

      id = R.id.cv1;
      View cv1 = ViewBindings.findChildViewById(rootView, id);
      if (cv1 == null) {
        break missingId;
      }

      id = R.id.cv1_pro;
      View cv1Pro = ViewBindings.findChildViewById(rootView, id);
      if (cv1Pro == null) {
        break missingId;
      }

      id = R.id.cv2;
      View cv2 = ViewBindings.findChildViewById(rootView, id);
      if (cv2 == null) {
        break missingId;
      }

      id = R.id.cv2_pro;
      View cv2Pro = ViewBindings.findChildViewById(rootView, id);
      if (cv2Pro == null) {
        break missingId;
      }

      id = R.id.cv3;
      View cv3 = ViewBindings.findChildViewById(rootView, id);
      if (cv3 == null) {
        break missingId;
      }

      id = R.id.cv3_pro;
      View cv3Pro = ViewBindings.findChildViewById(rootView, id);
      if (cv3Pro == null) {
        break missingId;
      }

      id = R.id.cv4;
      View cv4 = ViewBindings.findChildViewById(rootView, id);
      if (cv4 == null) {
        break missingId;
      }

      id = R.id.cv4_pro;
      View cv4Pro = ViewBindings.findChildViewById(rootView, id);
      if (cv4Pro == null) {
        break missingId;
      }

      id = R.id.cv5;
      View cv5 = ViewBindings.findChildViewById(rootView, id);
      if (cv5 == null) {
        break missingId;
      }

      id = R.id.cv5_pro;
      View cv5Pro = ViewBindings.findChildViewById(rootView, id);
      if (cv5Pro == null) {
        break missingId;
      }

      id = R.id.cv6;
      View cv6 = ViewBindings.findChildViewById(rootView, id);
      if (cv6 == null) {
        break missingId;
      }

      id = R.id.cv6_pro;
      View cv6Pro = ViewBindings.findChildViewById(rootView, id);
      if (cv6Pro == null) {
        break missingId;
      }

      id = R.id.cv7;
      View cv7 = ViewBindings.findChildViewById(rootView, id);
      if (cv7 == null) {
        break missingId;
      }

      id = R.id.cv7_pro;
      View cv7Pro = ViewBindings.findChildViewById(rootView, id);
      if (cv7Pro == null) {
        break missingId;
      }

      id = R.id.cv8;
      View cv8 = ViewBindings.findChildViewById(rootView, id);
      if (cv8 == null) {
        break missingId;
      }

      id = R.id.cv8_pro;
      View cv8Pro = ViewBindings.findChildViewById(rootView, id);
      if (cv8Pro == null) {
        break missingId;
      }

      id = R.id.cv9;
      View cv9 = ViewBindings.findChildViewById(rootView, id);
      if (cv9 == null) {
        break missingId;
      }

      id = R.id.cv9_pro;
      View cv9Pro = ViewBindings.findChildViewById(rootView, id);
      if (cv9Pro == null) {
        break missingId;
      }

      // From here on the pattern repeats unchanged. Adding a view means adding a field, a
      // constructor parameter and assignment, and a lookup block here, all in matching order.
      id = R.id.dot_indicator;
      LinearLayout dotIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotIndicator == null) {
        break missingId;
      }

      id = R.id.dot_indicator_pro;
      LinearLayout dotIndicatorPro = ViewBindings.findChildViewById(rootView, id);
      if (dotIndicatorPro == null) {
        break missingId;
      }

      id = R.id.facebookShare;
      LinearLayout facebookShare = ViewBindings.findChildViewById(rootView, id);
      if (facebookShare == null) {
        break missingId;
      }

      id = R.id.finish_button;
      TextView finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.fullScreenContainer;
      ConstraintLayout fullScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenContainer == null) {
        break missingId;
      }

      // Guidelines are looked up the same way as visible views, so a layout variant without them
      // cannot be bound by this class.
      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = ViewBindings.findChildViewById(rootView, id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.home_button;
      ImageView homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.instagramShare;
      LinearLayout instagramShare = ViewBindings.findChildViewById(rootView, id);
      if (instagramShare == null) {
        break missingId;
      }

      id = R.id.messengerShare;
      LinearLayout messengerShare = ViewBindings.findChildViewById(rootView, id);
      if (messengerShare == null) {
        break missingId;
      }

      id = R.id.more_apps_viewpager;
      ViewPager2 moreAppsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (moreAppsViewPager == null) {
        break missingId;
      }

      id = R.id.moreShare;
      LinearLayout moreShare = ViewBindings.findChildViewById(rootView, id);
      if (moreShare == null) {
        break missingId;
      }

      id = R.id.most_popular_apps_layout;
      ConstraintLayout mostPopularAppsLayout = ViewBindings.findChildViewById(rootView, id);
      if (mostPopularAppsLayout == null) {
        break missingId;
      }

      id = R.id.pro_section;
      ConstraintLayout proSection = ViewBindings.findChildViewById(rootView, id);
      if (proSection == null) {
        break missingId;
      }

      id = R.id.saveImage;
      ImageView saveImage = ViewBindings.findChildViewById(rootView, id);
      if (saveImage == null) {
        break missingId;
      }

      id = R.id.saveImagePro;
      ImageView saveImagePro = ViewBindings.findChildViewById(rootView, id);
      if (saveImagePro == null) {
        break missingId;
      }

      id = R.id.savePercentText;
      TextView savePercentText = ViewBindings.findChildViewById(rootView, id);
      if (savePercentText == null) {
        break missingId;
      }

      id = R.id.savePercentTextPro;
      TextView savePercentTextPro = ViewBindings.findChildViewById(rootView, id);
      if (savePercentTextPro == null) {
        break missingId;
      }

      id = R.id.saveProgress;
      ProgressBar saveProgress = ViewBindings.findChildViewById(rootView, id);
      if (saveProgress == null) {
        break missingId;
      }

      id = R.id.saveProgressPro;
      ProgressBar saveProgressPro = ViewBindings.findChildViewById(rootView, id);
      if (saveProgressPro == null) {
        break missingId;
      }

      id = R.id.savingText;
      TextView savingText = ViewBindings.findChildViewById(rootView, id);
      if (savingText == null) {
        break missingId;
      }

      id = R.id.savingTextPro;
      TextView savingTextPro = ViewBindings.findChildViewById(rootView, id);
      if (savingTextPro == null) {
        break missingId;
      }

      // The ID tv_share_on maps to the field shareOnText, one of several places where the ID and
      // the field name differ.
      id = R.id.tv_share_on;
      TextView shareOnText = ViewBindings.findChildViewById(rootView, id);
      if (shareOnText == null) {
        break missingId;
      }

      id = R.id.viewpager2_pro;
      ViewPager2 viewPagerPro = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerPro == null) {
        break missingId;
      }

      // This is the last required lookup. Reaching the return below means all the lookups above
      // found a view.
      id = R.id.whatsappShare;
      LinearLayout whatsappShare = ViewBindings.findChildViewById(rootView, id);
      if (whatsappShare == null) {
        break missingId;
      }

      // The cast runs only after every child lookup succeeded. A root that is not a
      // ConstraintLayout therefore fails here with ClassCastException, not with the missing-ID
      // message.
      return new SaveForCollageBinding((ConstraintLayout) rootView, backButton, contentLayout, cv0,
          cv0Pro, cv1, cv1Pro, cv2, cv2Pro, cv3, cv3Pro, cv4, cv4Pro, cv5, cv5Pro, cv6, cv6Pro, cv7,
          cv7Pro, cv8, cv8Pro, cv9, cv9Pro, dotIndicator, dotIndicatorPro, facebookShare,
          finishButton, fullScreenContainer, guideline1, guideline2, guideline3, guideline4,
          guideline5, guideline6, homeButton, instagramShare, messengerShare, moreAppsViewPager,
          moreShare, mostPopularAppsLayout, proSection, saveImage, saveImagePro, savePercentText,
          savePercentTextPro, saveProgress, saveProgressPro, savingText, savingTextPro,
          shareOnText, viewPagerPro, whatsappShare);
    }
    // Reached only through a break. The integer ID is turned into its full resource name so the
    // exception message identifies the view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown instead of returning null, so every caller either gets a
    // fully populated binding or an exception. None ever receives a partial one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
