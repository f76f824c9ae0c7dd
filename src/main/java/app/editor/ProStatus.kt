package app.editor

import androidx.lifecycle.ViewModel
import billing.ProductIds

/**
 * The purchase state every pro lock reads. It holds the products that billing reports as owned;
 * until billing reports any, nothing is owned and every lock stays closed.
 */
class ProStatus : ViewModel() {
    private var ownedSkus: Set<String> = emptySet()

    /**
     * Called by billing with the products it found owned.
     */
    fun setOwnedSkus(skus: Collection<String>) {
        ownedSkus = skus.toSet()
    }

    fun isPurchased(sku: String): Boolean = ownedSkus.contains(sku)

    fun isPurchased(): Boolean = ownedSkus.isNotEmpty()

    /**
     * Pro means the unlock-all product or a subscription is owned.
     */
    fun isPro(): Boolean =
        isPurchased(ProductIds.unlockProductIds[0]) || ProductIds.subscriptionProductIds.any { isPurchased(it) }

    fun isProUser(): Boolean = isPro()

    fun isProUnlocked(): Boolean = isPro()
}
