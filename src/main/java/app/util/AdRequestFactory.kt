package app.util

import com.google.android.gms.ads.AdRequest

/**
 * Builds the ad request the native ads are loaded with.
 */
class AdRequestFactory {
    fun createAdRequest(): AdRequest = AdRequest.Builder().build()
}
