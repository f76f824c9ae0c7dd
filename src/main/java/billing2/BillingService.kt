/*
 * Declares the store billing contract as a lifecycle observer: after connect, flows report product
 * lists, ownership per product, purchase records, descriptions and prices, while ownedSkus gives
 * the owned products directly.
 */
package billing2

import android.app.Activity
import androidx.lifecycle.LifecycleObserver
import kotlinx.coroutines.flow.Flow
import purchasedata.PurchaseRecord

interface BillingService : LifecycleObserver {

    // Suspending call; returns once the store has answered.
    suspend fun connect()

    val skuList: Flow<List<String>>

    fun isPurchased(skuProduct: String): Flow<Boolean>

    fun launchPurchaseFlow(activity: Activity?, skuProduct: String, type: Int, vararg extraSkus: String)

    fun observePurchases(): Flow<PurchaseRecord>

    /**
     * A plain list read without collecting a flow, unlike the other queries.
     */
    val ownedSkus: List<String>

    fun getDescription(skuProduct: String, type: Int): Flow<String>

    fun getPrice(skuProduct: String, type: Int): Flow<String>
}
