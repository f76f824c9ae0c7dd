package billing2;

import android.app.Activity;

import androidx.lifecycle.t_2;

import bp.c_2;

import purchasedata.PurchaseRecord;

import java.util.List;

import ql.b0_2;

import ul.d_2;

public interface BillingService extends t_2 {

    // Suspending call; the result is delivered through the given continuation.
    Object connect(d_2<? super b0_2> continuation);

    c_2<List<String>> getSkuList();

    c_2<Boolean> isPurchased(String skuProduct);

    /**
     * Callers may omit extraSkus; the varargs parameter then arrives as a zero-length array, not
     * null.
     */
    void launchPurchaseFlow(Activity activity, String skuProduct, int type, String... extraSkus);

    c_2<PurchaseRecord> observePurchases();

    List<String> getOwnedSkus();

    c_2<String> getDescription(String skuProduct, int type);

    c_2<String> getPrice(String skuProduct, int type);
}
