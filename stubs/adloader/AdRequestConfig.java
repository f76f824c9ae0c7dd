// Stands in for the ads wrapper library's AdRequestConfig (default request settings).
package adloader;

import com.google.android.gms.ads.AdRequest;

public class AdRequestConfig {
    public AdRequest toAdRequest() {
        return new AdRequest.Builder().build();
    }
}
