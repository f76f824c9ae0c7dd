package app.topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.java.internal.asListenableFuture
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class TopicsManagerFutures() {
    /**
     * Retrieves the topics for the given request.
     *
     * @return The result of the operation, wrapped in a future.
     */
    abstract fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse>

    private class Api33Ext4JavaImpl(private val mTopicsManager: TopicsManager) :
        TopicsManagerFutures() {
        override fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> {
            return CoroutineScope(Dispatchers.Default).async {
                mTopicsManager.getTopics(request)
            }.asListenableFuture()
        }
    }

    companion object {
        /**
         * Creates a [TopicsManagerFutures].
         *
         * @param context The context the TopicsManagerFutures is associated with.
         * @return The Futures-wrapped [TopicsManager] instance.
         * Returns null if the API is not available in this device.
         */
        @JvmStatic
        fun from(context: Context): TopicsManagerFutures? =
            TopicsManager.obtain(context)?.let {
                Api33Ext4JavaImpl(it)
            }
    }

}
