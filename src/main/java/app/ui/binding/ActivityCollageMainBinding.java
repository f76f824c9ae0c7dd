/*
 * Looks up the twenty child views of the activity_collage_main layout and holds them in one
 * object, so that callers get typed, non-null references in place of repeated id lookups. Control
 * runs from either inflate overload into bind, which checks every required id in a fixed order and
 * either builds the binding or throws naming the first id it could not find. The two inflate
 * overloads go through bind, and it is the only caller of the private constructor, so each
 * instance holds a full set of views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;

/**
 * Instances are immutable: every view reference is final and is set once when bind succeeds.
 */
public final class ActivityCollageMainBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object as the public main field,
   * because bind passes the cast root view for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView backButton2;

  @NonNull
  public final LinearLayout chooseCollageItemLayout;

  @NonNull
  public final TextView deselect;

  @NonNull
  public final Button done;

  @NonNull
  public final RelativeLayout initCollageBanner;

  @NonNull
  public final RecyclerView layoutitemviews;

  @NonNull
  public final RelativeLayout layoutitemviewsparent;

  @NonNull
  public final ImageView logoImageID;

  /**
   * Not looked up by id: bind casts the root view itself into this field, so main and getRoot()
   * return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final ConstraintLayout pattenUpperLayout;

  @NonNull
  public final TextView permisionMessageId;

  @NonNull
  public final FrameLayout pickerContiner;

  @NonNull
  public final FrameLayout promoFragmentContainer;

  @NonNull
  public final TextView selectPhotoCount;

  @NonNull
  public final TextView textPhotoAccess;

  @NonNull
  public final Button turnOnButtonID;

  @NonNull
  public final RelativeLayout upperlayout;

  @NonNull
  public final RelativeLayout withOutPermissionLayoutID;

  @NonNull
  public final LinearLayout withPermissionLayoutID;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null.
   */
  private ActivityCollageMainBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton,
      @NonNull ImageView backButton2, @NonNull LinearLayout chooseCollageItemLayout,
      @NonNull TextView deselect, @NonNull Button done, @NonNull RelativeLayout initCollageBanner,
      @NonNull RecyclerView layoutitemviews, @NonNull RelativeLayout layoutitemviewsparent,
      @NonNull ImageView logoImageID, @NonNull RelativeLayout main,
      @NonNull ConstraintLayout pattenUpperLayout, @NonNull TextView permisionMessageId,
      @NonNull FrameLayout pickerContiner, @NonNull FrameLayout promoFragmentContainer,
      @NonNull TextView selectPhotoCount, @NonNull TextView textPhotoAccess,
      @NonNull Button turnOnButtonID, @NonNull RelativeLayout upperlayout,
      @NonNull RelativeLayout withOutPermissionLayoutID, @NonNull LinearLayout withPermissionLayoutID) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backButton2 = backButton2;
    this.chooseCollageItemLayout = chooseCollageItemLayout;
    this.deselect = deselect;
    this.done = done;
    this.initCollageBanner = initCollageBanner;
    this.layoutitemviews = layoutitemviews;
    this.layoutitemviewsparent = layoutitemviewsparent;
    this.logoImageID = logoImageID;
    this.main = main;
    this.pattenUpperLayout = pattenUpperLayout;
    this.permisionMessageId = permisionMessageId;
    this.pickerContiner = pickerContiner;
    this.promoFragmentContainer = promoFragmentContainer;
    this.selectPhotoCount = selectPhotoCount;
    this.textPhotoAccess = textPhotoAccess;
    this.turnOnButtonID = turnOnButtonID;
    this.upperlayout = upperlayout;
    this.withOutPermissionLayoutID = withOutPermissionLayoutID;
    this.withPermissionLayoutID = withPermissionLayoutID;
  }

  /**
   * Returns the view that bind received, which is what a caller passes to setContentView or adds
   * to a container.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has nothing to build layout params from, so the root's own layout
   * attributes that need a parent's params are not applied until it is added somewhere.
   */
  @NonNull
  public static ActivityCollageMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, lets the inflater build layout params for the root even though
   * attaching is done separately below.
   */
  @NonNull
  public static ActivityCollageMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so that the view returned is the layout's root
    // rather than the parent, which bind needs in order to search the right tree.
    View root = inflater.inflate(R.layout.activity_collage_main, parent, false);
    // Attaching here, after inflation, gives the same result as asking the inflater to attach, but
    // keeps the returned root pointing at the inflated layout.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view that is already inflated, for example one from a fragment or an included
   * layout; it does not inflate anything.
   */
  @NonNull
  public static ActivityCollageMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    // The labelled block lets every failed lookup jump straight to the error path below without
    // repeating the throw twenty times.
    missingId: {
      // The id is stored before each lookup, so when a break happens the variable still holds the
      // id that failed; if several views are missing, only the first in this order is reported.
      id = R.id.backButton;
      // findChildViewById searches the descendants of the root and returns null when none has this
      // id; the result is assigned to the declared type, so a view of another type under this id
      // fails with a ClassCastException, not this error.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.backButton2;
      ImageView backButton2 = ViewBindings.findChildViewById(rootView, id);
      if (backButton2 == null) {
        break missingId;
      }

      id = R.id.choose_collage_item_layout;
      LinearLayout chooseCollageItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseCollageItemLayout == null) {
        break missingId;
      }

      id = R.id.deselect;
      TextView deselect = ViewBindings.findChildViewById(rootView, id);
      if (deselect == null) {
        break missingId;
      }

      id = R.id.done;
      Button done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.init_collage_banner;
      RelativeLayout initCollageBanner = ViewBindings.findChildViewById(rootView, id);
      if (initCollageBanner == null) {
        break missingId;
      }

      id = R.id.layoutitemviews;
      RecyclerView layoutitemviews = ViewBindings.findChildViewById(rootView, id);
      if (layoutitemviews == null) {
        break missingId;
      }

      id = R.id.layoutitemviewsparent;
      RelativeLayout layoutitemviewsparent = ViewBindings.findChildViewById(rootView, id);
      if (layoutitemviewsparent == null) {
        break missingId;
      }

      id = R.id.logoImageID;
      ImageView logoImageID = ViewBindings.findChildViewById(rootView, id);
      if (logoImageID == null) {
        break missingId;
      }

      // The root itself plays the main role; if the root is not a RelativeLayout this cast throws
      // ClassCastException before any of the remaining ids are checked.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.pattenUpperLayout;
      ConstraintLayout pattenUpperLayout = ViewBindings.findChildViewById(rootView, id);
      if (pattenUpperLayout == null) {
        break missingId;
      }

      id = R.id.permisionMessageId;
      TextView permisionMessageId = ViewBindings.findChildViewById(rootView, id);
      if (permisionMessageId == null) {
        break missingId;
      }

      id = R.id.pickerContiner;
      FrameLayout pickerContiner = ViewBindings.findChildViewById(rootView, id);
      if (pickerContiner == null) {
        break missingId;
      }

      id = R.id.promo_fragment_container;
      FrameLayout promoFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (promoFragmentContainer == null) {
        break missingId;
      }

      id = R.id.selectPhotoCount;
      TextView selectPhotoCount = ViewBindings.findChildViewById(rootView, id);
      if (selectPhotoCount == null) {
        break missingId;
      }

      id = R.id.text_photo_access;
      TextView textPhotoAccess = ViewBindings.findChildViewById(rootView, id);
      if (textPhotoAccess == null) {
        break missingId;
      }

      id = R.id.turnOnButtonID;
      Button turnOnButtonID = ViewBindings.findChildViewById(rootView, id);
      if (turnOnButtonID == null) {
        break missingId;
      }

      id = R.id.upperlayout;
      RelativeLayout upperlayout = ViewBindings.findChildViewById(rootView, id);
      if (upperlayout == null) {
        break missingId;
      }

      id = R.id.withOutPermissionLayoutID;
      RelativeLayout withOutPermissionLayoutID = ViewBindings.findChildViewById(rootView, id);
      if (withOutPermissionLayoutID == null) {
        break missingId;
      }

      id = R.id.withPermissionLayoutID;
      LinearLayout withPermissionLayoutID = ViewBindings.findChildViewById(rootView, id);
      if (withPermissionLayoutID == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned a view, so every constructor argument is
      // non-null.
      return new ActivityCollageMainBinding((RelativeLayout) rootView, backButton, backButton2,
          chooseCollageItemLayout, deselect, done, initCollageBanner, layoutitemviews,
          layoutitemviewsparent, logoImageID, main, pattenUpperLayout, permisionMessageId,
          pickerContiner, promoFragmentContainer, selectPhotoCount, textPhotoAccess,
          turnOnButtonID, upperlayout, withOutPermissionLayoutID, withPermissionLayoutID);
    }
    // Turns the numeric id into its resource name, such as package:id/name, so the message says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown here instead of returning null, which matches the @NonNull
    // return type that callers rely on.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
