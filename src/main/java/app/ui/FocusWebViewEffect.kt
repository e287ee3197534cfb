package app.ui

import android.webkit.WebView
import kotlin.jvm.internal.Lambda

/** Kind 0 focuses the WebView when the effect starts; other kinds return the WebView as the view to show. */
internal class FocusWebViewEffect(private val webView: WebView, private val kind: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        if (kind != 0) return webView
        // Kind 0 requests focus on every call, before building the result.
        webView.requestFocus()
        return CleanupAction(webView, 3)
    }
}
