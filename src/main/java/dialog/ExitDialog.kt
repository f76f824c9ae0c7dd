/*
 * Shows the exit confirmation as a custom, untitled dialog and, when allowed, fills its native ad
 * slot. onCreate wires the positive button to ExitDialogCommunicator and the negative button to
 * dismiss. It then starts one ad load, but only if the user has not purchased, remote config
 * enables the exit ad, and the consent manager allows ad requests. A loaded ad passes through
 * onNativeAdLoaded into populateNativeAdView, which binds it to the NativeAdView. onStop destroys
 * the ad and onStart reloads it, so a dialog shown again gets a fresh ad.
 */
package dialog

import ads.RemoteConfig
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.cyvolix.cyretor.GalvoFenApplication
import com.cyvolix.cyretor.R
import consent.GoogleMobileAdsConsentManager
import nativeads.NativeAdHelper

class ExitDialog(
    context: Context,
    private val exitDialogCommunicator: ExitDialogCommunicator,
    private val isPurchased: Boolean
) : Dialog(context) {

    /**
     * Becomes true after the first successful load and never resets. Because a load only happens
     * after the purchase, remote-config and consent checks pass, onStart can rely on it to reload
     * without repeating those checks.
     */
    private var adLoaded = false
    private var nativeAdCallback: NativeAdHelper.NativeAdListener? = null
    private var adUnitId: String? = null
    private var nativeAd: NativeAd? = null
    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
    lateinit var adLoader: AdLoader
    lateinit var adview: NativeAdView


    /**
     * Video ads start muted; adOptions carries this setting into every AdLoader built in loadAd.
     */
    private var adRequest: VideoOptions = VideoOptions.Builder()
        .setStartMuted(true).build()
    private var adOptions: NativeAdOptions = NativeAdOptions.Builder()
        .setVideoOptions(adRequest).build()

    /**
     * Needs adUnitId and adview assigned first, which onCreate does before calling it. Each call
     * builds a new AdLoader and sends one request. Clicks are logged to Firebase Analytics as
     * googleAdClickCount, and the !! on getAppContext() throws if the application context is null.
     */
    private fun loadAd() {
        val firebaseAnalytics =
            FirebaseAnalytics.getInstance(GalvoFenApplication.getAppContext()!!)
        adLoader = AdLoader.Builder(context, this.adUnitId!!)
            .forNativeAd { ad ->
                onNativeAdLoaded(ad)
            }
            .withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    Log.d("AdClick", "NativeAd Clicked")
                    val params = Bundle()
                    params.putString("clickedCountNativeAd", "kgsNativeAd")
                    firebaseAnalytics.logEvent("googleAdClickCount", params)

                }
            })
            .withNativeAdOptions(adOptions)
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Destroys any previously held ad before keeping the new one, so at most one NativeAd stays
     * alive. It then binds the ad, sets adLoaded and notifies nativeAdCallback when one is set.
     */
    private fun onNativeAdLoaded(nativeAd: NativeAd) {
        Log.i("AdFragment", "Add Loaded")
        this.nativeAd?.destroy()
        this.nativeAd = nativeAd
        populateNativeAdView(nativeAd, adview)
        adLoaded = true
        nativeAdCallback?.nativeAdLoaded()
    }

    interface ExitDialogCommunicator {
        fun onPositiveButtonClicked()
    }

    private fun onPositiveClick(view: View) {
        exitDialogCommunicator.onPositiveButtonClicked()
    }

    /**
     * Only closes the dialog; the communicator is not told about a cancel.
     */
    private fun onNegativeClick(view: View) {
        dismiss()
    }

    /**
     * On the first show adLoaded is still false, so the load started in onCreate is not repeated
     * here.
     */
    override fun onStart() {
        super.onStart()
        if (adLoaded && nativeAd == null) {
            loadAd()
        }
    }

    /**
     * Clearing the field after destroy is what lets the next onStart request a new ad.
     */
    override fun onStop() {
        super.onStop()
        nativeAd?.destroy()
        nativeAd = null
    }

    /**
     * A missing body or call-to-action keeps its space (INVISIBLE), while a missing icon collapses
     * (GONE). setNativeAd runs only after every asset view is registered and filled, and the whole
     * ad view becomes visible last.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        // Set the media view.
        adView.mediaView = adView.findViewById(R.id.media_shop_ad)

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.txt_title_ad)
        adView.bodyView = adView.findViewById(R.id.txt_sub_title_ad)
        adView.callToActionView = adView.findViewById(R.id.txt_buy_ad)
        adView.iconView = adView.findViewById(R.id.icon)

        (adView.headlineView as TextView).text = nativeAd.headline

        if (nativeAd.body == null) {
            adView.bodyView!!.visibility = View.INVISIBLE
        } else {
            adView.bodyView!!.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView!!.visibility = View.INVISIBLE
        } else {
            adView.callToActionView!!.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView!!.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon!!.drawable
            )
            adView.iconView!!.visibility = View.VISIBLE
        }
        adView.setNativeAd(nativeAd)
        adView.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.exit_dialog)

        val positive_btn =
            findViewById<TextView>(R.id.positive_btn)
        val negative_btn =
            findViewById<TextView>(R.id.negative_btn)
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(
            GalvoFenApplication.getAppContext()!!
        )
        positive_btn.setOnClickListener {
            onPositiveClick(it)
        }
        negative_btn.setOnClickListener {
            onNegativeClick(it)
        }
        // Assigned before any loadAd call, since onNativeAdLoaded binds the ad into this view.
        adview = findViewById(R.id.nativeAdView)
        this.adUnitId = "YOUR_AD_UNIT_ID"
        // Purchasers never get an ad request, and without consent no request is sent even when
        // remote config enables the exit ad.
        if (!isPurchased && RemoteConfig.shouldShowNativeAdForAppExit) {
            if (googleMobileAdsConsentManager.canRequestAds()) {
                loadAd()
            }
        }


    }
}
