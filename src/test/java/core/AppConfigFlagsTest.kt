package core

import ads.RemoteConfig
import app.util.AppConfig
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppConfigFlagsTest {

    /**
     * The defaults offer every rewarded unlock, so each flag a pro lock reads says "offer not used
     * yet": spiral, portrait, cartoon artwork, layout background, remove watermark.
     */
    @Test
    fun remoteSettingsReachTheFlagsTheLocksRead() {
        AppConfig.isWatermarkRemoved = true
        AppConfig.isAppOpenLoaded = true
        AppConfig.isInterstitialLoaded = true
        AppConfig.isBannerLoaded = true
        AppConfig.isRewardedLoaded = true
        AppConfig.isPremiumUnlocked = true

        RemoteConfig.applyAdSettings()

        assertFalse(AppConfig.isWatermarkRemoved)
        assertFalse(AppConfig.isAppOpenLoaded)
        assertFalse(AppConfig.isInterstitialLoaded)
        assertFalse(AppConfig.isBannerLoaded)
        assertFalse(AppConfig.isRewardedLoaded)
        assertFalse(AppConfig.isPremiumUnlocked)
    }
}
