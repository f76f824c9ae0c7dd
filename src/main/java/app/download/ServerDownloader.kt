/*
 * Downloads a URL over HTTP into memory with OkHttp and reports percent progress while the body
 * streams in. download runs on an IO coroutine and adds a network interceptor that wraps the
 * response body in ProgressResponseBody. The call goes through Firebase Performance's OkHttp
 * wrapper. bytes() reads the whole body through the counting source, and each read feeds the
 * listener that turns byte counts into onProgress events. Every listener callback therefore runs
 * on a background thread.
 */
package app.download

import android.util.Log
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.cyvolix.cyretor.models.DownloadInformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ServerDownloader(var listener:DownloadCallback<in ByteArray>):DownloadSource {

    override fun download(downloadDataProvider: DownloadItem) {
        Log.d("dev_debug", "download: ")
        // A new scope is made for each call and not kept, so this class has no way to cancel a
        // download once it has started.
        CoroutineScope(Job() + Dispatchers.IO).launch {
            var totalBytes=0L
            val url=downloadDataProvider.getUrl()

            try {
                val mRequest = Request.Builder().url(url).build()
                // newBuilder keeps the shared client's connection pool and settings and adds the
                // interceptor only for this call.
                val response = FirebasePerfOkHttpClient.execute(getClient().newBuilder().addNetworkInterceptor(object :
                    Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val originalResponse = chain.proceed(chain.request())
                        // contentLength is -1 when the server sends no length; it is read before
                        // the body is consumed so progress and failure reports can use it.
                        totalBytes = originalResponse.body?.contentLength() ?:0L
                        return originalResponse.newBuilder()
                            .body(ProgressResponseBody(originalResponse.body!!, object : ProgressListener {
                                override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                                    // Multiplying before dividing keeps precision: 50,000 of
                                    // 200,000 bytes gives 100 * 50000 / 200000 = 25, where
                                    // dividing first would give 0. An unknown length reports 0.
                                    var progress=if (totalBytes > 0) (100 * bytesRead / totalBytes).toInt() else 0
                                    listener.onProgress(DownloadInformation(downloadDataProvider.getFileName(),totalBytes,progress,downloadDataProvider.getIdentifier()))
                                }
                            }))
                            .build()
                    }
                }).build().newCall(mRequest))


                // A non-2xx status becomes an IOException, so it takes the same failure path as a
                // network error.
                if (!response.isSuccessful) {
                    response.close()
                    throw IOException("HTTP " + response.code)
                }
                val bytebody = response.body
                bytebody!!.contentLength()


                /**
                 * With this type of error handling approach:
                 *
                 * onSuccess
                 * when progress=100
                 *
                 * onFailure
                 * when progress=0
                 */
                listener.onSuccess(response.body!!.bytes(),DownloadInformation(downloadDataProvider.getFileName(),
                    totalBytes,100,downloadDataProvider.getIdentifier()))

            } catch (e: IOException) {
                Log.d("dev_debug", "run: "+e.message)

                // totalBytes is still 0 if the request failed before the interceptor saw a
                // response.
                listener.onFailure(e,DownloadInformation(downloadDataProvider.getFileName(),
                    totalBytes,0,downloadDataProvider.getIdentifier()))
                e.printStackTrace()
            }
            catch (e:Exception)
            {
                listener.onFailure(e,DownloadInformation(downloadDataProvider.getFileName(),
                    totalBytes,0,downloadDataProvider.getIdentifier()))

                Log.d("dev_debug", "run: "+e.message)
            }



        }.invokeOnCompletion {
            Log.d("coroutine_debug", "download completed")
        }

    }

    companion object ClientProvider
    {
        // One client is shared by every ServerDownloader, so all downloads reuse its pools.
        private val httpClient = OkHttpClient()

        fun getClient():OkHttpClient
        {
            return httpClient
        }
    }



    class ProgressResponseBody(private val responseBody: ResponseBody, private val progressListener: ProgressListener) :
        ResponseBody() {
        private var bufferedSource: BufferedSource? = null

        private fun source(source: Source): Source {
            return ProgressForwardingSource(source)
        }

        override fun contentLength(): Long {
            return responseBody.contentLength()
        }

        override fun contentType(): MediaType? {
            return responseBody.contentType()
        }

        override fun source(): BufferedSource {
            // The counting stream is built once and reused, so repeated source() calls keep one
            // running count.
            if (bufferedSource == null) {
                bufferedSource = source(responseBody.source()).buffer()
            }
            return bufferedSource!!
        }

        private inner class ProgressForwardingSource(source: Source) :
            ForwardingSource(source) {
            private var bytesRead: Long = 0
            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                // End of stream returns -1, which must not be added to the total; that last call
                // reports done with the full count.
                bytesRead += if (read != -1L) read else 0
                progressListener.update(bytesRead, responseBody.contentLength(), read == -1L)
                return read
            }

        }

    }
    /**
     * Gets the running byte count, the declared length (-1 if unknown) and whether the stream has
     * ended.
     */
    interface ProgressListener {
        fun update(bytesRead: Long, totalBytes: Long, done: Boolean)
    }
}
