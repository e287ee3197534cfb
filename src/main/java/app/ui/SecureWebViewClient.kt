/*
 * Lets the WebView load https and http addresses and stops any other or missing scheme; blockHttp,
 * fixed false, would also stop http.
 */
package app.ui

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

private class SecureWebViewClient : WebViewClient() {
    private val blockHttp = false

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val scheme = request.url.scheme
        return scheme != "https" && (blockHttp || scheme != "http")
    }
}
