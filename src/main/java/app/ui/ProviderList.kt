package app.ui

/**
 * The hostname services updateDns knows, in the order the settings cycle through them.
 */
object ProviderList {
    // Only no-ip and dynu sign in with a user name (updateRecord sends config.user); the others
    // send a token or update query alone.
    val providers = listOf(
        DdnsProvider("noip", "No-IP", "no-ip.com", "myhome.ddns.net", "Username", "Password"),
        DdnsProvider("duckdns", "DuckDNS", "duckdns.org", "myhome.duckdns.org", null, "Token"),
        DdnsProvider("dynu", "Dynu", "dynu.com", "myhome.dynu.net", "Username", "Password"),
        DdnsProvider("freedns", "FreeDNS", "freedns.afraid.org", "myhome.mooo.com", null, "Update query"),
        DdnsProvider("dynv6", "Dynv6", "dynv6.com", "myhome.dynv6.net", null, "Token"),
        DdnsProvider("desec", "deSEC", "desec.io", "myhome.dedyn.io", null, "Token"),
    )

    fun findProvider(id: String): DdnsProvider? = providers.firstOrNull { it.id == id }
}
