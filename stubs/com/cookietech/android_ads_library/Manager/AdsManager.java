// Stands in for the ads wrapper library's AdsManager: fetches a rewarded ad through Google Mobile Ads
// (so it fails with no fill unless a test sets MobileAds.testFill).
package com.cookietech.android_ads_library.Manager;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import adloader.AdLoadListener;
import adloader.AdRequestConfig;

public class AdsManager implements AdsProvider {
    private final Context context;
    private final String adUnitId;
    private final AdLoadListener listener;
    private final AdRequestConfig requestConfig;

    public AdsManager(Context context, String adUnitId, AdLoadListener listener, AdRequestConfig requestConfig) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
        this.requestConfig = requestConfig;
    }

    public void fetchAd(final AdFetchListener<RewardedAd> fetchListener) {
        RewardedAd.load(context, adUnitId, requestConfig.toAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                if (listener != null) {
                    listener.adLoaded(0);
                }
                fetchListener.onAdFetched(rewardedAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (listener != null) {
                    listener.adLoadFailed(loadAdError.getMessage());
                }
                fetchListener.onAdFetchFailed(loadAdError.getMessage());
            }
        });
    }

    public void fetchRewardedAd(AdFetchCallback<RewardedAd> fetchCallback) {
        fetchAd(fetchCallback);
    }
}
