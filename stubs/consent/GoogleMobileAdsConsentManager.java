// Stands in for the consent manager over Google's UMP consent SDK: no consent is required, so ads may be requested.
package consent;

import android.content.Context;

public final class GoogleMobileAdsConsentManager {
    public static final Companion Companion = new Companion();
    private static GoogleMobileAdsConsentManager instance;

    /** Property form, read by Kotlin callers as canRequestAds. */
    public final boolean canRequestAds = true;

    private GoogleMobileAdsConsentManager() {
    }

    public static synchronized GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager();
        }
        return instance;
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }

    public static final class Companion {
        private Companion() {
        }

        public GoogleMobileAdsConsentManager getInstance(Context context) {
            return GoogleMobileAdsConsentManager.getInstance(context);
        }
    }
}
