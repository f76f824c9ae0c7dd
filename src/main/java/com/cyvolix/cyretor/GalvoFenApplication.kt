package com.cyvolix.cyretor

import android.app.Application
import android.content.Context
import app.analytics.AnalyticsLogger

/**
 * The application: keeps the static context that the repositories, dialogs and network clients
 * read, and starts analytics.
 */
class GalvoFenApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = applicationContext
        mContext = applicationContext
        AnalyticsLogger.init()
    }

    companion object {
        private var instance: GalvoFenApplication? = null
        var context: Context? = null
        var mContext: Context? = null

        @JvmStatic
        fun getAppContext(): Context? = context

        fun appContext(): Context? = context

        fun application(): Application = instance!!

        fun context(): Context? = context
    }
}
