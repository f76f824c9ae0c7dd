package ads.rewarded

import app.util.AppConfig
import com.google.android.gms.ads.MobileAds
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RewardedAdManagerTest {

    @After
    fun noFillAgain() {
        MobileAds.testFill = false
        AppConfig.adManager = null
    }

    @Test
    fun aFilledRewardedAdIsKeptForTheLocksOfUnpaidUsersOnly() {
        MobileAds.testFill = true
        val context = RuntimeEnvironment.getApplication()

        assertNull(RewardedAdManager.getRewardedAd(context, true))
        ShadowLooper.idleMainLooper()
        assertNull(AppConfig.adManager)

        assertNotNull(RewardedAdManager.getRewardedAd(context, false))
        ShadowLooper.idleMainLooper()
        assertNotNull(AppConfig.adManager)
    }
}
