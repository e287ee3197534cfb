package app.ui

class ServerConfig2(val server: String, val username: String, val clientId: String) {
    /**
     * clientId is not required; blank or whitespace-only server or username means unconfigured.
     */
    val isConfigured get() = server.isNotBlank() && username.isNotBlank()
}
