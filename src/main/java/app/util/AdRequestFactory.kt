package app.util

import com.google.android.gms.ads.AdRequest

/**
 * Builds the request that every ad load of the app sends.
 */
class AdRequestFactory {
    fun createAdRequest(): AdRequest = AdRequest.Builder().build()
}
