/*
 * Robolectric tests of RewardedAdManager with MobileAds.testFill on, so ad loads fill. The first
 * test checks that getRewardedAd with true returns null and leaves AppConfig.adManager unset,
 * while with false it returns a manager and the loaded ad sets adManager. The second test checks
 * that calling showAd twice on a loaded ad pays the reward once.
 */
package ads.rewarded

import app.util.AppConfig
import android.app.Activity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RewardedAdManagerTest {

    @After
    fun noFillAgain() {
        // Both shared static values are reset so that fill and the stored manager do not carry
        // over into the next test.
        MobileAds.testFill = false
        AppConfig.adManager = null
    }

    @Test
    fun aFilledRewardedAdIsKeptForTheLocksOfUnpaidUsersOnly() {
        MobileAds.testFill = true
        val context = RuntimeEnvironment.getApplication()

        assertNull(RewardedAdManager.getRewardedAd(context, true))
        // The main looper runs the posted load callbacks before adManager is checked.
        ShadowLooper.idleMainLooper()
        assertNull(AppConfig.adManager)

        assertNotNull(RewardedAdManager.getRewardedAd(context, false))
        ShadowLooper.idleMainLooper()
        assertNotNull(AppConfig.adManager)
    }

    @Test
    fun aShownRewardedAdGivesOneRewardAndIsNotShownAgain() {
        MobileAds.testFill = true
        val manager = RewardedAdManager(RuntimeEnvironment.getApplication())
        ShadowLooper.idleMainLooper()
        var rewards = 0
        manager.setListener(object : RewardedAdManager.RewardedListener {
            override fun onRewardedVideoAdLoaded() {}
            override fun onRewardedVideoAdFailedToLoad(i: Int) {}
            override fun onRewarded(rewardItem: RewardItem?) { rewards++ }
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager.showAd(activity)
        // The second showAd finds the ad already used, so the count stays at 1.
        manager.showAd(activity)
        ShadowLooper.idleMainLooper()
        assertEquals(1, rewards)
    }
}
