package app.ui

import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Response

/**
 * Plain-HTTP sidecar that serves ACME HTTP-01 challenge tokens and 303-redirects every
 * other request to the same path over https on [port], using the request's Host header
 * to build the target.
 */
class AcmeRedirectHandler(httpPort: Int, private val port: Int) : NanoHTTPD(httpPort) {
    override fun serve(session: IHTTPSession): Response {
        if (session.uri.startsWith("/.well-known/acme-challenge/")) {
            // Only keys present in Caches.cache are answered. Any other path under this prefix
            // gets 404, never a redirect.
            val key = session.uri.removePrefix("/.well-known/acme-challenge/")
            val token = Caches.cache[key]
            return if (token != null) newFixedLengthResponse(Response.Status.OK, "text/plain", token)
            else newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not found")
        }
        // The incoming port is dropped so the https port replaces it, e.g. "tv.local:8080" becomes
        // "tv.local". A missing or blank Host uses localhost.
        val host = (session.headers["host"] ?: "").substringBefore(':').ifBlank { "localhost" }
        return newFixedLengthResponse(Response.Status.REDIRECT_SEE_OTHER, "text/plain", "")
            .apply { addHeader("Location", "https://$host:$port${session.uri}") }
    }
}
