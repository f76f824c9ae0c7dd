/*
 * Builds the purchase page around a BillingRepository created for this fragment and tied to the
 * fragment's lifecycle. Each of the three price labels collects its own product-detail flow. A
 * click on a row records the chosen plan index, and the main button launches the purchase for that
 * index. Every purchase update copies the repository's purchase list into the activity-scoped
 * ProStatus.
 */
package com.cyvolix.cyretor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.editor.ProStatus
import app.ui.binding.ActivityPurchaseNewBinding
import app.util.AppUtils
import billing.ProductIds
import billing2.PlayBillingService
import billing3.BillingRepository
import kotlinx.coroutines.launch

/**
 * The purchase page every pro lock leads to: monthly, yearly and the one-time unlock, with the
 * prices Play reports. A product whose details did not load shows no price and cannot be bought.
 */
class SubscriptionPageFragment : Fragment() {

    /**
     * Assigned in onCreateView before any showPrice call, because showPrice reads it.
     */
    private lateinit var billingRepository: BillingRepository
    /**
     * Index order matches the radios and rows below: 0 monthly, 1 yearly, 2 one-time unlock.
     */
    private val plans = arrayOf(
        ProductIds.subscriptionProductIds[0],
        ProductIds.subscriptionProductIds[1],
        ProductIds.unlockProductIds[0]
    )
    /**
     * The yearly plan (index 1) starts selected.
     */
    private var selectedPlan = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ActivityPurchaseNewBinding.inflate(inflater, container, false)
        // Must run before the showPrice calls below, which use the repository through
        // lifecycleScope.
        billingRepository = BillingRepository(PlayBillingService(requireContext().applicationContext, lifecycleScope), lifecycleScope)
        lifecycle.addObserver(billingRepository.billingLifecycle)

        val options = binding.purchaseOptions
        showPrice(options.monthlyText, plans[0])
        showPrice(options.yearlyTotalText, plans[1])
        showPrice(options.oneTimeText, plans[2])
        val radios = arrayOf(options.firstRadio, options.secondRadio, options.thirdRadio)
        // Marks only the radio whose index equals the plan; for example, select(2) clears the
        // first two radios and sets the third.
        val select = { plan: Int ->
            selectedPlan = plan
            radios.forEachIndexed { index, radio -> radio.isSelected = index == plan }
        }
        select(selectedPlan)
        options.purchaseItem1.setOnClickListener { select(0) }
        options.purchaseItem2.setOnClickListener { select(1) }
        options.purchaseItem3.setOnClickListener { select(2) }
        options.freeTrialButton.setOnClickListener {
            // Buys whatever plan the last row click chose, or yearly if no row was clicked.
            billingRepository.launchPurchaseFlow(activity, plans[selectedPlan], CALL_SITE)
        }
        options.restorePurchaseText.setOnClickListener {
            lifecycleScope.launch { billingRepository.refreshPurchases() }
        }
        options.termsOfUseText.setOnClickListener { AppUtils.openTermsAndConditions(requireActivity()) }
        options.privacyPolicyText.setOnClickListener { AppUtils.openPrivacyPolicy(requireActivity()) }
        binding.crossButton.setOnClickListener { parentFragmentManager.popBackStack() }

        // A purchase made or restored here reaches every lock through the activity's ProStatus.
        val proStatus = ViewModelProvider(requireActivity())[ProStatus::class.java]
        // Each emission sends the repository's full purchases list, not the emitted value, so
        // ProStatus always gets the complete owned set.
        lifecycleScope.launch {
            billingRepository.purchaseUpdates.collect {
                proStatus.setOwnedSkus(billingRepository.purchases)
            }
        }
        return binding.root
    }

    /**
     * The label changes each time the detail flow emits; the collection runs in the fragment's
     * lifecycleScope, so it ends when the fragment is destroyed.
     */
    private fun showPrice(text: TextView, sku: String) {
        lifecycleScope.launch {
            billingRepository.getSkuDetail(sku, CALL_SITE).collect { text.text = it }
        }
    }

    companion object {
        /**
         * The same value is passed to both the price lookups and the purchase launch.
         */
        private const val CALL_SITE = 0

        @JvmStatic
        fun newInstance(): SubscriptionPageFragment = SubscriptionPageFragment()
    }
}
