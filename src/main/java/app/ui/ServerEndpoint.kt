package app.ui

/** A server endpoint: its URL, an optional label and a secure flag. */
internal class ServerEndpoint(val url: String, val label: String?, val secure: Boolean)
