package app.ui

/** The Xtream login: server address, username and password, as saved under iptv_server/iptv_user/iptv_password. */
data class IptvConfig(
    val server: String,
    val username: String,
    val password: String,
) {
    /** All three fields are needed; a field of only whitespace counts as missing. */
    val isComplete: Boolean get() = server.isNotBlank() && username.isNotBlank() && password.isNotBlank()

    /** The login as one name, the user at the server ("viewer@http://example.com:8080"): what is kept per account is kept under it. */
    val accountId: String get() = username.trim() + "@" + normalizedServerUrl()

    /** The server address with a scheme (http:// when none is given) and without a trailing slash. */
    fun normalizedServerUrl(): String {
        val address = server.trim()
        val withScheme = if (address.contains("://")) address else "http://$address"
        return withScheme.trimEnd('/')
    }
}
