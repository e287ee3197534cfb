/*
 * Sends one dynamic-DNS update for the configured provider and returns whether it worked, together
 * with a message for the user. It looks up the provider, checks the config is complete, then
 * builds that provider's update URL from the host and secret and calls DynDnsUpdater. Each
 * provider's reply is judged by its own rule. Any exception becomes a false result naming the
 * provider.
 */
package app.ui

import java.net.URLEncoder

suspend fun updateDns(config: DdnsConfig, ip: String): Pair<Boolean, String> {
    val kind = ProviderList.findProvider(config.provider)
        ?: return false to "Choose a hostname service."
    val name = kind.name
    if (!config.isConfigured()) return false to "Fill in everything for $name."
    val host = config.host.trim()
    // Host and secret pass through this UTF-8 URL encoder, while the ip goes into URLs as given.
    val h = { s: String -> URLEncoder.encode(s, "UTF-8") }
    val secret = config.secret
    return try {
        when (config.provider) {
            "duckdns" -> {
                // DuckDNS takes only the subdomain, so "home.duckdns.org" becomes "home".
                val domain = h(host.removeSuffix(".duckdns.org"))
                val token = h(secret)
                val (_, body) = DynDnsUpdater.sendRequest(
                    "https://www.duckdns.org/update?domains=$domain&token=$token&ip=$ip", null,
                )
                val ok = body.trim().startsWith("OK")
                ok to if (ok) "Updated $host to $ip." else "DuckDNS refused it. Check the name and token."
            }
            "noip" -> DynDnsUpdater.updateRecord(
                "https://dynupdate.no-ip.com/nic/update" +
                    "?hostname=${h(host)}&myip=$ip", config,
            )
            "dynu" -> DynDnsUpdater.updateRecord(
                "https://api.dynu.com/nic/update" +
                    "?hostname=${h(host)}&myip=$ip", config,
            )
            "freedns" -> {
                // The FreeDNS secret is used as the query string itself, with any leading "?"
                // removed so it is not doubled.
                val token = secret.trim().removePrefix("?")
                val (_, body) = DynDnsUpdater.sendRequest(
                    "https://freedns.afraid.org/dynamic/update.php?$token&address=$ip", null,
                )
                val ok = body.contains("Updated", ignoreCase = true) ||
                    body.contains("has not changed", ignoreCase = true)
                ok to if (ok) "Updated $host to $ip." else
                    "FreeDNS said: ${body.trim().take(120)}"
            }
            "dynv6" -> {
                val zone = h(host)
                val token = h(secret)
                val (_, body) = DynDnsUpdater.sendRequest(
                    "https://dynv6.com/api/update?hostname=$zone&token=$token&ipv4=$ip", null,
                )
                val ok = body.contains("updated", ignoreCase = true) ||
                    body.contains("unchanged", ignoreCase = true)
                ok to if (ok) "Updated $host to $ip." else
                    "Dynv6 said: ${body.trim().take(120)}"
            }
            "desec" -> {
                val (code, body) = DynDnsUpdater.sendRequest(
                    "https://update.dedyn.io/" +
                        "?hostname=${h(host)}&myip=$ip",
                    DynDnsUpdater.basicAuthHeader(host, secret),
                )
                val ok = code == 200 && body.startsWith("good")
                ok to if (code == 200) "Updated $host to $ip." else
                    "deSEC said: ${body.trim().ifEmpty { "error $code" }}"
            }
            else -> {
                // For any other provider the secret is a URL template whose {ip} and {host}
                // placeholders are filled in.
                val url = secret.trim().replace("{ip}", ip).replace("{host}", h(host))
                if (!url.startsWith("http")) {
                    return false to "The update address must start with " +
                        "http:// or https://."
                }
                // Only the status code is checked here, and any 2xx code counts as success.
                val code = DynDnsUpdater.sendRequest(url, null).first
                (code in 200..299) to if (code in 200..299) {
                    "Updated $host to $ip."
                } else {
                    "The service answered with error $code."
                }
            }
        }
    } catch (e: Exception) {
        // An exception with no message is reported as "no reply".
        false to "Couldn't reach $name: ${e.message ?: "no reply"}"
    }
}
