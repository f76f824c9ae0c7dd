// Stands in for the app store's billing service under Robolectric: the connection succeeds, product
// details come from the catalogue stubs/billing-catalogue.json (the ids of billing.ProductIds with a
// title and a price), nothing is owned, a purchase flow ends unpaid (the user cancels) and an
// acknowledgement succeeds. It never reports a purchase.
package host;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener;
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener;
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.ExternalOfferInformationDialogListener;
import com.android.billingclient.api.ExternalOfferReportingDetailsListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreBillingClient extends BillingClient {
    private static final String CATALOGUE = "billing-catalogue.json";

    private final PurchasesUpdatedListener purchasesListener;
    private boolean connected;

    StoreBillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        // Succeeds at once on the calling thread, while the real client binds to the store app and
        // calls back later.
        listener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    /** The catalogue's products whose id and type were both asked for, in the catalogue's order. */
    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        try (InputStream in = StoreBillingClient.class.getClassLoader().getResourceAsStream(CATALOGUE)) {
            JSONArray catalogue = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // ProductDetails is made from the store's JSON through its package-private constructor.
            Constructor<ProductDetails> details = ProductDetails.class.getDeclaredConstructor(String.class);
            details.setAccessible(true);
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject product = catalogue.getJSONObject(i);
                for (Object asked : params.zza()) {
                    QueryProductDetailsParams.Product wanted = (QueryProductDetailsParams.Product) asked;
                    // Product.zza() is the id asked for, zzb() its type.
                    if (product.getString("productId").equals(wanted.zza()) && product.getString("type").equals(wanted.zzb())) {
                        found.add(details.newInstance(product.toString()));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in reading or parsing the catalogue, or in building a ProductDetails,
            // reports ERROR with an empty list.
            listener.onProductDetailsResponse(result(BillingResponseCode.ERROR), Collections.emptyList());
            return;
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), Collections.emptyList());
    }

    /** The flow opens, and the user leaves it without paying. */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The purchases listener hears of the cancel before this returns OK, unlike the store,
        // which reports once its purchase screen closes.
        purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        return result(BillingResponseCode.OK);
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Succeeds for any token without checking that such a purchase exists.
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    // What the app does not call: the store offers none of it.

    @Override
    public int getConnectionState() {
        // This and each override below throw, where the real client answers the call.
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity, AlternativeBillingOnlyInformationDialogListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity activity, ExternalOfferInformationDialogListener listener) {
        throw new UnsupportedOperationException();
    }
}
