/*
 * Connects a UriFilterFragment to its inflated layout: the constructor looks up three views by id
 * and assigns them to the fragment's fields, then forwards each touch on the show-original button
 * to the fragment's handler, and unbind removes that listener.
 */
package com.cyvolix.cyretor.fragments.filters;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvolix.cyretor.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class UriFilterFragment_ViewBinding implements Unbinder {

  /**
   * Held only so unbind can later detach the touch listener set on this view.
   */
  private View showOriginalButton;

  @SuppressLint({"ClickableViewAccessibility"})
  public UriFilterFragment_ViewBinding(UriFilterFragment target, View source) {
    target.gpuImageView = Utils.findRequiredViewAsType(source, R.id.gpuImageView, "field 'gpuImageView'", GPUImageView.class);
    target.originalImageView = Utils.findRequiredViewAsType(source, R.id.image_view_original, "field 'originalImageView'", ImageView.class);
    target.imageViewContainer = Utils.findRequiredViewAsType(source, R.id.imageViewContainer, "field 'imageViewContainer'", RelativeLayout.class);
    View view = Utils.findRequiredView(source, R.id.image_button_show_original, "method 'onTouchActionForShowOriginal'");
    this.showOriginalButton = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        // The handler's return value decides whether this touch event counts as consumed.
        return target.onTouchActionForShowOriginal(event);
      }
    });
  }

  public void unbind() {
    this.showOriginalButton.setOnTouchListener(null);
    // With the reference cleared, unbind expects to be called at most once.
    this.showOriginalButton = null;
  }
}
