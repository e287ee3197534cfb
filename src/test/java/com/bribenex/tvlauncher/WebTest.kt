package com.bribenex.tvlauncher

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.ui.HomeScreen2
import app.ui.WebSite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebTest : ScreenTest() {
    @Test
    fun aSavedSiteOpensInTheWebViewAndBackReturnsToTheList() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val sites = listOf(WebSite("1", "Weather", "http://127.0.0.1:9/weather"), WebSite("2", "Recipes", "http://127.0.0.1:9/recipes"))
        activity.setContent { HomeScreen2.WebSection(sites) }
        TestSupport.click("Recipes")
        fun webView(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }
        val page = webView(activity.window.decorView) ?: error("no WebView:\n" + TestSupport.screen())
        assertEquals("http://127.0.0.1:9/recipes", shadowOf(page).lastLoadedUrl)
        assertFalse("Weather" in TestSupport.screen())
        // On its first page Back leaves the site for the list.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(TestSupport.waitFor("Weather").contains("Recipes"))
    }
}
