/*
 * Starts MainActivity and checks how pro status gates the app. It covers the purchase page's store
 * prices, its privacy link and buttons, the Cartoon tile's lock for unpaid and paid users, and how
 * the start fetch resets an ad switch. Pro status is read from the activity-scoped ProStatus view
 * model, and the lock is read by binding the landing grid's rows by hand.
 */
package com.cyvolix.cyretor.fragments

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import app.adapters.LandingGridAdapter
import app.editor.ProStatus
import app.ui.binding.PurchaseBinding
import app.util.AppConfig
import billing.ProductIds
import com.cyvolix.cyretor.MainActivity
import com.cyvolix.cyretor.R
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The pro locks, the purchase page and the ad switches, from MainActivity as the program starts it; the store's stand-in answers unpaid. */
@RunWith(RobolectricTestRunner::class)
class ProLocksTest {

    /** Robolectric installs no provider of the manifest; a device creates Picasso's at start. */
    @Before
    fun installPicasso() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    private fun landing(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.mainLayOut) as LandingFragment

    /**
     * Binds each grid row in turn and returns the pro lock visibility of the first theme row whose
     * title matches. Rows of other holder types are skipped, and a missing title fails the test.
     */
    private fun lockOf(landing: LandingFragment, title: String): Int {
        val adapter = landing.landingGridAdapter
        for (position in 0 until adapter.itemCount) {
            val holder = adapter.createViewHolder(FrameLayout(landing.requireContext()), adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            if (holder is LandingGridAdapter.ThemeViewHolder && holder.titleView.text == title) return holder.proLockView.visibility
        }
        throw AssertionError("no tile $title")
    }

    @Test
    fun proOpensThePageWithTheStorePricesAndABuyThenRestoreLeavesTheUserUnpaid() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The landing's pro badge opens the subscription page in the full screen container.
        landing(activity).binding.proBadge.performClick()
        ShadowLooper.idleMainLooper()

        val page = activity.supportFragmentManager.findFragmentById(R.id.frame_layout_full_screen)
        assertTrue(page is SubscriptionPageFragment)
        // The purchase options are an included layout, so their binding is made from that view.
        val options = PurchaseBinding.bind(page!!.requireView().findViewById(R.id.purchaseOptionsID))
        // These are the monthly, yearly total and one-time prices as the store reports them.
        assertEquals("$2.99", options.monthlyText.text.toString())
        assertEquals("$19.99", options.yearlyTotalText.text.toString())
        assertEquals("$29.99", options.oneTimeText.text.toString())

        // Online, Privacy policy opens the menu's page.
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        options.privacyPolicyText.performClick()
        assertEquals("https://photoapp.example/privacy/", shadowOf(activity).nextStartedActivity.getStringExtra("url"))

        // The third option is chosen, then the free trial and restore buttons are pressed, and
        // afterwards the user must still not be pro.
        options.purchaseItem3.performClick()
        options.freeTrialButton.performClick()
        options.restorePurchaseText.performClick()
        ShadowLooper.idleMainLooper()

        assertTrue(options.thirdRadio.isSelected)
        // Looking up ProStatus through the activity returns the activity-scoped instance.
        assertFalse(ViewModelProvider(activity)[ProStatus::class.java].isPro())
        // Popping the page returns to the landing, where Cartoon must still show its lock.
        page.parentFragmentManager.popBackStack()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, lockOf(landing(activity), "Cartoon"))
    }

    @Test
    fun aPaidUserSeesTheLockedThemeOpen() {
        // Only create runs at first, so the owned SKU is set before start and resume build the
        // landing.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        // Set among the tests only: billing itself never reports a purchase here.
        ViewModelProvider(controller.get())[ProStatus::class.java].setOwnedSkus(listOf(ProductIds.unlockProductIds[0]))
        val activity = controller.start().resume().visible().get()
        ShadowLooper.idleMainLooper()

        // With an owned unlock product, the Cartoon lock is GONE, removed from the layout rather
        // than just hidden.
        assertEquals(View.GONE, lockOf(landing(activity), "Cartoon"))
    }

    @Test
    fun theStartFetchAppliesTheRemoteAdSwitches() {
        // galvofen_rewarded_ad_spiral defaults to 1: the spiral reward offer stays open.
        AppConfig.isWatermarkRemoved = true
        // The flag is set to true before start, and the start's remote config fetch sets it back
        // to false.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()

        assertFalse(AppConfig.isWatermarkRemoved)
    }
}
