// Stands in for the ads wrapper library's AdLoaderBuilder (builds a rewarded-ad AdsManager).
package adloader;

import android.content.Context;

import com.cookietech.android_ads_library.Manager.AdsManager;
import com.cookietech.android_ads_library.Manager.AdsProvider;

public class AdLoaderBuilder {
    public static final Companion Companion = new Companion();

    private final Context context;
    private final String adUnitId;
    private AdLoadListener listener;
    private AdRequestConfig requestConfig = new AdRequestConfig();

    private AdLoaderBuilder(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public static AdLoaderBuilder create(Context context, String adUnitId) {
        return new AdLoaderBuilder(context, adUnitId);
    }

    public AdLoaderBuilder listener(AdLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public AdLoaderBuilder setAdLoadListener(AdLoadListener listener) {
        return listener(listener);
    }

    public AdLoaderBuilder requestConfig(AdRequestConfig requestConfig) {
        this.requestConfig = requestConfig;
        return this;
    }

    public AdLoaderBuilder setRequestConfig(AdRequestConfig requestConfig) {
        return requestConfig(requestConfig);
    }

    public AdsProvider build() {
        return new AdsManager(context, adUnitId, listener, requestConfig);
    }

    public static final class Companion {
        private Companion() {
        }

        public AdLoaderBuilder create(Context context, String adUnitId) {
            return AdLoaderBuilder.create(context, adUnitId);
        }
    }
}
