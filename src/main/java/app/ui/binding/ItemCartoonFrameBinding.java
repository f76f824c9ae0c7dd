/*
 * Binds one item_cartoon_frame row, rooted in a ConstraintLayout, to two card containers, a
 * thumbnail, a lock icon and a download group. The download group is a RelativeLayout, an icon and
 * a CircularProgressBar. Either inflate builds the row and passes its root to bind. bind looks up
 * seven children by ID in turn and builds the binding only when all are present. The first ID not
 * found is named in a NullPointerException, and later IDs are not checked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;
import com.cyvolix.cyretor.view.CircularProgressBar;

public final class ItemCartoonFrameBinding {
  private final ConstraintLayout rootView;

  public final CardView cardView;

  /**
   * Typed as CardView although found under iv_cartoon. Callers get the card container here, not an
   * ImageView.
   */
  public final CardView ivCartoon;

  public final ImageView ivDownloadIcon;

  public final CircularProgressBar pbDownloadCartoon;

  public final ImageView proLock;

  public final RelativeLayout rlCartoonDownloaderView;

  public final ImageView thumbImage;

  private ItemCartoonFrameBinding(ConstraintLayout rootView, CardView cardView,
      CardView ivCartoon, ImageView ivDownloadIcon, CircularProgressBar pbDownloadCartoon,
      ImageView proLock, RelativeLayout rlCartoonDownloaderView, ImageView thumbImage) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ivCartoon = ivCartoon;
    this.ivDownloadIcon = ivDownloadIcon;
    this.pbDownloadCartoon = pbDownloadCartoon;
    this.proLock = proLock;
    this.rlCartoonDownloaderView = rlCartoonDownloaderView;
    this.thumbImage = thumbImage;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the row is created detached and without container layout parameters. The
   * three-argument form with the list as parent and attachToParent false lets the row take layout
   * parameters from that container.
   */
  public static ItemCartoonFrameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemCartoonFrameBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the returned view is the row root. Attaching
    // happens below only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_cartoon_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemCartoonFrameBinding bind(View rootView) {
    int id;
    // Lookup order is cardView, iv_cartoon, iv_download_icon, pb_download_cartoon, proLock,
    // rl_cartoon_downloader_view, thumb_image. A break leaves id on the failing one for the
    // message below.
    missingId: {
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.iv_cartoon;
      CardView ivCartoon = ViewBindings.findChildViewById(rootView, id);
      if (ivCartoon == null) {
        break missingId;
      }

      id = R.id.iv_download_icon;
      ImageView ivDownloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadIcon == null) {
        break missingId;
      }

      id = R.id.pb_download_cartoon;
      // The found view is assigned to the declared type without a check, so the element with this
      // ID must be a CircularProgressBar or a ClassCastException follows.
      CircularProgressBar pbDownloadCartoon = ViewBindings.findChildViewById(rootView, id);
      if (pbDownloadCartoon == null) {
        break missingId;
      }

      id = R.id.proLock;
      ImageView proLock = ViewBindings.findChildViewById(rootView, id);
      if (proLock == null) {
        break missingId;
      }

      id = R.id.rl_cartoon_downloader_view;
      RelativeLayout rlCartoonDownloaderView = ViewBindings.findChildViewById(rootView, id);
      if (rlCartoonDownloaderView == null) {
        break missingId;
      }

      id = R.id.thumb_image;
      ImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      return new ItemCartoonFrameBinding((ConstraintLayout) rootView, cardView, ivCartoon,
          ivDownloadIcon, pbDownloadCartoon, proLock, rlCartoonDownloaderView, thumbImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
