/*
 * Builds one shared Retrofit instance. Its OkHttp client uses TLS with key material from a
 * password-protected PKCS12 store, and judges the server against a CA bundled as a raw resource.
 * initialize must run before any ToonMeRepository is constructed, because the repository reads
 * retrofit only once, when it is created. Each piece is built only while it is still null. So once
 * setup succeeds, later calls with other arguments change nothing, while a failed step leaves its
 * field null for a later call to retry.
 */
package talrenex

import android.util.Log
import com.cyvolix.cyretor.GalvoFenApplication
import com.cyvolix.cyretor.R
import java.io.IOException
import java.io.InputStream
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SecureRandom
import java.security.SignatureException
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.Retrofit

object ToonMeNetwork {
    /**
     * Stays null if loading the keystore threw IOException, and then retrofit is never built.
     */
    private var client: OkHttpClient? = null
    var retrofit: Retrofit? = null
        private set
    private var api: ToonApi? = null

    @Throws(IOException::class)
    private fun createHttpClient(caFileInputStream: InputStream, sslKey: String): OkHttpClient {
        val trustManagerFactory: TrustManagerFactory = TrustManagerFactory.getInstance(
            TrustManagerFactory.getDefaultAlgorithm()
        )
        val ks = KeyStore.getInstance("PKCS12")
        ks.load(caFileInputStream, sslKey.toCharArray())
        trustManagerFactory.init(ks)
        val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers
        // Throws IllegalStateException unless the platform returns exactly one X509TrustManager
        // for the loaded store.
        check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) {
            "Unexpected default trust managers:" + Arrays.toString(
                trustManagers
            )
        }
        val trustManager = trustManagers[0] as X509TrustManager
        val keyManagerFactory = KeyManagerFactory.getInstance("X509")
        // These key managers let the client present the key and certificate from the store when
        // the server asks for client authentication.
        keyManagerFactory.init(ks, sslKey.toCharArray())
        val keyManagers = keyManagerFactory.keyManagers
        val certificateTrustManager = CertificateTrustManager()
        val sslContext = SSLContext.getInstance("TLS");

        // Only CertificateTrustManager judges server certificates, and OkHttp is given the same
        // instance so it matches the socket factory.
        sslContext.init(keyManagers, arrayOf<TrustManager>(certificateTrustManager), SecureRandom())
        val sslSocketFactory = sslContext.socketFactory
        val builder =
            OkHttpClient.Builder().sslSocketFactory(sslSocketFactory, certificateTrustManager)
        return builder
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS).build()
    }

    fun initialize(caFileInputStream: InputStream, baseURL: String, sslKey: String) {
        if (client == null) {
            try {
                // Only IOException is caught here, such as a wrong store password. Other keystore
                // or algorithm failures propagate to the caller.
                client = createHttpClient(caFileInputStream, sslKey)
            } catch (e: IOException) {
                client = null
                Log.d("keyCheck", "IOException")
                e.printStackTrace()
            }
        }
        if (retrofit == null && client != null) {
            try {
                // Retrofit rejects a malformed base URL, or one without a trailing slash, with
                // IllegalArgumentException, which leaves retrofit null.
                val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
                    .baseUrl(baseURL)
                    .addConverterFactory(GsonConverterFactory.create())
                retrofit = retrofitBuilder.client(client!!).build()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        if (api == null) {
            api = retrofit?.create(ToonApi::class.java)
        }
    }

    /**
     * This is the only trust manager installed, so it alone decides whether a server chain is
     * accepted.
     */
    class CertificateTrustManager internal constructor() : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {
            Log.d("ServerCheck", "checkServerTrusted: $authType")
        }

        // Every certificate in the chain must be valid and signed by the bundled CA.
        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String?) {
            Log.d("ServerCheck", "checkServerTrusted: $authType")
            for (cert in chain) {
                // An expired or not-yet-valid certificate throws a CertificateException subtype,
                // which aborts the handshake.
                cert.checkValidity()
                try {
                    val cf =
                        CertificateFactory.getInstance("X.509")
                    // The CA is reloaded from the raw resource once for each certificate in the
                    // chain.
                    val ca: Certificate = GalvoFenApplication.appContext()?.resources?.openRawResource(R.raw.ca).use { cf.generateCertificate(it) }
                    // Each certificate, including any intermediate, must carry a signature made
                    // directly by the CA key. For example, a chain of leaf and intermediate passes
                    // only if both were signed by that key.
                    cert.verify(ca.publicKey)
                    Log.d("ServerCheck", "checkServerTrusted: try finished")
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                    Log.d("Server", "NoSuchAlgorithmException: " + e.message)
                    throw CertificateException(e.message)
                } catch (e: InvalidKeyException) {
                    e.printStackTrace()
                    Log.d("Server", "InvalidKeyException: " + e.message)
                    throw CertificateException(e.message)
                } catch (e: NoSuchProviderException) {
                    e.printStackTrace()
                    Log.d("Server", "NoSuchProviderException: " + e.message)
                    throw CertificateException(e.message)
                } catch (e: SignatureException) {
                    e.printStackTrace()
                    Log.d("Server", "SignatureException: " + e.message)
                    throw CertificateException(e.message)
                }
            }
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }
}
