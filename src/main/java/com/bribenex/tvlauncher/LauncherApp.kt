package com.bribenex.tvlauncher

import app.ui.CrashReporter
import android.app.Application

class LauncherApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Read before replacing, so CrashReporter receives the handler it displaces.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashReporter(this, previousHandler))
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
