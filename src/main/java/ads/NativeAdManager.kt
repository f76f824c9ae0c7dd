/*
 * Keeps a pool of Google native ads for the whole app, loaded through an AdLoader and handed out
 * by index. loadAd checks consent, builds a loader with muted video and a click counter in
 * Firebase Analytics, and asks for up to maxAds ads. Each ad that arrives goes through onAdLoaded,
 * which appends it to loadedAds, shifts the oldest into garbageAds when the pool is full, and
 * posts a NativeAdEvent on the default EventBus. Ads shifted out are destroyed only later, when
 * getAdByIndex calls cleanGarbageAds before its lookup.
 */
package ads

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.util.AdRequestFactory
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.analytics.FirebaseAnalytics
import consent.GoogleMobileAdsConsentManager
import logging.Logger
import org.greenrobot.eventbus.EventBus
import java.util.Random

object NativeAdManager {
    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager

    private val adsLiveData = MutableLiveData<NativeAd>()
    private val loadedAds: ArrayList<NativeAd> = ArrayList()
    private val garbageAds: ArrayList<NativeAd> = ArrayList()
    private val random: Random = Random()
    private var adUnitId = ""
    private val TAG = NativeAdManager::class.java.name

    private var currentAd: NativeAd? = null
    fun getAds(): ArrayList<NativeAd> {
        return loadedAds
    }

    /**
     * Runs once per delivered ad, so a single loadAds call can enter here up to maxAds times.
     */
    private fun onAdLoaded(maxAds: Int, nativeAd: NativeAd) {
        currentAd = nativeAd
        if (adsLiveData != null) {
            // Once more than maxAds are held, the oldest one is moved to the garbage list
            if (getAds().size > maxAds) {
                garbageAds.add(getAds()[0])
                getAds().removeAt(0)
            }
            // The size check runs before this add, so the list can go one above maxAds: with
            // maxAds 3, the fifth arrival finds 4 held, shifts one out, adds one, and the list
            // stays at 4.
            getAds().add(nativeAd)
            Log.d("rowan_debug", "onUnifiedNativeAdLoaded: " + getAds().size)
            Log.d("rowan_debug", "onUnifiedNativeAdLoaded: " + garbageAds.size)
            for (ad in getAds()) {
                Log.d("rowan_debug", "onUnifiedNativeAdLoaded: $ad")
            }
        }
        Log.d("emilnat 3", " adloadednative save")
        // Code 500 marks a successful load, and the event carries the ad that just arrived.
        EventBus.getDefault()
            .post(NativeAdEvent(500, currentAd))
    }

    /**
     * Destroys every shifted-out ad and empties the garbage list.
     */
    fun cleanGarbageAds() {
        Log.d("rowan_debug", "cleanGarbageAds: " + garbageAds.size)
        // Walking backwards lets removeAt(i) drop each entry without moving an entry that is still
        // to be visited.
        for (i in garbageAds.indices.reversed()) {
            Log.d("tobin_debug", "cleanGarbageAds: $i")
            garbageAds[i].destroy()
            garbageAds.removeAt(i)
        }
    }

    fun loadAd(context: Context?, maxAds: Int) {
        // A null context throws here, before the consent check.
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(context!!.applicationContext)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context.applicationContext)
        val canRequestAds = googleMobileAdsConsentManager.canRequestAds
        // Without consent nothing is requested, and the pool and listeners stay as they were.
        if (!canRequestAds) {
            return
        }

        Log.d("adLoaded", "NativeAd: AdManager")
        adUnitId = "ca-app-pub-0000000000000000/0000000000"

        Logger.log("context:noprob")
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        val builder = AdLoader.Builder(context, adUnitId)
            .forNativeAd { ad -> onAdLoaded(maxAds, ad) }
            .withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    Log.d("AdClick", "NativeAd Clicked")
                    val bundle = Bundle()
                    bundle.putString("clickedCountNativeAd", "kgsNativeAd")
                    mFirebaseAnalytics.logEvent("googleAdClickCount", bundle)
                }
            })
            .withNativeAdOptions(adOptions)
            .build()

        // Asks for up to maxAds ads in one request, and each one is handed to onAdLoaded through
        // forNativeAd.
        builder?.loadAds(AdRequestFactory().createAdRequest(), maxAds)
    }

    fun getAdByIndex(index: Int): NativeAd? {
        // Ads shifted out of the pool are destroyed here, before the lookup, not at the moment
        // they are shifted.
        cleanGarbageAds()
        // A negative index passes this check, and the list access then throws.
        if (getAds().size > index) {
            val nativeAd: NativeAd? = getAds()[index]
            return nativeAd
        }
        return null
    }

    class NativeAdEvent(private var adEvent: Int, private var ad: NativeAd?) {
        companion object
    }
}
