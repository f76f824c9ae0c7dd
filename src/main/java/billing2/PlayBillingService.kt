/*
 * Puts the Play BillingClient behind the BillingService flows. ON_RESUME launches connect, which
 * starts the connection if needed and loads product details for the ProductIds in-app and
 * subscription ids. It then replaces the owned list from the queried purchases, and ON_DESTROY
 * ends the connection. Purchases that Play reports through its callback add to the owned list
 * without replacing it. Both paths emit records for purchased items and acknowledge unacknowledged
 * ones. Price, description and purchase launch all read the cached productDetails, so they stay
 * empty or do nothing until the details load.
 */
package billing2

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import billing.ProductIds
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import purchasedata.PurchaseRecord
import kotlin.coroutines.resume

/**
 * BillingService on the Play Billing client. Products are the ids of ProductIds; owned products are
 * those Play reports as purchased. Until Play answers, nothing is owned and no price is known.
 */
class PlayBillingService(
    context: Context,
    private val defaultScope: CoroutineScope
) : BillingService, LifecycleEventObserver, PurchasesUpdatedListener {

    /**
     * This object is registered as the purchases listener, so results of launchBillingFlow arrive
     * in onPurchasesUpdated. Pending one-time purchases are enabled, so later code has to filter
     * on the PURCHASED state.
     */
    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    private val owned = MutableStateFlow<List<String>>(emptyList())
    private val productDetails = MutableStateFlow<Map<String, ProductDetails>>(emptyMap())
    /**
     * There is no replay, so records reach only collectors that are present when they are emitted.
     * A slow collector gets at most 16 buffered records; after that, tryEmit returns false and the
     * record is dropped.
     */
    private val purchaseRecords = MutableSharedFlow<PurchaseRecord>(extraBufferCapacity = 16)

    override val skuList: Flow<List<String>>
        get() = owned

    override val ownedSkus: List<String>
        get() = owned.value

    // Purchases are refreshed each time the screen comes back, as a purchase may have been made
    // or refunded elsewhere. The connection ends with the screen.
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            defaultScope.launch { connect() }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            billingClient.endConnection()
        }
    }

    override suspend fun connect() {
        // When the client is already connected, setup is skipped and only the queries run again.
        if (!billingClient.isReady) {
            val result = suspendCancellableCoroutine<BillingResult> { continuation ->
                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        // The isActive check stops a second resume if the setup callback arrives
                        // after the coroutine was cancelled or already resumed.
                        if (continuation.isActive) continuation.resume(billingResult)
                    }

                    override fun onBillingServiceDisconnected() {}
                })
            }
            // After a failed setup nothing is queried, so owned and productDetails keep their
            // previous values.
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "billing unavailable: ${result.debugMessage}")
                return
            }
        }
        queryProductDetails(BillingClient.ProductType.INAPP, ProductIds.unlockProductIds)
        queryProductDetails(BillingClient.ProductType.SUBS, ProductIds.subscriptionProductIds)
        val purchases = queryPurchases(BillingClient.ProductType.INAPP) + queryPurchases(BillingClient.ProductType.SUBS)
        // This replaces the list, so a product Play no longer reports drops out. For example,
        // purchases [A purchased, B pending, A purchased] give [A].
        owned.value = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            .flatMap { it.products }.distinct()
        processPurchases(purchases)
    }

    private suspend fun queryProductDetails(productType: String, ids: Array<String>) {
        val params = QueryProductDetailsParams.newBuilder().setProductList(ids.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build()
        }).build()
        val details = suspendCancellableCoroutine<List<ProductDetails>> { continuation ->
            billingClient.queryProductDetailsAsync(params) { billingResult, list ->
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "products not loaded: ${billingResult.debugMessage}")
                }
                continuation.resume(list)
            }
        }
        // New details are merged by productId over the earlier ones, so the INAPP and SUBS results
        // both stay and a later query overrides an id's old entry.
        productDetails.value = productDetails.value + details.associateBy { it.productId }
    }

    private suspend fun queryPurchases(productType: String): List<Purchase> =
        suspendCancellableCoroutine { continuation ->
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(productType).build()
            ) { _, list -> continuation.resume(list) }
        }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            val bought = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            // This only appends and removes duplicates. For example, owned [A] plus bought [A, B]
            // becomes [A, B].
            owned.value = (owned.value + bought.flatMap { it.products }).distinct()
            processPurchases(purchases)
        } else {
            Log.d(TAG, "purchase not made: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }
    }

    // Play refunds a purchase that is not acknowledged within three days.
    private fun processPurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            // Pending purchases get no record and no acknowledgement until a later query or update
            // reports them as purchased.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
            purchaseRecords.tryEmit(PurchaseRecord(purchase.products, purchase.purchaseToken))
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                // The callback only logs the result, so a failed acknowledgement is tried again on
                // the next connect, because isAcknowledged is still false then.
                billingClient.acknowledgePurchase(params) { result ->
                    Log.d(TAG, "acknowledged ${purchase.products}: ${result.responseCode}")
                }
            }
        }
    }

    override fun isPurchased(skuProduct: String): Flow<Boolean> = owned.map { it.contains(skuProduct) }

    override fun observePurchases(): Flow<PurchaseRecord> = purchaseRecords

    /**
     * The type argument is not used. filterNotNull holds back emissions until details for this id
     * exist.
     */
    override fun getDescription(skuProduct: String, type: Int): Flow<String> =
        productDetails.map { it[skuProduct]?.description }.filterNotNull()

    override fun getPrice(skuProduct: String, type: Int): Flow<String> =
        productDetails.map { details ->
            val product = details[skuProduct]
            // A one-time price is used first. For a subscription, the last pricing phase of the
            // first offer is used; for example, a free trial followed by a monthly price yields
            // the monthly price.
            product?.oneTimePurchaseOfferDetails?.formattedPrice
                ?: product?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice
        }.filterNotNull()

    /**
     * Does nothing while the product's details are not loaded, so nothing can be bought before
     * Play has answered.
     */
    override fun launchPurchaseFlow(activity: Activity?, skuProduct: String, type: Int, vararg extraSkus: String) {
        val product = productDetails.value[skuProduct]
        if (activity == null || product == null) {
            Log.e(TAG, "product details not found for: $skuProduct")
            return
        }
        // type and extraSkus are not used; only this one product goes into the flow.
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product)
        // Subscriptions need an offer token, so the first offer's token is used. One-time products
        // have no subscription offers and skip this step.
        product.subscriptionOfferDetails?.firstOrNull()?.let { productParams.setOfferToken(it.offerToken) }
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams.build())).build()
        billingClient.launchBillingFlow(activity, params)
    }

    companion object {
        private const val TAG = "PlayBillingService"
    }
}
