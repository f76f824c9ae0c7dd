/*
 * Binds a ConstraintLayout-rooted card to typed fields: two CardViews, two guidelines, an image
 * and four texts. Only bind is offered, so the caller supplies an already inflated view. The root
 * is exposed through the public field main while rootView stays private. bind checks each ID in
 * sequence and throws with the name of the first one absent, so a constructed binding has no null
 * view fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;

public final class TimeWarpCardBinding {
  private final ConstraintLayout rootView;

  /**
   * Found under cardView2. timeWrapCardView is a second CardView found under its own ID, and the
   * two are separate views.
   */
  public final CardView cardView;

  public final Guideline firstGuideline;

  public final Guideline secondGuideline;

  /**
   * The same object as rootView. bind takes it straight from the passed view rather than from a
   * lookup, so it has no null check and cannot trigger the missing-ID error.
   */
  public final ConstraintLayout main;

  public final TextView scanFilterText;

  public final ImageView timeWarpImage;

  public final TextView timeWarpText;

  public final CardView timeWrapCardView;

  public final TextView tvSponsoredText;

  public final TextView tvTryNow;

  private TimeWarpCardBinding(ConstraintLayout rootView, CardView cardView,
      Guideline firstGuideline, Guideline secondGuideline, ConstraintLayout main,
      TextView scanFilterText, ImageView timeWarpImage, TextView timeWarpText,
      CardView timeWrapCardView, TextView tvSponsoredText, TextView tvTryNow) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.firstGuideline = firstGuideline;
    this.secondGuideline = secondGuideline;
    this.main = main;
    this.scanFilterText = scanFilterText;
    this.timeWarpImage = timeWarpImage;
    this.timeWarpText = timeWarpText;
    this.timeWrapCardView = timeWrapCardView;
    this.tvSponsoredText = tvSponsoredText;
    this.tvTryNow = tvTryNow;
  }

  public static TimeWarpCardBinding bind(View rootView) {
    int id;
    // A break leaves id on the ID that failed. This becomes the resource name in the exception
    // after the block.
    missingId: {
      id = R.id.cardView2;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline firstGuideline = ViewBindings.findChildViewById(rootView, id);
      if (firstGuideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline secondGuideline = ViewBindings.findChildViewById(rootView, id);
      if (secondGuideline == null) {
        break missingId;
      }

      // The cast happens after three lookups and is not tracked by id. A root of the wrong type is
      // only noticed once cardView2 and both guidelines are found, and it raises a
      // ClassCastException instead of the missing-view message.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.scan_filter_text;
      TextView scanFilterText = ViewBindings.findChildViewById(rootView, id);
      if (scanFilterText == null) {
        break missingId;
      }

      id = R.id.time_warp_image;
      ImageView timeWarpImage = ViewBindings.findChildViewById(rootView, id);
      if (timeWarpImage == null) {
        break missingId;
      }

      id = R.id.time_warp_text;
      TextView timeWarpText = ViewBindings.findChildViewById(rootView, id);
      if (timeWarpText == null) {
        break missingId;
      }

      id = R.id.timeWrapCardView;
      CardView timeWrapCardView = ViewBindings.findChildViewById(rootView, id);
      if (timeWrapCardView == null) {
        break missingId;
      }

      id = R.id.tv_sponsored_text;
      TextView tvSponsoredText = ViewBindings.findChildViewById(rootView, id);
      if (tvSponsoredText == null) {
        break missingId;
      }

      id = R.id.tv_try_now;
      TextView tvTryNow = ViewBindings.findChildViewById(rootView, id);
      if (tvTryNow == null) {
        break missingId;
      }

      // rootView and main receive the same view, cast a second time here.
      return new TimeWarpCardBinding((ConstraintLayout) rootView, cardView, firstGuideline,
          secondGuideline, main, scanFilterText, timeWarpImage, timeWarpText, timeWrapCardView,
          tvSponsoredText, tvTryNow);
    }
    // getResourceName resolves the int ID back to its package:id/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
