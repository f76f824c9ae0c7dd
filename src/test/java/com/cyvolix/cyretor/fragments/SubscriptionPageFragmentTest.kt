package com.cyvolix.cyretor.fragments

import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.editor.ProStatus
import app.ui.binding.PurchaseBinding
import com.cyvolix.cyretor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubscriptionPageFragmentTest {

    @Test
    fun theProPageOpensWithNoStoreAndAnUnpaidUserStaysUnpaid() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = R.id.frame_layout_full_screen })
        AppFragmentManager.fragmentManager = activity.supportFragmentManager

        // As the landing's pro button does.
        AppFragmentManager.addFragmentToBackStack(SubscriptionPageFragment.newInstance())
        shadowOf(Looper.getMainLooper()).idle()

        val page = activity.supportFragmentManager.findFragmentById(R.id.frame_layout_full_screen)
        assertTrue(page is SubscriptionPageFragment)
        val options = PurchaseBinding.bind(page!!.requireView().findViewById(R.id.purchaseOptionsID))
        // No store answers, so no product loaded and no price is shown.
        assertEquals("", options.monthlyText.text.toString())
        assertEquals("", options.yearlyTotalText.text.toString())
        assertEquals("", options.oneTimeText.text.toString())
        assertTrue(options.secondRadio.isSelected)

        options.purchaseItem3.performClick()
        options.freeTrialButton.performClick()
        options.restorePurchaseText.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val proStatus = ViewModelProvider(activity)[ProStatus::class.java]
        assertTrue(options.thirdRadio.isSelected)
        assertFalse(proStatus.isPro())
        assertFalse(proStatus.isPurchased())
    }
}
