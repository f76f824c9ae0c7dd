/*
 * Mutable promotion record whose settings are all optional: every string field starts null, while
 * actionType and promotion_from_launch_no start at 0.
 */
package com.cyvolix.cyretor.models

class Promotion {
    var title: String? = null
    var titleColor: String? = null
    var subtitle: String? = null
    var actionTitle: String? = null
    var actionType: Int = 0
    var packageName: String? = null
    var actionLink: String? = null
    var bgContentLink: String? = null
    var actionBgColor: String? = null
    var actionTitleColor: String? = null
    var purchaseProductID: String? = null
    var appStoreLink: String? = null
    var promotion_from_launch_no = 0

    companion object {
        /**
         * A named actionType value; a new Promotion does not use it, because actionType starts at
         * 0.
         */
        const val ActionTypeAd = 101
    }
}
