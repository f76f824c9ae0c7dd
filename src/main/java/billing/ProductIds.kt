/*
 * Holds the store product identifiers, split into one-time unlock purchases and recurring
 * subscription plans.
 */
package billing

object ProductIds {
    val unlockProductIds = arrayOf(
        "com.cyvolix.cyretor.unlockall",
        "com.cyvolix.cyretor.recolor",
        "com.cyvolix.cyretor.filterall",
        "com.cyvolix.cyretor.removewatermark",
    )
    val subscriptionProductIds = arrayOf(
        "com.cyvolix.cyretor.sub.monthly",
        "com.cyvolix.cyretor.sub.yearly",
    )
}
