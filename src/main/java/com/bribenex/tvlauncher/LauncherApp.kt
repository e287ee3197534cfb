package com.bribenex.tvlauncher

import app.ui.CrashReporter
import app.ui.Notifications
import android.app.Application

class LauncherApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Read before replacing, so CrashReporter receives the handler it displaces.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashReporter(this, previousHandler))
        // The notices kept by the last run, before anything adds one (add saves only once loaded).
        Notifications.load(this)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
