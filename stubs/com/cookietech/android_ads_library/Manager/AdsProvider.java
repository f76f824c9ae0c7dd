// Stands in for the ads wrapper library's AdsProvider and its fetch callbacks.
package com.cookietech.android_ads_library.Manager;

public interface AdsProvider {
    interface AdFetchListener<T> {
        void onAdFetched(T ad);

        void onAdFetchFailed(String message);
    }

    interface AdFetchCallback<T> extends AdFetchListener<T> {
    }
}
