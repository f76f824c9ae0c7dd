/*
 * Collects lists of strings from a flow and writes each list to the Android debug log.
 */
package billing3

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

class BillingFlowLogger : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        Log.d("check_purchases", "postMessagesFromBillingFlow: $value")
    }
}
