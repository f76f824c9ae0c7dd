// Stands in for the app store's billing service under Robolectric, which has no store: the billing
// library's client builder (the one class of the library that robolectric.properties instruments) builds
// a StoreBillingClient, handing it the purchases listener that the app set on the builder.
package host;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;

@Implements(className = "com.android.billingclient.api.BillingClient$Builder", isInAndroidSdk = false)
public class ShadowBillingClientBuilder {

    @RealObject
    private BillingClient.Builder builder;

    @Implementation
    protected BillingClient build() throws IllegalAccessException {
        // The builder keeps the listener in a field whose name the library does not publish.
        for (Field field : BillingClient.Builder.class.getDeclaredFields()) {
            if (field.getType() == PurchasesUpdatedListener.class) {
                field.setAccessible(true);
                return new StoreBillingClient((PurchasesUpdatedListener) field.get(builder));
            }
        }
        throw new IllegalStateException("the builder holds no purchases listener");
    }
}
