/*
 * Wraps the view tree of the fragment_eraser layout. inflate() builds the tree from the layout
 * resource and hands its root to bind(). bind() looks up every child by ID and passes all of them
 * to the private constructor. The result keeps one final reference per child plus the LinearLayout
 * root, so callers reach views through fields instead of repeated lookups. bind() throws rather
 * than returning a partial object, so every field is set once an instance exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvolix.cyretor.R;
import com.warkiz.widget.IndicatorSeekBar;

import androidx.viewbinding.ViewBindings;

public final class FragmentEraserBinding {
  /**
   * Root of the hierarchy, kept private and exposed through getRoot(); bind() casts the given root
   * to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView backward;

  @NonNull
  public final ImageView beforeAfter;

  @NonNull
  public final ImageView cross;

  @NonNull
  public final ImageView dot;

  @NonNull
  public final ImageView erase;

  @NonNull
  public final RelativeLayout eraseHolder;

  @NonNull
  public final TextView eraseText;

  @NonNull
  public final ImageView forward;

  @NonNull
  public final ImageView handleDot;

  @NonNull
  public final ImageView imageHolder;

  /**
   * offsetBar and seekBar share the IndicatorSeekBar type from the warkiz widget library but are
   * bound from separate IDs.
   */
  @NonNull
  public final IndicatorSeekBar offsetBar;

  @NonNull
  public final ImageView restore;

  @NonNull
  public final RelativeLayout restoreHolder;

  @NonNull
  public final TextView restoreText;

  @NonNull
  public final IndicatorSeekBar seekBar;

  @NonNull
  public final RelativeLayout touchLaout;

  private FragmentEraserBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull ImageView backward, @NonNull ImageView beforeAfter, @NonNull ImageView cross,
      @NonNull ImageView dot, @NonNull ImageView erase, @NonNull RelativeLayout eraseHolder,
      @NonNull TextView eraseText, @NonNull ImageView forward, @NonNull ImageView handleDot,
      @NonNull ImageView imageHolder, @NonNull IndicatorSeekBar offsetBar,
      @NonNull ImageView restore, @NonNull RelativeLayout restoreHolder,
      @NonNull TextView restoreText, @NonNull IndicatorSeekBar seekBar,
      @NonNull RelativeLayout touchLaout) {
    this.rootView = rootView;
    this.back = back;
    this.backward = backward;
    this.beforeAfter = beforeAfter;
    this.cross = cross;
    this.dot = dot;
    this.erase = erase;
    this.eraseHolder = eraseHolder;
    this.eraseText = eraseText;
    this.forward = forward;
    this.handleDot = handleDot;
    this.imageHolder = imageHolder;
    this.offsetBar = offsetBar;
    this.restore = restore;
    this.restoreHolder = restoreHolder;
    this.restoreText = restoreText;
    this.seekBar = seekBar;
    this.touchLaout = touchLaout;
  }

  /**
   * Returns the view that was passed to bind(), typed as LinearLayout; after inflate() this is the
   * inflated layout root, not the parent.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEraserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. The parent still supplies layout
    // parameters, and inflate returns the new root rather than the parent, which bind() needs as
    // its starting point.
    View root = inflater.inflate(R.layout.fragment_eraser, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEraserBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the constructor call and landing
    // on the throw below, with id still holding the ID just tried. For example, if back is found
    // but backward is not, id equals R.id.backward at the break. The message then names backward
    // even when later views are absent too.
    missingId: {
      id = R.id.back;
      // Each lookup casts its result, so a view of another class under this ID throws
      // ClassCastException here rather than the NullPointerException at the end.
      ImageView back = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.backward;
      ImageView backward = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backward == null) {
        break missingId;
      }

      id = R.id.before_after;
      ImageView beforeAfter = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (beforeAfter == null) {
        break missingId;
      }

      id = R.id.cross;
      ImageView cross = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cross == null) {
        break missingId;
      }

      id = R.id.dot;
      ImageView dot = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.erase;
      ImageView erase = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (erase == null) {
        break missingId;
      }

      id = R.id.eraseHolder;
      RelativeLayout eraseHolder = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (eraseHolder == null) {
        break missingId;
      }

      id = R.id.eraseText;
      TextView eraseText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (eraseText == null) {
        break missingId;
      }

      id = R.id.forward;
      ImageView forward = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (forward == null) {
        break missingId;
      }

      id = R.id.handleDot;
      ImageView handleDot = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (handleDot == null) {
        break missingId;
      }

      id = R.id.imageHolder;
      ImageView imageHolder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      id = R.id.offsetBar;
      IndicatorSeekBar offsetBar = (IndicatorSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (offsetBar == null) {
        break missingId;
      }

      id = R.id.restore;
      ImageView restore = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (restore == null) {
        break missingId;
      }

      id = R.id.restoreHolder;
      RelativeLayout restoreHolder = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (restoreHolder == null) {
        break missingId;
      }

      id = R.id.restoreText;
      TextView restoreText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (restoreText == null) {
        break missingId;
      }

      id = R.id.seekBar;
      IndicatorSeekBar seekBar = (IndicatorSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.touchLaout;
      RelativeLayout touchLaout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (touchLaout == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned views; the root itself is cast here, so a
      // root of another class fails with ClassCastException.
      return new FragmentEraserBinding((LinearLayout) rootView, back, backward, beforeAfter, cross,
          dot, erase, eraseHolder, eraseText, forward, handleDot, imageHolder, offsetBar, restore,
          restoreHolder, restoreText, seekBar, touchLaout);
    }
    // getResourceName turns the numeric id into its full name in package:type/entry form, so the
    // message shows a readable ID instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, which keeps bind()'s @NonNull return:
    // callers get either a complete binding or an exception, never null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
