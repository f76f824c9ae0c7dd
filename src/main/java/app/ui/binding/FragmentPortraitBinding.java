/*
 * Binds a portrait fragment layout: inflate builds the view tree from the layout resource and
 * passes it to bind. bind looks up sixteen required child views by ID and keeps them in final
 * fields together with the root. The lookups stop at the first absent view, and bind then throws
 * with that view's resource name. A holder is therefore only made when every view exists. The root
 * must be a RelativeLayout, since bind casts it.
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;

public final class FragmentPortraitBinding {
  /**
   * The same view that was passed to bind, returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each view field is set once in the constructor and, because of bind's checks, is never null.
   */
  @NonNull
  public final FrameLayout adaptiveBannerContainer;

  @NonNull
  public final ImageView backToLandingPage;

  @NonNull
  public final ImageView erase;

  @NonNull
  public final LinearLayout fullLayout;

  @NonNull
  public final ImageButton imageButtonRemoveWatermark;

  @NonNull
  public final ImageView imageHolder;

  @NonNull
  public final CardView imageProcessingProgressBar;

  @NonNull
  public final LinearLayout linearLayoutMain;

  @NonNull
  public final TextView loadingMessage;

  @NonNull
  public final Switch modeSwitch;

  @NonNull
  public final LinearLayout processLayout;

  @NonNull
  public final RelativeLayout processTop;

  @NonNull
  public final LinearLayout processing;

  @NonNull
  public final LinearLayout recyclerViewHolder;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final RelativeLayout touchLayout;

  /**
   * Private: instances come only from bind, after every lookup has succeeded.
   */
  private FragmentPortraitBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adaptiveBannerContainer, @NonNull ImageView backToLandingPage,
      @NonNull ImageView erase, @NonNull LinearLayout fullLayout,
      @NonNull ImageButton imageButtonRemoveWatermark, @NonNull ImageView imageHolder,
      @NonNull CardView imageProcessingProgressBar, @NonNull LinearLayout linearLayoutMain,
      @NonNull TextView loadingMessage, @NonNull Switch modeSwitch,
      @NonNull LinearLayout processLayout, @NonNull RelativeLayout processTop,
      @NonNull LinearLayout processing, @NonNull LinearLayout recyclerViewHolder,
      @NonNull Button saveButton, @NonNull RelativeLayout touchLayout) {
    this.rootView = rootView;
    this.adaptiveBannerContainer = adaptiveBannerContainer;
    this.backToLandingPage = backToLandingPage;
    this.erase = erase;
    this.fullLayout = fullLayout;
    this.imageButtonRemoveWatermark = imageButtonRemoveWatermark;
    this.imageHolder = imageHolder;
    this.imageProcessingProgressBar = imageProcessingProgressBar;
    this.linearLayoutMain = linearLayoutMain;
    this.loadingMessage = loadingMessage;
    this.modeSwitch = modeSwitch;
    this.processLayout = processLayout;
    this.processTop = processTop;
    this.processing = processing;
    this.recyclerViewHolder = recyclerViewHolder;
    this.saveButton = saveButton;
    this.touchLayout = touchLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the call returns the inflated root rather than the
    // parent; parent only supplies layout parameters, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_potrait, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching first does not change what bind finds, since the lookups search only below root.
    return bind(root);
  }

  @NonNull
  public static FragmentPortraitBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with id holding the ID that was not found.
    int id;
    // Each step stores the ID in id before the lookup, so a break leaves id naming the missing
    // view. For example, if erase is absent, the first two lookups succeed, id holds R.id.erase,
    // and the later views are never searched.
    missingId: {
      id = R.id.adaptive_banner_container;
      // The lookup's generic result is cast to the local's declared type, so a view of another
      // class under this ID throws ClassCastException here instead of the missing-view error.
      FrameLayout adaptiveBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adaptiveBannerContainer == null) {
        break missingId;
      }

      id = R.id.backToLandingPage;
      ImageView backToLandingPage = ViewBindings.findChildViewById(rootView, id);
      if (backToLandingPage == null) {
        break missingId;
      }

      id = R.id.erase;
      ImageView erase = ViewBindings.findChildViewById(rootView, id);
      if (erase == null) {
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

      id = R.id.image_holder;
      ImageView imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      id = R.id.image_processing_progress_bar;
      CardView imageProcessingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (imageProcessingProgressBar == null) {
        break missingId;
      }

      id = R.id.linear_layout_main;
      LinearLayout linearLayoutMain = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMain == null) {
        break missingId;
      }

      id = R.id.loading_message;
      TextView loadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingMessage == null) {
        break missingId;
      }

      id = R.id.mode_switch;
      Switch modeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (modeSwitch == null) {
        break missingId;
      }

      id = R.id.processLayout;
      LinearLayout processLayout = ViewBindings.findChildViewById(rootView, id);
      if (processLayout == null) {
        break missingId;
      }

      id = R.id.processTop;
      RelativeLayout processTop = ViewBindings.findChildViewById(rootView, id);
      if (processTop == null) {
        break missingId;
      }

      id = R.id.processing;
      LinearLayout processing = ViewBindings.findChildViewById(rootView, id);
      if (processing == null) {
        break missingId;
      }

      id = R.id.recycler_view_holder;
      LinearLayout recyclerViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewHolder == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.touch_layout;
      RelativeLayout touchLayout = ViewBindings.findChildViewById(rootView, id);
      if (touchLayout == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups found a view; the cast requires the layout root to
      // be a RelativeLayout.
      return new FragmentPortraitBinding((RelativeLayout) rootView, adaptiveBannerContainer,
          backToLandingPage, erase, fullLayout, imageButtonRemoveWatermark, imageHolder,
          imageProcessingProgressBar, linearLayoutMain, loadingMessage, modeSwitch, processLayout,
          processTop, processing, recyclerViewHolder, saveButton, touchLayout);
    }
    // Turns the numeric ID into its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a partly filled holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
