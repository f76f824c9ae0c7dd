/*
 * Forwards queries about owned SKUs, the SKU list, prices, descriptions, purchase state and
 * purchase launches to a BillingService. The purchases and purchaseUpdates properties re-read the
 * service on each access instead of caching. Construction launches a coroutine in defaultScope
 * that collects skuList and logs every emitted list through BillingFlowLogger for as long as that
 * flow runs in the scope. refreshPurchases calls the service's connect.
 */
package billing3

import android.app.Activity
import androidx.lifecycle.LifecycleObserver
import billing2.BillingService
import purchasedata.PurchaseRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class BillingRepository(
    val billingDatasource: BillingService,
    private val defaultScope: CoroutineScope
) {
    /**
     * Hands out the service itself, so BillingService must also be a LifecycleObserver.
     */
    val billingLifecycle: LifecycleObserver
        get() = billingDatasource

    val purchases: List<String>
        get() = billingDatasource.ownedSkus

    /**
     * Returns true when ownedSkus holds each given SKU; calling it with no arguments gives true.
     */
    fun hasAllSkus(vararg skus: String): Boolean {
        val purchases = billingDatasource.ownedSkus
        return purchases.containsAll(skus.toList())
    }

    fun getSkuList(): Flow<List<String>> {
        return billingDatasource.skuList
    }

    /**
     * Returns the service's getPrice flow, while getSkuField below returns its getDescription
     * flow.
     */
    fun getSkuDetail(sku: String, callSite: Int): Flow<String?> {
        return billingDatasource.getPrice(sku, callSite)
    }

    fun getSkuField(sku: String, callSite: Int): Flow<String?> {
        return billingDatasource.getDescription(sku, callSite)
    }

    fun hasPurchases(): Boolean {
        return billingDatasource.ownedSkus.isNotEmpty()
    }

    fun observeSkuPurchased(sku: String): Flow<Boolean> {
        return billingDatasource.isPurchased(sku)
    }

    fun launchPurchaseFlow(activity: Activity?, sku: String, callSite: Int, vararg upgradeSkusVarargs: String) {
        billingDatasource.launchPurchaseFlow(activity, sku, callSite, *upgradeSkusVarargs)
    }

    /**
     * Runs before messages is initialized, since initializers and init blocks run in declaration
     * order; the launched coroutine uses only billingDatasource.
     */
    init {
        observePurchaseMessages()
    }

    private val messages = MutableSharedFlow<Any>()

    private fun observePurchaseMessages() {
        defaultScope.launch {
            billingDatasource.skuList
                .collect(BillingFlowLogger())
        }
    }

    suspend fun refreshPurchases() {
        billingDatasource.connect()
    }


    val purchaseUpdates: Flow<PurchaseRecord>
        get() = billingDatasource.observePurchases()

}
