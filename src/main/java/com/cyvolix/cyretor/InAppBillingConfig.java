/*
 * Holds package-visible string constants for in-app billing: a license key, a recolor product
 * identifier and test identifiers.
 */
package com.cyvolix.cyretor;

class InAppBillingConfig {
    public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    public static final String RECOLOR_PRODUCT_ID = "com.cyvolix.cyretor.recolor";
    public static final String TEST_PRODUCT_ID = "android.test.purchased";
    /**
     * Uses the same identifier string as the test product above.
     */
    public static final String TEST_SUBSCRIPTION_ID = "android.test.purchased";
}
