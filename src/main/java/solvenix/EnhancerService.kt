/*
 * Retrofit endpoints of the enhancement server: a ping check and a multipart image upload whose
 * raw response body holds the enhanced image.
 */
package solvenix

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface EnhancerService {
    @Multipart
    @POST("predictions/GFPGAN")
    suspend fun enhanceImage(@Part image : MultipartBody.Part) : Response<ResponseBody >

    @GET("ping")
    suspend fun ping() : Response<ResponseBody>
}
