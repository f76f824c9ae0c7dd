/*
 * Wraps the fragment_menu layout, which has thirty-six required views besides its root: text and
 * image views, two cards, nine ConstraintLayout Groups and four Guidelines. inflate builds the
 * views and passes the root to bind. bind looks each id up in a fixed order and constructs the
 * object only when all are present, otherwise it throws naming the first absent id. Fields,
 * constructor parameters and lookups all follow the same lexical order of ids, which is why
 * imageView10 and imageView11 come before imageView3.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;

public final class MenuFragmentBinding {
  /**
   * Private and exposed only through getRoot; bind casts the supplied view to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView adPersonalizationIcon;

  @NonNull
  public final TextView adPersonalizationText;

  /**
   * Found under id cardView2. Like the other numbered names here it mirrors the layout id
   * directly.
   */
  @NonNull
  public final CardView cardView2;

  @NonNull
  public final CardView cardView3;

  /**
   * An ImageView found under id close_button; any click behaviour is attached elsewhere.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView contact;

  /**
   * A ConstraintLayout Group. Setting its visibility applies to every view whose id it references
   * in the layout, so showing or hiding those views together goes through the group rather than
   * each view.
   */
  @NonNull
  public final Group groupAdPersonalization;

  @NonNull
  public final Group groupContact;

  @NonNull
  public final Group groupMoreApps;

  @NonNull
  public final Group groupPrivacy;

  /**
   * Found under id group_pro; like the other groups, changing its visibility also changes the
   * visibility of the views it lists.
   */
  @NonNull
  public final Group groupPro;

  @NonNull
  public final Group groupRestore;

  @NonNull
  public final Group groupReview;

  @NonNull
  public final Group groupTerms;

  @NonNull
  public final Group groupTutorial;

  /**
   * A Guideline is an invisible positioning helper. Moving it in code moves every view constrained
   * to it, while its own visibility has no visual effect.
   */
  @NonNull
  public final Guideline guideline10;

  @NonNull
  public final Guideline guideline7;

  @NonNull
  public final Guideline guideline8;

  @NonNull
  public final Guideline guideline9;

  /**
   * Found under id imageView10. The field follows the id exactly, so renaming the id in the layout
   * needs a matching change here and in bind.
   */
  @NonNull
  public final ImageView imageView10;

  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final TextView moreApps;

  @NonNull
  public final TextView privacy;

  /**
   * A TextView found under id pro_txt; the field name is the id in camel case.
   */
  @NonNull
  public final TextView proTxt;

  @NonNull
  public final TextView restoreText;

  @NonNull
  public final TextView review;

  @NonNull
  public final TextView terms;

  /**
   * Found under id textView18.
   */
  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView tutorial;

  /**
   * Thirty-six views plus the root are passed by position, and many neighbours share a type, nine
   * ImageViews and nine Groups among them. Swapping two arguments still compiles and silently
   * wires fields to the wrong views, so this list, the assignments below and the call in bind must
   * stay in the same order.
   */
  private MenuFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView adPersonalizationIcon, @NonNull TextView adPersonalizationText,
      @NonNull CardView cardView2, @NonNull CardView cardView3, @NonNull ImageView closeButton,
      @NonNull TextView contact, @NonNull Group groupAdPersonalization, @NonNull Group groupContact,
      @NonNull Group groupMoreApps, @NonNull Group groupPrivacy, @NonNull Group groupPro,
      @NonNull Group groupRestore, @NonNull Group groupReview, @NonNull Group groupTerms,
      @NonNull Group groupTutorial, @NonNull Guideline guideline10, @NonNull Guideline guideline7,
      @NonNull Guideline guideline8, @NonNull Guideline guideline9, @NonNull ImageView imageView10,
      @NonNull ImageView imageView11, @NonNull ImageView imageView3, @NonNull ImageView imageView4,
      @NonNull ImageView imageView5, @NonNull ImageView imageView6, @NonNull ImageView imageView7,
      @NonNull ImageView imageView8, @NonNull ImageView imageView9, @NonNull TextView moreApps,
      @NonNull TextView privacy, @NonNull TextView proTxt, @NonNull TextView restoreText,
      @NonNull TextView review, @NonNull TextView terms, @NonNull TextView textView18,
      @NonNull TextView tutorial) {
    this.rootView = rootView;
    this.adPersonalizationIcon = adPersonalizationIcon;
    this.adPersonalizationText = adPersonalizationText;
    this.cardView2 = cardView2;
    this.cardView3 = cardView3;
    this.closeButton = closeButton;
    this.contact = contact;
    this.groupAdPersonalization = groupAdPersonalization;
    this.groupContact = groupContact;
    this.groupMoreApps = groupMoreApps;
    this.groupPrivacy = groupPrivacy;
    this.groupPro = groupPro;
    this.groupRestore = groupRestore;
    this.groupReview = groupReview;
    this.groupTerms = groupTerms;
    this.groupTutorial = groupTutorial;
    this.guideline10 = guideline10;
    this.guideline7 = guideline7;
    this.guideline8 = guideline8;
    this.guideline9 = guideline9;
    this.imageView10 = imageView10;
    this.imageView11 = imageView11;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.imageView9 = imageView9;
    this.moreApps = moreApps;
    this.privacy = privacy;
    this.proTxt = proTxt;
    this.restoreText = restoreText;
    this.review = review;
    this.terms = terms;
    this.textView18 = textView18;
    this.tutorial = tutorial;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No single-argument overload is defined here, so callers always pass a parent, which may be
   * null, and the attach flag.
   */
  @NonNull
  public static MenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so parent only provides layout params. The addView below attaches,
    // and it throws NullPointerException if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuFragmentBinding bind(@NonNull View rootView) {
    // Tracks the id being searched so the error path can name it after a break.
    int id;
    // Every null lookup breaks out of this labeled block to the throw after it. The return inside
    // runs only after all thirty-six lookups succeed, and the search stops at the first missing
    // id, so later views are never checked.
    missingId: {
      id = R.id.ad_personalization_icon;
      // findChildViewById returns null when nothing under rootView carries the id. Its generic
      // result is cast to the declared type at assignment, so a view of the wrong class throws
      // ClassCastException instead of breaking.
      ImageView adPersonalizationIcon = ViewBindings.findChildViewById(rootView, id);
      if (adPersonalizationIcon == null) {
        break missingId;
      }

      id = R.id.ad_personalization_text;
      TextView adPersonalizationText = ViewBindings.findChildViewById(rootView, id);
      if (adPersonalizationText == null) {
        break missingId;
      }

      id = R.id.cardView2;
      CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      id = R.id.cardView3;
      CardView cardView3 = ViewBindings.findChildViewById(rootView, id);
      if (cardView3 == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contact;
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      // Group and Guideline are View subclasses, so their lookups behave exactly like the widget
      // lookups above.
      id = R.id.group_ad_personalization;
      Group groupAdPersonalization = ViewBindings.findChildViewById(rootView, id);
      if (groupAdPersonalization == null) {
        break missingId;
      }

      id = R.id.group_contact;
      Group groupContact = ViewBindings.findChildViewById(rootView, id);
      if (groupContact == null) {
        break missingId;
      }

      id = R.id.group_more_apps;
      Group groupMoreApps = ViewBindings.findChildViewById(rootView, id);
      if (groupMoreApps == null) {
        break missingId;
      }

      id = R.id.group_privacy;
      Group groupPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (groupPrivacy == null) {
        break missingId;
      }

      id = R.id.group_pro;
      Group groupPro = ViewBindings.findChildViewById(rootView, id);
      if (groupPro == null) {
        break missingId;
      }

      id = R.id.group_restore;
      Group groupRestore = ViewBindings.findChildViewById(rootView, id);
      if (groupRestore == null) {
        break missingId;
      }

      id = R.id.group_review;
      Group groupReview = ViewBindings.findChildViewById(rootView, id);
      if (groupReview == null) {
        break missingId;
      }

      id = R.id.group_terms;
      Group groupTerms = ViewBindings.findChildViewById(rootView, id);
      if (groupTerms == null) {
        break missingId;
      }

      id = R.id.group_tutorial;
      Group groupTutorial = ViewBindings.findChildViewById(rootView, id);
      if (groupTutorial == null) {
        break missingId;
      }

      // Guidelines are required too: a layout without them fails binding even though they draw
      // nothing.
      id = R.id.guideline10;
      Guideline guideline10 = ViewBindings.findChildViewById(rootView, id);
      if (guideline10 == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline guideline7 = ViewBindings.findChildViewById(rootView, id);
      if (guideline7 == null) {
        break missingId;
      }

      id = R.id.guideline8;
      Guideline guideline8 = ViewBindings.findChildViewById(rootView, id);
      if (guideline8 == null) {
        break missingId;
      }

      id = R.id.guideline9;
      Guideline guideline9 = ViewBindings.findChildViewById(rootView, id);
      if (guideline9 == null) {
        break missingId;
      }

      id = R.id.imageView10;
      ImageView imageView10 = ViewBindings.findChildViewById(rootView, id);
      if (imageView10 == null) {
        break missingId;
      }

      id = R.id.imageView11;
      ImageView imageView11 = ViewBindings.findChildViewById(rootView, id);
      if (imageView11 == null) {
        break missingId;
      }

      // Lexical order places imageView3 after imageView11, so a new id must be inserted by string
      // order to keep the lists aligned.
      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.imageView9;
      ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = R.id.more_apps;
      TextView moreApps = ViewBindings.findChildViewById(rootView, id);
      if (moreApps == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.pro_txt;
      TextView proTxt = ViewBindings.findChildViewById(rootView, id);
      if (proTxt == null) {
        break missingId;
      }

      id = R.id.restore_text;
      TextView restoreText = ViewBindings.findChildViewById(rootView, id);
      if (restoreText == null) {
        break missingId;
      }

      id = R.id.review;
      TextView review = ViewBindings.findChildViewById(rootView, id);
      if (review == null) {
        break missingId;
      }

      id = R.id.terms;
      TextView terms = ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      id = R.id.tutorial;
      TextView tutorial = ViewBindings.findChildViewById(rootView, id);
      if (tutorial == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; this cast runs only after every lookup has succeeded.
      // The thirty-seven arguments follow the constructor's order exactly.
      return new MenuFragmentBinding((ConstraintLayout) rootView, adPersonalizationIcon,
          adPersonalizationText, cardView2, cardView3, closeButton, contact, groupAdPersonalization,
          groupContact, groupMoreApps, groupPrivacy, groupPro, groupRestore, groupReview, groupTerms,
          groupTutorial, guideline10, guideline7, guideline8, guideline9, imageView10, imageView11,
          imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9,
          moreApps, privacy, proTxt, restoreText, review, terms, textView18, tutorial);
    }
    // If only tutorial is missing, all thirty-five earlier lookups succeed and id still holds
    // R.id.tutorial, so the message ends in id/tutorial. The failure is thrown as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
