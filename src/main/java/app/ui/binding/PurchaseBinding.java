/*
 * Gives typed access to twenty-three child views of a purchase layout: layouts, guidelines, image
 * views and text views. bind resolves every required child of an already inflated root in a fixed
 * order and passes them all to the private constructor, which only stores them. If any child is
 * absent, bind throws with that child's id, so no instance ever has a null field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;

public final class PurchaseBinding {
  /**
   * The rootView given to bind, cast to ConstraintLayout; unlike the public fields it is not
   * looked up by id.
   */
  private final ConstraintLayout root;

  /**
   * A ConstraintLayout rather than a Button, found under the btn_free_trial id.
   */
  public final ConstraintLayout freeTrialButton;

  /**
   * Found under guideline5; the field name records only its order, not the id.
   */
  public final Guideline firstGuideline;

  /**
   * Found under guideline7.
   */
  public final Guideline secondGuideline;

  /**
   * purchaseItem1 to purchaseItem3 come from layout_purchase_item1 to layout_purchase_item3,
   * checked in that order.
   */
  public final RelativeLayout purchaseItem1;

  public final RelativeLayout purchaseItem2;

  public final RelativeLayout purchaseItem3;

  public final RelativeLayout savingLayout;

  /**
   * Found under the linearLayout2 id; planListBottom comes from linearLayout9.
   */
  public final LinearLayout planListTop;

  public final LinearLayout planListBottom;

  /**
   * Plain ImageViews from radio1 to radio3; this class keeps no selection state, so which one
   * looks chosen depends entirely on what callers set on them.
   */
  public final ImageView firstRadio;

  public final ImageView secondRadio;

  public final ImageView thirdRadio;

  public final TextView freeTrialText;

  public final TextView monthlyText;

  public final TextView monthlyFreeTrialText;

  public final TextView oneTimeText;

  public final TextView privacyPolicyText;

  public final TextView recurringBillingText;

  public final TextView restorePurchaseText;

  /**
   * Found under tv_saving_percentage; only the reference is stored, and no text is set here.
   */
  public final TextView savingPercentageText;

  public final TextView termsOfUseText;

  public final TextView yearlyFreeTrialText;

  public final TextView yearlyTotalText;

  /**
   * Private and assignment-only: every argument has already passed the null check in bind, and the
   * order of the many same-typed TextView parameters must match the call there.
   */
  private PurchaseBinding(ConstraintLayout root,
      ConstraintLayout freeTrialButton, Guideline firstGuideline,
      Guideline secondGuideline, RelativeLayout purchaseItem1,
      RelativeLayout purchaseItem2, RelativeLayout purchaseItem3,
      RelativeLayout savingLayout, LinearLayout planListTop,
      LinearLayout planListBottom, ImageView firstRadio,
      ImageView secondRadio, ImageView thirdRadio,
      TextView freeTrialText, TextView monthlyText,
      TextView monthlyFreeTrialText, TextView oneTimeText,
      TextView privacyPolicyText, TextView recurringBillingText,
      TextView restorePurchaseText, TextView savingPercentageText,
      TextView termsOfUseText, TextView yearlyFreeTrialText,
      TextView yearlyTotalText) {
    this.root = root;
    this.freeTrialButton = freeTrialButton;
    this.firstGuideline = firstGuideline;
    this.secondGuideline = secondGuideline;
    this.purchaseItem1 = purchaseItem1;
    this.purchaseItem2 = purchaseItem2;
    this.purchaseItem3 = purchaseItem3;
    this.savingLayout = savingLayout;
    this.planListTop = planListTop;
    this.planListBottom = planListBottom;
    this.firstRadio = firstRadio;
    this.secondRadio = secondRadio;
    this.thirdRadio = thirdRadio;
    this.freeTrialText = freeTrialText;
    this.monthlyText = monthlyText;
    this.monthlyFreeTrialText = monthlyFreeTrialText;
    this.oneTimeText = oneTimeText;
    this.privacyPolicyText = privacyPolicyText;
    this.recurringBillingText = recurringBillingText;
    this.restorePurchaseText = restorePurchaseText;
    this.savingPercentageText = savingPercentageText;
    this.termsOfUseText = termsOfUseText;
    this.yearlyFreeTrialText = yearlyFreeTrialText;
    this.yearlyTotalText = yearlyTotalText;
  }

  /**
   * rootView must be a ConstraintLayout, cast only after every lookup succeeds, so a missing child
   * is reported before a wrong root type would be. ViewBindings.findChildViewById searches below
   * rootView, so the root is never one of the checked ids. A child of the wrong class surfaces as
   * ClassCastException at its assignment, not as the missing-view exception.
   */
  public static PurchaseBinding bind(View rootView) {
    // Any missing required view breaks out to the exception below, reporting its id.
    int id;
    missingId: {
      id = R.id.btn_free_trial;
      ConstraintLayout freeTrialButton = ViewBindings.findChildViewById(rootView, id);
      if (freeTrialButton == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline firstGuideline = ViewBindings.findChildViewById(rootView, id);
      if (firstGuideline == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline secondGuideline = ViewBindings.findChildViewById(rootView, id);
      if (secondGuideline == null) {
        break missingId;
      }

      id = R.id.layout_purchase_item1;
      RelativeLayout purchaseItem1 = ViewBindings.findChildViewById(rootView, id);
      if (purchaseItem1 == null) {
        break missingId;
      }

      id = R.id.layout_purchase_item2;
      RelativeLayout purchaseItem2 = ViewBindings.findChildViewById(rootView, id);
      if (purchaseItem2 == null) {
        break missingId;
      }

      id = R.id.layout_purchase_item3;
      RelativeLayout purchaseItem3 = ViewBindings.findChildViewById(rootView, id);
      if (purchaseItem3 == null) {
        break missingId;
      }

      id = R.id.layout_saving;
      RelativeLayout savingLayout = ViewBindings.findChildViewById(rootView, id);
      if (savingLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout planListTop = ViewBindings.findChildViewById(rootView, id);
      if (planListTop == null) {
        break missingId;
      }

      id = R.id.linearLayout9;
      LinearLayout planListBottom = ViewBindings.findChildViewById(rootView, id);
      if (planListBottom == null) {
        break missingId;
      }

      id = R.id.radio1;
      ImageView firstRadio = ViewBindings.findChildViewById(rootView, id);
      if (firstRadio == null) {
        break missingId;
      }

      id = R.id.radio2;
      ImageView secondRadio = ViewBindings.findChildViewById(rootView, id);
      if (secondRadio == null) {
        break missingId;
      }

      id = R.id.radio3;
      ImageView thirdRadio = ViewBindings.findChildViewById(rootView, id);
      if (thirdRadio == null) {
        break missingId;
      }

      id = R.id.tv_free_trial;
      TextView freeTrialText = ViewBindings.findChildViewById(rootView, id);
      if (freeTrialText == null) {
        break missingId;
      }

      id = R.id.tv_monthly;
      TextView monthlyText = ViewBindings.findChildViewById(rootView, id);
      if (monthlyText == null) {
        break missingId;
      }

      id = R.id.tv_monthly_free_trial;
      TextView monthlyFreeTrialText = ViewBindings.findChildViewById(rootView, id);
      if (monthlyFreeTrialText == null) {
        break missingId;
      }

      id = R.id.tv_one_time;
      TextView oneTimeText = ViewBindings.findChildViewById(rootView, id);
      if (oneTimeText == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      TextView privacyPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyText == null) {
        break missingId;
      }

      id = R.id.tv_recurring_billing;
      TextView recurringBillingText = ViewBindings.findChildViewById(rootView, id);
      if (recurringBillingText == null) {
        break missingId;
      }

      id = R.id.tv_restore_purchase;
      TextView restorePurchaseText = ViewBindings.findChildViewById(rootView, id);
      if (restorePurchaseText == null) {
        break missingId;
      }

      id = R.id.tv_saving_percentage;
      TextView savingPercentageText = ViewBindings.findChildViewById(rootView, id);
      if (savingPercentageText == null) {
        break missingId;
      }

      id = R.id.tv_terms_of_use;
      TextView termsOfUseText = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseText == null) {
        break missingId;
      }

      id = R.id.tv_yearly_free_trial;
      TextView yearlyFreeTrialText = ViewBindings.findChildViewById(rootView, id);
      if (yearlyFreeTrialText == null) {
        break missingId;
      }

      id = R.id.tv_yearly_total;
      TextView yearlyTotalText = ViewBindings.findChildViewById(rootView, id);
      if (yearlyTotalText == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups found a view; the argument list mirrors the
      // constructor's, where a swap among the eleven TextViews would still compile.
      return new PurchaseBinding((ConstraintLayout) rootView, freeTrialButton, firstGuideline,
          secondGuideline, purchaseItem1, purchaseItem2, purchaseItem3, savingLayout, planListTop,
          planListBottom, firstRadio, secondRadio, thirdRadio, freeTrialText, monthlyText,
          monthlyFreeTrialText, oneTimeText, privacyPolicyText, recurringBillingText,
          restorePurchaseText, savingPercentageText, termsOfUseText, yearlyFreeTrialText,
          yearlyTotalText);
    }
    // The first absent view in lookup order decides the message: with all three
    // layout_purchase_item ids present but layout_saving missing, id is layout_saving's here and
    // no later id is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
