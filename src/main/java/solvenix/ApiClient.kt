/*
 * Builds one shared OkHttp client and Retrofit instance for the enhancement server. TLS is set up
 * from a password-protected PKCS12 store, and server certificates are checked against a CA
 * certificate bundled as a raw resource. init must run before getRetrofit returns anything but
 * null. It builds the client first and then Retrofit on top of it, and skips each step once its
 * field is set, so later calls with other arguments change nothing.
 */
package solvenix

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
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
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

object ApiClient {
    /**
     * Stays null if building failed, which also blocks Retrofit creation in init.
     */
    private var client: OkHttpClient? = null
    private var retrofit: Retrofit? = null
    private var service: EnhancerService? = null

    /**
     * One PKCS12 store, opened with sslKey as its password, supplies both trust material and
     * client keys; a wrong password or broken stream surfaces as IOException, which init catches.
     */
    @Throws(IOException::class)
    private fun buildHttpClient(caFileInputStream: InputStream, sslKey: String): OkHttpClient {

        val password = sslKey.toCharArray()

        // Load CA's key
        val defaultTrustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        val store = KeyStore.getInstance("PKCS12")
        store.load(caFileInputStream, password)
        defaultTrustManagerFactory.init(store)

        val trustManagers = defaultTrustManagerFactory.trustManagers
        // Passes only with exactly one X509TrustManager; otherwise it throws
        // IllegalStateException, which init does not catch.
        check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) { "Unexpected default trust managers:" + Arrays.toString(trustManagers) }
        val trustManager = trustManagers[0] as X509TrustManager

        val keyManagerFactory = KeyManagerFactory.getInstance("X509")
        // The store's private keys become client credentials for the handshake, unlocked with the
        // same password.
        keyManagerFactory.init(store, password)

        val caTrustManager = CaTrustManager()
        val sslContext = SSLContext.getInstance("TLS")
        // Server checks go through caTrustManager, and the same instance is given to OkHttp below
        // so both agree.
        sslContext.init(keyManagerFactory.keyManagers, arrayOf<TrustManager>(caTrustManager), SecureRandom())

        val sslSocketFactory = sslContext.socketFactory

        return OkHttpClient.Builder()
            .sslSocketFactory(sslSocketFactory, caTrustManager)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    /**
     * The server check requires every certificate in the presented chain to be currently valid and
     * signed by the bundled CA key.
     */
    class CaTrustManager : X509TrustManager {

        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<java.security.cert.X509Certificate>?, authType: String?) {
            Log.d("ServerCheck","checkServerTrusted: $authType")
        }

        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<java.security.cert.X509Certificate>, authType: String?) {
            Log.d("ServerCheck","checkServerTrusted: $authType")
            // Leaf and intermediates alike are verified against the same CA key, so a chain with
            // an intermediate signed by another key fails.
            for (cert in chain) {
                // Expired or not-yet-valid certificates throw CertificateException subclasses,
                // rejecting the connection.
                cert.checkValidity()
                try {
                    val cf = CertificateFactory.getInstance("X.509")

                    // The CA certificate is reopened and parsed again for each certificate
                    // checked.
                    val caInput = GalvoFenApplication.context?.resources?.openRawResource(R.raw.ca)
                    val ca = caInput.use { cf.generateCertificate(it) }

                    // Throws SignatureException when cert was not signed by the CA's key; this and
                    // the other crypto failures below are rethrown as CertificateException,
                    // failing the handshake.
                    cert.verify(ca.publicKey)
                    Log.d("ServerCheck","checkServerTrusted: try finished")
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

        override fun getAcceptedIssuers(): Array<java.security.cert.X509Certificate> {
            return arrayOf()
        }
    }

    fun getRetrofit(): Retrofit? {
        return retrofit
    }

    fun init(caFileInputStream: InputStream, baseURL: String, sslKey: String) {

        // An IOException leaves client null, so a later init call retries.
        if (client == null) {
            try {
                client = buildHttpClient(caFileInputStream, sslKey)
            } catch (e: IOException) {
                client = null
                e.printStackTrace()
            }
        }

        // A malformed baseURL makes the builder throw IllegalArgumentException, leaving retrofit
        // null for a retry.
        if (retrofit == null && client != null) {
            try {
                retrofit = Retrofit.Builder()
                    .baseUrl(baseURL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client!!)
                    .build()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

        }
        if (service == null) {
            service = retrofit?.create(EnhancerService::class.java)
        }
    }
}
