/*
 * Forwards each event to two loggers. init creates both loggers from the application object.
 * logEvent sends the raw event to the first logger and a normalized copy to Firebase. Before init
 * runs, both fields are null and logEvent does nothing.
 */
package app.analytics

import android.os.Bundle
import appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.cyvolix.cyretor.GalvoFenApplication

object AnalyticsLogger {

    private var sdkAnalytics: AppEventsLogger? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null

    fun init() {
        GalvoFenApplication.apply {
            sdkAnalytics = AppEventsLogger.newLogger(application())
            // With a null context only the first logger is ever set.
            context()?.let {
                firebaseAnalytics = FirebaseAnalytics.getInstance(it)
            }
        }
    }

    fun logEvent(eventMsg: String, bundle: Bundle) {
        sdkAnalytics?.logEvent(eventMsg, bundle)
        bundle.run {
            Bundle().apply {
                for (key in bundle.keySet()) {
                    // Every value must be a String; otherwise getString returns null and the !!
                    // below throws.
                    val value = bundle.getString(key)
                    val updatedKey = key.trim { it <= ' ' }
                    var keysSplit = Regex(" ").replace(updatedKey, "_")
                    // Names over 40 characters are cut to 39, so a 45-character key keeps 39
                    // characters while a 40-character key stays whole.
                    if (keysSplit.length > 40)
                        keysSplit = keysSplit.substring(0, 39)
                    val updatedValue = value!!.trim { it <= ' ' }
                    var valueSplit = Regex(" ").replace(updatedValue, "_")
                    if (valueSplit.length > 40)
                        valueSplit = valueSplit.substring(0, 39)
                    putString(keysSplit, valueSplit)
                }
            }
        }.also {
            val updatedEventMsg = eventMsg.trim { ch -> ch <= ' ' }
            var split = Regex(" ").replace(updatedEventMsg, "_")
            if (split.length > 40)
                split = split.substring(0, 39)
            firebaseAnalytics?.logEvent(split, it)
        }
    }
}
