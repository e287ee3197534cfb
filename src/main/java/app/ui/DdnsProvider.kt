package app.ui

/**
 * One hostname (dynamic DNS) service the settings can pick: its id (DdnsConfig.provider), the name
 * shown, the site where an account is made, a hostname example, and the labels of the sign-in
 * fields. A null userLabel means the service asks for no user name.
 */
class DdnsProvider(
    val id: String,
    val name: String,
    val site: String,
    val hostHint: String,
    val userLabel: String?,
    val secretLabel: String,
) {
    /** FreeDNS takes its update query (a URL part) as the secret, so that field is not hidden like a password. */
    val secretIsUrl: Boolean get() = id == "freedns"
}
