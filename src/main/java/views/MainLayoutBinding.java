/*
 * Binds the views of the main_layout layout, rooted in a ConstraintLayout, to typed public fields.
 * inflate builds the view tree unattached, optionally adds it to parent, and passes the root to
 * bind. bind resolves sixteen required children by ID in a fixed order and stops at the first one
 * absent, reporting its resource name in a NullPointerException. Several fields take views whose
 * IDs carry different names, as the constructor assignments show.
 */
package views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.viewbinding.ViewBindings;

import collage.picker.Id;
import collage.picker.Layout;

public final class MainLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button manageAccessButton;

  @NonNull
  public final ImageButton cameraButton;

  @NonNull
  public final ImageButton secondaryCameraButton;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final RelativeLayout multiSelectionLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final ImageButton applyButton;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final RecyclerView primaryList;

  @NonNull
  public final RelativeLayout singleSelectionLayout;

  @NonNull
  public final RecyclerView secondaryList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RelativeLayout bannerLayout;

  /**
   * The parameters are named after the IDs they were found by, and the fields after their use. For
   * example, the view with ID back_button becomes cameraButton, and overlay_layout becomes
   * singleSelectionLayout.
   */
  private MainLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull ImageButton backButton, @NonNull ImageButton closeButton,
      @NonNull RelativeLayout headerLayout, @NonNull ImageButton nextButton, @NonNull RelativeLayout footerLayout,
      @NonNull ViewPager pager, @NonNull RecyclerView primaryList,
      @NonNull RelativeLayout overlayLayout, @NonNull RecyclerView secondaryList,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull RelativeLayout bannerLayout, @NonNull ImageView iconImage,
      @NonNull ConstraintLayout containerLayout, @NonNull ImageButton applyButton) {
    this.rootView = rootView;
    // action_button is stored as manageAccessButton.
    this.manageAccessButton = actionButton;
    // back_button and close_button become the two camera buttons.
    this.cameraButton = backButton;
    this.secondaryCameraButton = closeButton;
    // header_layout is stored as multiSelectionLayout.
    this.multiSelectionLayout = headerLayout;
    this.nextButton = nextButton;
    this.footerLayout = footerLayout;
    this.pager = pager;
    this.primaryList = primaryList;
    // overlay_layout is stored as singleSelectionLayout.
    this.singleSelectionLayout = overlayLayout;
    this.secondaryList = secondaryList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.bannerLayout = bannerLayout;
    this.iconImage = iconImage;
    this.containerLayout = containerLayout;
    this.applyButton = applyButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is nullable here, but addView below dereferences it, so a null parent is only valid
    // with attachToParent false.
    View root = inflater.inflate(Layout.main_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its ID.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing only the first in this
      // sequence is reported. If both back_button and next_button are absent, the message names
      // back_button.
      id = Id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = Id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = Id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = Id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = Id.next_button;
      ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = Id.footer_layout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = Id.view_pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = Id.primary_list;
      RecyclerView primaryList = ViewBindings.findChildViewById(rootView, id);
      if (primaryList == null) {
        break missingId;
      }

      id = Id.overlay_layout;
      RelativeLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = Id.secondary_list;
      RecyclerView secondaryList = ViewBindings.findChildViewById(rootView, id);
      if (secondaryList == null) {
        break missingId;
      }

      id = Id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = Id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = Id.banner_layout;
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = Id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = Id.container_layout;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      // The apply button is found by Id.doneViewId, unlike the other lookups, whose ID names match
      // their local variables.
      id = Id.doneViewId;
      ImageButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly. Four ImageButton,
      // four RelativeLayout, two RecyclerView and two TextView parameters share types, so a
      // swapped pair would still compile and bind the wrong view. The root must be a
      // ConstraintLayout, or the cast throws.
      return new MainLayoutBinding((ConstraintLayout) rootView, actionButton, backButton,
          closeButton, headerLayout, nextButton, footerLayout, pager, primaryList, overlayLayout,
          secondaryList, titleText, subtitleText, bannerLayout, iconImage, containerLayout, applyButton);
    }
    // Reached only through a break, with id holding the ID of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
