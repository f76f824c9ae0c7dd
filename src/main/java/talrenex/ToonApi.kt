/*
 * Declares the two Retrofit calls to the cartoon server: a reachability ping and a multipart image
 * upload answered with raw bytes.
 */
package talrenex

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ToonApi {
    @GET("ping")
    suspend fun ping(): Response<ResponseBody>

    @Multipart
    @POST("predictions/cartoon-1")
    suspend fun predictCartoon(@Part file: MultipartBody.Part): Response<ResponseBody>
}
