package app.ui

/**
 * Sends [body] to [address] signed in as [user] with [password] (HTTP Basic), as a POST, or a GET
 * when [body] is empty (DynDnsUpdater.sendRequest). Returns the status code and the reply's text.
 */
fun sendRequest(address: String, user: String, password: String, body: String): Pair<Int, String> =
    DynDnsUpdater.sendRequest(address, DynDnsUpdater.basicAuthHeader(user, password), body)
