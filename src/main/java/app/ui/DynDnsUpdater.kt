package app.ui

import android.util.Base64
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object DynDnsUpdater {

    val ipCheckServices = listOf(
        "https://api.ipify.org",
        "https://checkip.amazonaws.com",
        "https://icanhazip.com",
    )

    /**
     * Sends one dynamic DNS update to [updateUrl].
     *
     * Uses HTTP Basic Authentication with the account's credentials, and
     * turns the service's terse reply into a friendly message.
     *
     * Networking: raises (IOException) on network failure.
     *
     * @param updateUrl The provider's ready-made update address.
     * @param config The dyndns account to sign in as.
     * @return Whether the update succeeded, plus a human message.
     */
    // Sends one dynamic DNS update to `updateUrl`.
    //
    // Authentication is HTTP Basic. "good" and "nochg" count as success;
    // "nohost", "badauth" and "abuse" get their own messages; anything else
    // is shown (shortened) as the service's own reply.
    //
    // Networking: raises (IOException) on network failure.
    //
    // `updateUrl` - The provider's ready-made update address.
    // `config` - The dyndns account to sign in as.
    //
    // Returns whether the update succeeded, plus a human message.
    fun updateRecord(updateUrl: String, config: DdnsConfig): Pair<Boolean, String> {
        // Only the body decides the outcome; the status code in response.first is not checked. A
        // failing reply that doesn't begin with a known code falls to the else branch.
        val response = sendRequest(updateUrl, basicAuthHeader(config.user, config.secret))
        val output = response.second.trim()

        // The reply starts with a short code; anything after the first space
        // is left out when matching it ("good 203.0.113.5").
        return when (output.substringBefore(' ').lowercase()) {
            "good", "nochg" -> true to "Updated ${config.host} (${output.trim()})."
            "nohost" -> false to "That hostname isn't on your account."
            "badauth" -> false to "Wrong username or password."
            "abuse" -> false to "The service blocked this for too many updates. Try again later."
            else -> {
                // Long or unexpected replies, such as a whole web page, are cut to 120 characters.
                // A blank reply shows as "nothing".
                val detail = output.take(120).ifBlank { "nothing" }
                false to "The service said: $detail"
            }
        }
    }

    /**
     * Builds the HTTP `Authorization` header the update URL expects.
     *
     * @param user The account's username.
     * @param secret The account's password.
     * @return The `Authorization` header value.
     */
    // Builds the HTTP `Authorization` header the update URL expects.
    //
    // `user` - The account's username.
    // `secret` - The account's password.
    //
    // Returns The `Authorization` header value.
    fun basicAuthHeader(user: String, secret: String): String {
        // NO_WRAP keeps the token on one line, since a line break would split the header. For
        // example, "user:pass" becomes "dXNlcjpwYXNz".
        val token = Base64.encodeToString("$user:$secret".toByteArray(), Base64.NO_WRAP)
        return "Basic $token"
    }

    /**
     * Fetches [url] and returns its status code plus body.
     *
     * Used both for dynamic DNS update requests and for reading a plain-text
     * "what is my public IP" reply.
     *
     * Networking: raises (IOException) on network failure.
     *
     * @param url The address to fetch.
     * @param authorization Credentials to send, or null to send none.
     * @return The status code plus body.
     */
    // Fetches `url` and returns its status code plus body. Used both for
    // dynamic DNS update requests and for reading a plain-text "what is my
    // public IP" reply.
    //
    // Networking: raises (IOException) on network failure.
    //
    // `url` - The address to fetch.
    // `authorization` - Credentials to send, or null to send none.
    // `body` - Sent as a POST (JSON when it starts with "{" or "[", else a form); empty sends a GET.
    fun sendRequest(url: String, authorization: String?, body: String = ""): Pair<Int, String> {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // Both values are in milliseconds: 10 s to connect and 15 s to read. Left at the
            // default of 0, a silent server could block the call indefinitely.
            connection.connectTimeout = 10_000
            connection.readTimeout = 15_000
            connection.setRequestProperty("User-Agent", "TVLauncher/1.0 (Android TV)")
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization)
            }
            if (body.isNotEmpty()) {
                val json = body.trimStart().let { it.startsWith("{") || it.startsWith("[") }
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", if (json) "application/json" else "application/x-www-form-urlencoded")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }

            // Reading responseCode is what sends the request.
            val code = connection.responseCode
            // For 4xx and 5xx, inputStream throws, so errorStream is read instead. That way a
            // failure body still reaches the caller.
            val stream =
                if (code >= HttpURLConnection.HTTP_BAD_REQUEST) connection.errorStream
                else connection.inputStream
            // errorStream can be null, which yields an empty body. The use block closes the
            // reader.
            val body = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            return code to body
        } finally {
            // Runs even when reading throws, so the connection is always released.
            connection.disconnect()
        }
    }

    /**
     * Asks for the web server's port to be opened on this device's local
     * address and shows the outcome.
     *
     * Runs only when port opening is switched on (or [force] is set) and the
     * web server is enabled.
     *
     * @param prefs Used to read settings.
     * @param force When true, runs even if port opening is switched off.
     */
    // Asks for the web server's port to be opened on this device's local
    // address and shows the outcome. When `force` is set the request is made
    // regardless of the setting.
    //
    // `prefs` - Used to read settings.
    suspend fun checkAndUpdate(prefs: Preferences, force: Boolean) {
        val settings = prefs.getSettings()
        val config = prefs.getDdnsConfig()
        // When skipped here or at the next check, WeatherFetcher is left untouched.
        if (!config.upnp && !force) return

        if (!settings.webEnabled) {
            return
        }

        val address = GuideParser2.localIpAddress()
        if (address == null) {
            // A device with no local address is shown as not open.
            WeatherFetcher.portMappingOk.value = false
            WeatherFetcher.portMapping = "No network address found."
            return
        }
        // The outside port is the same number as the web server's port.
        val port = settings.webPort
        // The request makes network calls, so it runs off the main thread.
        val (opened, message) =
            withContext(Dispatchers.IO, PortMappingAdder(
                    port,
                    port,
                    address,
                    null,
                ) as suspend CoroutineScope.() -> Pair<Boolean, String>)
        WeatherFetcher.portMappingOk.value = opened
        WeatherFetcher.portMapping = message

        // With this setting on, outside port 80 is also opened to the
        // companion port (8082 when the web port is 8081, else 8081).
        if (prefs.getTlsConfig().enabled) {
            val companion = if (port == 8081) 8082 else 8081
            // The result of this second mapping is discarded; portOpen and portStatus reflect only
            // the web port.
            withContext(Dispatchers.IO, PortMappingAdder(
                    80,
                    companion,
                    address,
                    null,
                ) as suspend CoroutineScope.() -> Pair<Boolean, String>)
        }
    }

    /**
     * Looks up this home's public internet address and, when a hostname is
     * set, the address that hostname points at, and shows both.
     *
     * A failed public address lookup leaves the last shown address in place;
     * an empty hostname shows an empty address.
     *
     * @param prefs Used to read settings.
     */
    // Looks up this home's public internet address and, when a hostname is
    // set, the address that hostname points at, and shows both.
    //
    // `prefs` - Used to read settings.
    suspend fun fetchPublicIp(prefs: Preferences) {
        // Each service's failure is swallowed, and an empty reply also moves on to the next
        // service. The result is null only when all three fail.
        val old = publicIp()
        if (old != null) {
            WeatherFetcher.routerExternalIp = old
        }

        val hostname = prefs.getDdnsConfig().host.trim()
        WeatherFetcher.registeredIp =
            when {
                // An empty hostname clears the shown address without any lookup.
                hostname.isEmpty() -> ""

                else -> withContext(Dispatchers.IO, Ipv4Resolver(hostname))
            }
    }

    /**
     * Runs the router request for the web server's port off the main thread
     * and shows its message; whether the port is open becomes unknown again.
     */
    // Runs the router request for the web server's port off the main thread
    // and shows its message; whether the port is open becomes unknown again.
    suspend fun fetchStatus(prefs: Preferences) {
        val port = prefs.getSettings().webPort
        val s = withContext(Dispatchers.IO, ClosePortJob(port, null) as suspend CoroutineScope.() -> Pair<Boolean, String>)
        WeatherFetcher.portMapping = s.second
        WeatherFetcher.portMappingOk.value = null
    }

    /**
     * Updates the dyndns record only when the public IP actually changed.
     *
     * Returns early when dyndns isn't configured, when disabled (unless
     * forced), or when the IP is unchanged and the last update is less than a
     * day old (unless forced).
     *
     * Resolves the live IP, compares to the stored last IP, and updates only
     * when it changed or the last update is stale. Reports the outcome via
     * [WeatherFetcher.internetStatus].
     *
     * Networking: raises (IOException) on network failure.
     *
     * @param prefs Used to read and persist settings.
     * @param force When true, updates even if the IP is unchanged.
     */
    // Resolves the live IP, compares to the stored last IP, and updates only
    // when it changed or the last update is stale. Reports the outcome via
    // [WeatherFetcher.internetStatus].
    //
    // `prefs` - Used to read and persist settings.
    suspend fun updateIfChanged(prefs: Preferences, force: Boolean) {
        val prefs2 = prefs.getDdnsConfig()
        // An unconfigured account stops here even when forced.
        if (!prefs2.isConfigured()) return
        if (!prefs2.enabled && !force) return

        val ip = publicIp()
        // On failure publicIp keeps its previous value, and only the status message changes.
        if (ip == null) {
            WeatherFetcher.internetStatus = "Couldn't find this home's internet address. Is the TV online?"
            return
        }
        WeatherFetcher.routerExternalIp = ip

        // 24 * 60 * 60 * 1000 = 86_400_000 ms, one day. For example, the same IP with a last
        // update 25 hours ago counts as stale.
        val stale = ip != prefs2.lastIp ||
            System.currentTimeMillis() - prefs2.lastTime > 24 * 60 * 60 * 1000
        // force skips both the IP comparison and the age check.
        if (!force && !stale) return

        val (ok, message) =
            withContext(Dispatchers.IO) { updateDns(prefs2, ip) }
        WeatherFetcher.internetStatus = message
        // lastIp and lastTime are saved only on success, so a failed update is retried on the next
        // call.
        if (ok) {
            // Copies a fresh read of the config rather than prefs2, replacing only lastIp and
            // lastTime.
            prefs.setDdnsConfig(
                prefs.getDdnsConfig().copy(lastIp = ip, lastTime = System.currentTimeMillis()),
            )
        }
    }

    /**
     * Sends one update with [config] as it stands (saved or not) to this home's public address,
     * and gives the message to show.
     */
    suspend fun testDdns(config: DdnsConfig): String {
        val ip = publicIp() ?: return "Couldn't find this home's internet address. Is the TV online?"
        return withContext(Dispatchers.IO) { updateDns(config, ip) }.second
    }

    /**
     * This home's public address: the first of [ipCheckServices] that answers with one wins. Each
     * service's failure is swallowed and an empty reply moves on to the next; null when all fail.
     */
    private suspend fun publicIp(): String? =
        withContext(Dispatchers.IO) {
            ipCheckServices.firstNotNullOfOrNull { service ->
                runCatching { sendRequest(service, null).takeIf { it.first in 200..299 }?.second?.trim() }
                    .getOrNull()
                    ?.takeIf { it.isNotEmpty() }
            }
        }
}
