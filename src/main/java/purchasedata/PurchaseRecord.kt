package purchasedata

/**
 * A purchase as the billing data source reports it: the products bought and the purchase token.
 */
data class PurchaseRecord(
    val skus: List<String>,
    val purchaseToken: String
)
