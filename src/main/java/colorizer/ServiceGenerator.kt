/*
 * Builds the single Retrofit instance used for colorization, over TLS with a client key and a
 * pinned CA. initialize reads a PKCS12 store from the given stream, unlocked with sslKey.
 * createHttpClient turns that store into an OkHttpClient whose key managers present the store's
 * key, while PinnedTrustManager decides whether the server is trusted. client, retrofit and api
 * are each built only while still null, so repeat calls after a success change nothing, even with
 * a different baseURL. ColorizingRepository reads the result through getRetrofit.
 */
package colorizer

import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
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
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.Retrofit

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
object ServiceGenerator {
    /**
     * Null until initialize succeeds, and getRetrofit hands out this value even when it is null.
     */
    private var retrofit: Retrofit? = null
    private var api: ColorizationApi? = null
    private var client: OkHttpClient? = null

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Throws(IOException::class)
    private fun createHttpClient(
        caFileInputStream: InputStream,
        sslKey: String
    ): OkHttpClient {
//         Create an SSLContext that uses the custom CA keystore:
        val caKeyStore: KeyStore
        val trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // The same PKCS12 store feeds both the TrustManagerFactory and the KeyManagerFactory, each
        // unlocked with sslKey, and a wrong password makes load throw, commonly as IOException.
        caKeyStore = KeyStore.getInstance("PKCS12")
        val sslKeyCharArray = sslKey.toCharArray()
        caKeyStore.load(caFileInputStream, sslKeyCharArray)

        trustManagerFactory.init(caKeyStore)
        val trustManagers = trustManagerFactory.trustManagers

        // check throws IllegalStateException unless exactly one X509TrustManager came back, so two
        // managers would fail here, and initialize does not catch this exception.
        check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) {
            "Unexpected default trust managers:" + java.util.Arrays.toString(
                trustManagers
            )
        }

        val trustManager = trustManagers[0] as X509TrustManager
        val keyManagerFactory = KeyManagerFactory.getInstance("X509");
        val keyManagerCharArray = sslKey.toCharArray()
        keyManagerFactory.init(caKeyStore, keyManagerCharArray);
        val localTrustManager = PinnedTrustManager();
        val sslContext =
            SSLContext.getInstance("TLS")
        // Server chains are judged only by PinnedTrustManager, while the key managers supply the
        // client credentials from the store.
        sslContext.init(keyManagerFactory.keyManagers, arrayOf<TrustManager>(localTrustManager), SecureRandom())
        val sslSocketFactory = sslContext.socketFactory

        // OkHttp is given the same trust manager as the SSLContext, and connect, read and write
        // each time out after 60 seconds.
        return OkHttpClient.Builder()
            .sslSocketFactory(sslSocketFactory, localTrustManager)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    fun getRetrofit(): Retrofit? {
        Log.d("ServiceGenerator", "getRetrofit: " + (retrofit != null))
        return retrofit
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun initialize(caFileInputStream: InputStream, baseURL: String, sslKey: String) {
        Log.d("ServiceGenerator", "initialize: $baseURL")
        // A failed client build leaves client null, so retrofit and api stay null too, and a later
        // call retries with a fresh stream.
        if (client == null) {
            try {
                client = createHttpClient(caFileInputStream, sslKey)
            } catch (e: IOException) {
                Log.e("ServiceGenerator", "initialize: client creation failed", e)
            }
        }
        if (retrofit == null && client != null) {
            try {
                // baseUrl throws IllegalArgumentException for a malformed URL or one whose path
                // lacks a trailing slash, and after that exception is printed, retrofit stays
                // null.
                retrofit = Retrofit.Builder()
                    .baseUrl(baseURL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(
                        client!!
                    )
                    .build()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace();
            }
        }
        if (api == null) {
            api = retrofit?.create(
                ColorizationApi::class.java
            )
        }
    }

    private class PinnedTrustManager : X509TrustManager {
        /**
         * Client chains are logged and accepted without any checks.
         */
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
            Log.d("ServerCheck", "checkServerTrusted: " + authType)
        }

        override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String?) {
            // now verify our root cert
            Log.d("ServerCheck", "checkServerTrusted: " + authType)
            // Every certificate in the chain, leaf and intermediates alike, must be currently
            // valid and signed by the key of the CA in R.raw.ca. For a two-certificate chain, the
            // CA file is read and checked against twice.
            for (cert in chain) {
                try {
                    // Expiry errors are already CertificateException subclasses and propagate
                    // unchanged.
                    cert.checkValidity();
                    val cf =
                        CertificateFactory.getInstance("X.509");
                    val caStream = GalvoFenApplication.context?.resources?.openRawResource(R.raw.ca)
                    val ca: Certificate =
                        try { cf.generateCertificate(caStream) } finally { caStream?.close() };
                    // verify throws SignatureException when the certificate was not signed by the
                    // CA key. That error and the other crypto errors below are rethrown as
                    // CertificateException, which fails the handshake.
                    cert.verify(ca.publicKey);
                    Log.d("ServerCheck", "checkServerTrusted: try finished");
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace();
                    Log.d("Server", "NoSuchAlgorithmException: " + e.message);
                    throw CertificateException(e.message);
                } catch (e: InvalidKeyException) {
                    e.printStackTrace();
                    Log.d("Server", "InvalidKeyException: " + e.message);
                    throw CertificateException(e.message);
                } catch (e: NoSuchProviderException) {
                    e.printStackTrace();
                    Log.d("Server", "NoSuchProviderException: " + e.message);
                    throw CertificateException(e.message);
                } catch (e: SignatureException) {
                    e.printStackTrace();
                    Log.d("Server", "SignatureException: " + e.message);
                    throw CertificateException(e.message);
                }
            }
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }
}
