// Stands in for the device's media provider package under Robolectric: the package manager resolves
// MediaStore.AUTHORITY to MediaStoreProvider, so each test and each start has a media store of its own.
// Robolectric's own fake media store is turned off (robolectric.installFakeMediaProvider=false in pom.xml):
// it can't hold the rows of files that the scanner enters.
package host;

import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowMediaPackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected ProviderInfo resolveContentProvider(String name, int flags) {
        ProviderInfo info = super.resolveContentProvider(name, flags);
        if (info == null && MediaStore.AUTHORITY.equals(name)) {
            info = new ProviderInfo();
            info.authority = name;
            info.name = MediaStoreProvider.class.getName();
            info.packageName = "com.android.providers.media";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
        }
        return info;
    }
}
