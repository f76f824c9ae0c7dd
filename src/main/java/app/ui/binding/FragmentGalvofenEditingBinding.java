/*
 * Binds the fragment_galvofen_editing layout, a ConstraintLayout holding ad containers, several
 * TouchImageView and BrushView instances, brush opacity controls, a brush size seek bar, a
 * ToolBarPanel and assorted buttons. inflate() builds the tree from the layout resource and passes
 * its root to bind(). bind() resolves thirty-eight children by ID in a fixed order. It either
 * hands them all to the private constructor or throws on the first one absent. The object carries
 * no behaviour beyond these references and getRoot().
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.gms.ads.AdView;
import com.cyvolix.cyretor.R;
import com.cyvolix.cyretor.customviews.BrushView;
import com.cyvolix.cyretor.customviews.TouchImageView;
import com.cyvolix.cyretor.view.CustomCircleView;
import com.warkiz.widget.IndicatorSeekBar;

import d.kgs.com.toolbar.ToolBarPanel;
import androidx.viewbinding.ViewBindings;

/**
 * Holds a direct reference to every ID'd view in fragment_galvofen_editing, so callers need no
 * lookups of their own. Each public field is final and set once in the constructor. bind() creates
 * an instance only after every lookup succeeded, so no field is ever null.
 */
public final class FragmentGalvofenEditingBinding {
  /**
   * Reachable only through getRoot(); its ConstraintLayout type comes from the cast in bind().
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Google Mobile Ads view is looked up like any other child, so bind() fails if the layout
   * lacks it. Removing it from the layout also means removing this field, its constructor argument
   * and its lookup.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final FrameLayout adaptiveBannerContainer;

  /**
   * backgroundImageView, drawingImageView and imageViewOriginal are all TouchImageView, each bound
   * from its own ID. Code must pick the field for the image it means to change rather than relying
   * on the type.
   */
  @NonNull
  public final TouchImageView backgroundImageView;

  @NonNull
  public final RelativeLayout bannerAdContainer;

  /**
   * The four opacity levels each come as a pair: a RelativeLayout bound from brush_N_opacity and
   * an ImageView from brush_N_opacity_selected, for N of 25, 50, 75 and 100. The field name adds
   * Button to the first, though its ID does not.
   */
  @NonNull
  public final RelativeLayout brush100OpacityButton;

  @NonNull
  public final ImageView brush100OpacitySelected;

  @NonNull
  public final RelativeLayout brush25OpacityButton;

  @NonNull
  public final ImageView brush25OpacitySelected;

  @NonNull
  public final RelativeLayout brush50OpacityButton;

  @NonNull
  public final ImageView brush50OpacitySelected;

  @NonNull
  public final RelativeLayout brush75OpacityButton;

  @NonNull
  public final ImageView brush75OpacitySelected;

  /**
   * brushContainingView and magnifyingView share the BrushView type but are separate children
   * bound from separate IDs.
   */
  @NonNull
  public final BrushView brushContainingView;

  @NonNull
  public final CardView brushViewContainer;

  /**
   * customCircleBrush is the only CustomCircleView bound here.
   */
  @NonNull
  public final CustomCircleView customCircleBrush;

  @NonNull
  public final ImageView demoView;

  @NonNull
  public final TouchImageView drawingImageView;

  /**
   * Named fitButton, but bound from R.id.fitBtn in bind().
   */
  @NonNull
  public final ImageButton fitButton;

  /**
   * Guidelines are required too: bind() throws if either guideline4 or guideline6 is absent, even
   * though a Guideline only positions other views in a ConstraintLayout.
   */
  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline6;

  /**
   * Despite the Btn in its ID, imageBtnBack is a RelativeLayout rather than an ImageButton, which
   * matters for any cast or type check made on it.
   */
  @NonNull
  public final RelativeLayout imageBtnBack;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final ImageButton imageButtonReset;

  @NonNull
  public final ConstraintLayout imageViewContainer;

  @NonNull
  public final TouchImageView imageViewOriginal;

  @NonNull
  public final RelativeLayout layoutFragmentContainer;

  @NonNull
  public final ConstraintLayout layoutToolbarContainer;

  @NonNull
  public final BrushView magnifyingView;

  @NonNull
  public final Button nextBtn;

  @NonNull
  public final ImageView rectanglebrushview;

  /**
   * Bound from R.id.seekBar_brush_size, whose mixed-case ID differs from this camel-case field
   * name.
   */
  @NonNull
  public final IndicatorSeekBar seekBarBrushSize;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  /**
   * ToolBarPanel comes from the d.kgs.com.toolbar package; like every other field, it is present
   * once the binding exists.
   */
  @NonNull
  public final ToolBarPanel toolbarEditing;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final ImageButton undoBtn;

  /**
   * Typed as plain View: bind() assigns it without a cast, so any view class under R.id.view is
   * accepted.
   */
  @NonNull
  public final View view;

  @NonNull
  public final TextView widthText;

  /**
   * Called only from bind(), with arguments in field order. Many arguments share a type, so two of
   * the same class swapped by mistake would still compile; keep this order matched to the call in
   * bind().
   */
  private FragmentGalvofenEditingBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull FrameLayout adaptiveBannerContainer, @NonNull TouchImageView backgroundImageView,
      @NonNull RelativeLayout bannerAdContainer, @NonNull RelativeLayout brush100OpacityButton,
      @NonNull ImageView brush100OpacitySelected, @NonNull RelativeLayout brush25OpacityButton,
      @NonNull ImageView brush25OpacitySelected, @NonNull RelativeLayout brush50OpacityButton,
      @NonNull ImageView brush50OpacitySelected, @NonNull RelativeLayout brush75OpacityButton,
      @NonNull ImageView brush75OpacitySelected, @NonNull BrushView brushContainingView,
      @NonNull CardView brushViewContainer, @NonNull CustomCircleView customCircleBrush,
      @NonNull ImageView demoView, @NonNull TouchImageView drawingImageView,
      @NonNull ImageButton fitButton, @NonNull Guideline guideline4, @NonNull Guideline guideline6,
      @NonNull RelativeLayout imageBtnBack, @NonNull ImageButton imageButton,
      @NonNull ImageButton imageButtonReset, @NonNull ConstraintLayout imageViewContainer,
      @NonNull TouchImageView imageViewOriginal, @NonNull RelativeLayout layoutFragmentContainer,
      @NonNull ConstraintLayout layoutToolbarContainer, @NonNull BrushView magnifyingView,
      @NonNull Button nextBtn, @NonNull ImageView rectanglebrushview,
      @NonNull IndicatorSeekBar seekBarBrushSize, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull ToolBarPanel toolbarEditing,
      @NonNull ConstraintLayout topBar, @NonNull ImageButton undoBtn, @NonNull View view,
      @NonNull TextView widthText) {
    this.rootView = rootView;
    this.adView = adView;
    this.adaptiveBannerContainer = adaptiveBannerContainer;
    this.backgroundImageView = backgroundImageView;
    this.bannerAdContainer = bannerAdContainer;
    this.brush100OpacityButton = brush100OpacityButton;
    this.brush100OpacitySelected = brush100OpacitySelected;
    this.brush25OpacityButton = brush25OpacityButton;
    this.brush25OpacitySelected = brush25OpacitySelected;
    this.brush50OpacityButton = brush50OpacityButton;
    this.brush50OpacitySelected = brush50OpacitySelected;
    this.brush75OpacityButton = brush75OpacityButton;
    this.brush75OpacitySelected = brush75OpacitySelected;
    this.brushContainingView = brushContainingView;
    this.brushViewContainer = brushViewContainer;
    this.customCircleBrush = customCircleBrush;
    this.demoView = demoView;
    this.drawingImageView = drawingImageView;
    this.fitButton = fitButton;
    this.guideline4 = guideline4;
    this.guideline6 = guideline6;
    this.imageBtnBack = imageBtnBack;
    this.imageButton = imageButton;
    this.imageButtonReset = imageButtonReset;
    this.imageViewContainer = imageViewContainer;
    this.imageViewOriginal = imageViewOriginal;
    this.layoutFragmentContainer = layoutFragmentContainer;
    this.layoutToolbarContainer = layoutToolbarContainer;
    this.magnifyingView = magnifyingView;
    this.nextBtn = nextBtn;
    this.rectanglebrushview = rectanglebrushview;
    this.seekBarBrushSize = seekBarBrushSize;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.toolbarEditing = toolbarEditing;
    this.topBar = topBar;
    this.undoBtn = undoBtn;
    this.view = view;
    this.widthText = widthText;
  }

  /**
   * Returns the root passed to bind(); after inflate() this is the inflated layout, never the
   * parent.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the full hierarchy and binds it in one call; bind() alone serves a view that already
   * exists.
   */
  @NonNull
  public static FragmentGalvofenEditingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root, which bind() needs,
    // while parent still provides layout parameters.
    View root = inflater.inflate(R.layout.fragment_galvofen_editing, parent, false);
    // Attaching happens here instead; with attachToParent true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalvofenEditingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // Each failed check breaks out of this labeled block and continues at the throw, leaving id at
    // the ID that failed. Lookups run in the listed order, so if both adView and widthText are
    // absent, the message names adView. Once adView is restored, the next run names widthText.
    missingId: {
      id = R.id.adView;
      // The cast runs before the null check, so a child of the wrong class under this ID raises
      // ClassCastException instead of the missing-view exception.
      AdView adView = (AdView) ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.adaptive_banner_container;
      FrameLayout adaptiveBannerContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adaptiveBannerContainer == null) {
        break missingId;
      }

      id = R.id.backgroundImageView;
      TouchImageView backgroundImageView = (TouchImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.banner_ad_container;
      RelativeLayout bannerAdContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      // brush_100_opacity is checked before brush_25_opacity: the order follows the field list
      // rather than the numeric level, which only affects which absent ID is reported.
      id = R.id.brush_100_opacity;
      RelativeLayout brush100OpacityButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (brush100OpacityButton == null) {
        break missingId;
      }

      id = R.id.brush_100_opacity_selected;
      ImageView brush100OpacitySelected = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (brush100OpacitySelected == null) {
        break missingId;
      }

      id = R.id.brush_25_opacity;
      RelativeLayout brush25OpacityButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (brush25OpacityButton == null) {
        break missingId;
      }

      id = R.id.brush_25_opacity_selected;
      ImageView brush25OpacitySelected = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (brush25OpacitySelected == null) {
        break missingId;
      }

      id = R.id.brush_50_opacity;
      RelativeLayout brush50OpacityButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (brush50OpacityButton == null) {
        break missingId;
      }

      id = R.id.brush_50_opacity_selected;
      ImageView brush50OpacitySelected = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (brush50OpacitySelected == null) {
        break missingId;
      }

      id = R.id.brush_75_opacity;
      RelativeLayout brush75OpacityButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (brush75OpacityButton == null) {
        break missingId;
      }

      id = R.id.brush_75_opacity_selected;
      ImageView brush75OpacitySelected = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (brush75OpacitySelected == null) {
        break missingId;
      }

      id = R.id.brushContainingView;
      BrushView brushContainingView = (BrushView) ViewBindings.findChildViewById(rootView, id);
      if (brushContainingView == null) {
        break missingId;
      }

      id = R.id.brushViewContainer;
      CardView brushViewContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (brushViewContainer == null) {
        break missingId;
      }

      id = R.id.custom_circle_brush;
      CustomCircleView customCircleBrush = (CustomCircleView) ViewBindings.findChildViewById(rootView, id);
      if (customCircleBrush == null) {
        break missingId;
      }

      id = R.id.demoView;
      ImageView demoView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (demoView == null) {
        break missingId;
      }

      id = R.id.drawingImageView;
      TouchImageView drawingImageView = (TouchImageView) ViewBindings.findChildViewById(rootView, id);
      if (drawingImageView == null) {
        break missingId;
      }

      id = R.id.fitBtn;
      ImageButton fitButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (fitButton == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.image_btn_back;
      RelativeLayout imageBtnBack = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageBtnBack == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.image_button_reset;
      ImageButton imageButtonReset = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageButtonReset == null) {
        break missingId;
      }

      id = R.id.imageViewContainer;
      ConstraintLayout imageViewContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageViewContainer == null) {
        break missingId;
      }

      // Third TouchImageView lookup; if the layout declares a different class under
      // image_view_original, the cast fails here.
      id = R.id.image_view_original;
      TouchImageView imageViewOriginal = (TouchImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageViewOriginal == null) {
        break missingId;
      }

      id = R.id.layout_fragment_container;
      RelativeLayout layoutFragmentContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutFragmentContainer == null) {
        break missingId;
      }

      id = R.id.layout_toolbar_container;
      ConstraintLayout layoutToolbarContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbarContainer == null) {
        break missingId;
      }

      id = R.id.magnifyingView;
      BrushView magnifyingView = (BrushView) ViewBindings.findChildViewById(rootView, id);
      if (magnifyingView == null) {
        break missingId;
      }

      id = R.id.nextBtn;
      Button nextBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.rectanglebrushview;
      ImageView rectanglebrushview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rectanglebrushview == null) {
        break missingId;
      }

      id = R.id.seekBar_brush_size;
      IndicatorSeekBar seekBarBrushSize = (IndicatorSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBarBrushSize == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // The layout must declare ToolBarPanel or a subclass under toolbar_editing, or this cast
      // throws.
      id = R.id.toolbar_editing;
      ToolBarPanel toolbarEditing = (ToolBarPanel) ViewBindings.findChildViewById(rootView, id);
      if (toolbarEditing == null) {
        break missingId;
      }

      id = R.id.topBar;
      ConstraintLayout topBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.undoBtn;
      ImageButton undoBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (undoBtn == null) {
        break missingId;
      }

      // The only lookup without a cast, matching the View-typed field.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.widthText;
      TextView widthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (widthText == null) {
        break missingId;
      }

      // Reached only after all thirty-eight lookups returned views; the root cast to
      // ConstraintLayout is the last check that can fail.
      return new FragmentGalvofenEditingBinding((ConstraintLayout) rootView, adView,
          adaptiveBannerContainer, backgroundImageView, bannerAdContainer, brush100OpacityButton,
          brush100OpacitySelected, brush25OpacityButton, brush25OpacitySelected,
          brush50OpacityButton, brush50OpacitySelected, brush75OpacityButton,
          brush75OpacitySelected, brushContainingView, brushViewContainer, customCircleBrush,
          demoView, drawingImageView, fitButton, guideline4, guideline6, imageBtnBack, imageButton,
          imageButtonReset, imageViewContainer, imageViewOriginal, layoutFragmentContainer,
          layoutToolbarContainer, magnifyingView, nextBtn, rectanglebrushview, seekBarBrushSize,
          textView2, textView3, toolbarEditing, topBar, undoBtn, view, widthText);
    }
    // getResourceName maps the numeric id to its package:type/entry name, so the message names the
    // resource rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull return contract: callers never receive a binding with some views
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
