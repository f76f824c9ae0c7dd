/*
 * Binds the device_info_layout layout: a RelativeLayout root with two marker images, a label panel
 * and seven text views. inflate produces the view tree and hands it to bind, which resolves ten
 * ids in a fixed order and passes the found views to the private constructor. Fields are public
 * and final, so callers reach each view directly through the returned object, and getRoot returns
 * the RelativeLayout itself.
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

import androidx.viewbinding.ViewBindings;

/**
 * A view binding implementation for {@code R.layout.device_info_layout}.
 */
public final class DeviceInfoBinding {
  /**
   * Root relative layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Purchase marker image.
   */
  @NonNull
  public final ImageView imagePurchaseMarker;

  /**
   * Rating marker image.
   */
  @NonNull
  public final ImageView imageRatingMarker;

  /**
   * Label text view.
   */
  @NonNull
  public final TextView labelText;

  /**
   * Label panel linear layout.
   */
  @NonNull
  public final LinearLayout labelPanel;

  /**
   * App version text view.
   */
  @NonNull
  public final TextView textAppVersion;

  /**
   * Country text view.
   */
  @NonNull
  public final TextView textCountry;

  /**
   * Device name text view.
   */
  @NonNull
  public final TextView textDeviceName;

  /**
   * Language text view.
   */
  @NonNull
  public final TextView textLanguage;

  /**
   * OS version text view.
   */
  @NonNull
  public final TextView textOsVersion;

  /**
   * Purchase text view.
   */
  @NonNull
  public final TextView textPurchase;

  /**
   * Reached only from bind once all ten lookups succeed, so every field is non-null for the
   * object's whole life.
   */
  private DeviceInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imagePurchaseMarker, @NonNull ImageView imageRatingMarker,
      @NonNull TextView labelText, @NonNull LinearLayout labelPanel,
      @NonNull TextView textAppVersion, @NonNull TextView textCountry,
      @NonNull TextView textDeviceName, @NonNull TextView textLanguage,
      @NonNull TextView textOsVersion, @NonNull TextView textPurchase) {
    this.rootView = rootView;
    this.imagePurchaseMarker = imagePurchaseMarker;
    this.imageRatingMarker = imageRatingMarker;
    this.labelText = labelText;
    this.labelPanel = labelPanel;
    this.textAppVersion = textAppVersion;
    this.textCountry = textCountry;
    this.textDeviceName = textDeviceName;
    this.textLanguage = textLanguage;
    this.textOsVersion = textOsVersion;
    this.textPurchase = textPurchase;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as this layout's root. The later addView needs parent
    // to be non-null when attachToParent is true, otherwise addView is called on null.
    View root = inflater.inflate(R.layout.device_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceInfoBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so the failing id is still in id when the block is
    // left. For example, with image_purchase_marker and image_rating_marker present but label
    // absent, the message names R.id.label and the remaining seven ids are not checked.
    missingId: {
      id = R.id.image_purchase_marker;
      ImageView imagePurchaseMarker = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imagePurchaseMarker == null) {
        break missingId;
      }

      id = R.id.image_rating_marker;
      ImageView imageRatingMarker = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageRatingMarker == null) {
        break missingId;
      }

      // The id label fills the field labelText.
      id = R.id.label;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // label_panel must be a LinearLayout; another view type under this id throws
      // ClassCastException from the cast.
      id = R.id.label_panel;
      LinearLayout labelPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (labelPanel == null) {
        break missingId;
      }

      id = R.id.text_app_version;
      TextView textAppVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textAppVersion == null) {
        break missingId;
      }

      id = R.id.text_country;
      TextView textCountry = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textCountry == null) {
        break missingId;
      }

      id = R.id.text_device_name;
      TextView textDeviceName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textDeviceName == null) {
        break missingId;
      }

      id = R.id.text_language;
      TextView textLanguage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textLanguage == null) {
        break missingId;
      }

      id = R.id.text_os_version;
      TextView textOsVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textOsVersion == null) {
        break missingId;
      }

      id = R.id.text_purchase;
      TextView textPurchase = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPurchase == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all lookups pass, so a root of another type
      // fails here with ClassCastException.
      return new DeviceInfoBinding((RelativeLayout) rootView, imagePurchaseMarker,
          imageRatingMarker, labelText, labelPanel, textAppVersion, textCountry, textDeviceName,
          textLanguage, textOsVersion, textPurchase);
    }
    // getResourceName maps the numeric id back to its full resource name, which keeps the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
