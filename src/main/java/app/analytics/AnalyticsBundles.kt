package app.analytics

import android.os.Bundle

/**
 * Builds an analytics event's parameters from key, value pairs: ("screen name", "filter screen",
 * "button name", "try premium") gives two string entries. A key without a value is dropped.
 */
object AnalyticsBundles {
    @JvmStatic
    fun createBundle(vararg keysAndValues: String): Bundle {
        val bundle = Bundle()
        for (index in 0 until keysAndValues.size - 1 step 2) {
            bundle.putString(keysAndValues[index], keysAndValues[index + 1])
        }
        return bundle
    }

    @JvmStatic
    fun createPlatinum(vararg keysAndValues: String): Bundle = createBundle(*keysAndValues)

    @JvmStatic
    fun createEventBundle(vararg keysAndValues: String): Bundle = createBundle(*keysAndValues)
}
