package app.ui

class ServerConfig2(val server: String, val token: String, val clientId: String) {
    /**
     * clientId is not required; blank or whitespace-only server or token means unconfigured.
     */
    val isConfigured get() = server.isNotBlank() && token.isNotBlank()
}
