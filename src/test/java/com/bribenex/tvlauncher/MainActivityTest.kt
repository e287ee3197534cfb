package com.bribenex.tvlauncher

import androidx.compose.ui.platform.ComposeView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : ScreenTest() {
    @Test
    fun startsBehindTheLicenceGateWhichTheLicenceServerKeepsShut() {
        assertTrue(RuntimeEnvironment.getApplication() is LauncherApp)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!
        assertTrue(content.getChildAt(0) is ComposeView)
        // With no licence the gate asks for the free trial at once; the licence server can't be
        // reached from here, so the request is refused and the gate stays.
        var text = ""
        val end = System.currentTimeMillis() + 20_000
        while ("Couldn't reach" !in text && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(100)
            text = LauncherHost.screenText(activity.window.decorView)
        }
        assertTrue(text, "Couldn't reach licence-server.example. Check this TV is online." in text)
        assertTrue(text, "Activate" in text)
        assertFalse(text, "Apps" in text)
    }
}
