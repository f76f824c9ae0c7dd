/*
 * Binds the fragment_color_pop layout: a RelativeLayout root with two ImageButtons. inflate builds
 * the view tree, bind finds the buttons by id, and a caller reaches them through the returned
 * object's final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvolix.cyretor.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding implementation for {@code R.layout.fragment_color_pop}.
 */
public final class GalvoFenBinding {
  /**
   * The layout's root view, returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * ImageButton with the id image_button_show_brush.
   */
  @NonNull
  public final ImageButton showBrushButton;

  /**
   * ImageButton with the id image_button_show_original.
   */
  @NonNull
  public final ImageButton showOriginalButton;

  private GalvoFenBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton showBrushButton, @NonNull ImageButton showOriginalButton) {
    this.rootView = rootView;
    this.showBrushButton = showBrushButton;
    this.showOriginalButton = showOriginalButton;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalvoFenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the layout's own root comes back; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_color_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalvoFenBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    // If image_button_show_brush is absent, the show_original lookup is skipped and the message
    // names the brush id.
    missingId: {
      id = R.id.image_button_show_brush;
      ImageButton showBrushButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (showBrushButton == null) {
        break missingId;
      }

      id = R.id.image_button_show_original;
      ImageButton showOriginalButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (showOriginalButton == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here.
      return new GalvoFenBinding((RelativeLayout) rootView, showBrushButton, showOriginalButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
