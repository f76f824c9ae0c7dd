/*
 * Declares the Retrofit endpoints: a multipart image upload to the colorization prediction path
 * and a ping, each returning the raw response body.
 */
package colorizer

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ColorizationApi {

    @Multipart
    @POST("predictions/colorization")
    suspend fun uploadColorization(@Part image: MultipartBody.Part): Response<ResponseBody>

    @GET("ping")
    suspend fun ping(): Response<ResponseBody>
}
