package app.ui

import org.json.JSONObject

/**
 * Settings of a DDNS account: the provider, the host name, the sign-in details,
 * the UPnP switch and the last known IP address with its time.
 */
data class DdnsConfig(
  val enabled: Boolean = false,
  val provider: String = "noip",
  val host: String = "",
  val user: String = "",
  val secret: String = "",
  val lastIp: String = "",
  val lastTime: Long = 0,
  val upnp: Boolean = false
) {

  /**
   * An unknown provider never counts as configured. A user name is required only when the provider
   * has a userLabel.
   */
  fun isConfigured(): Boolean {
    val providerInfo = ProviderList.findProvider(provider) ?: return false
    return host.isNotBlank() && secret.isNotBlank() &&
        (providerInfo.userLabel == null || user.isNotBlank())
  }

  /**
   * Short keys, one per field. The secret is written into the JSON as it is.
   */
  fun isAddr() = JSONObject()
    .put("on", enabled).put("p", provider).put("h", host).put("u", user).put("s", secret)
    .put("ip", lastIp).put("t", lastTime).put("up", upnp).toString()

  companion object {
    /** Reads the keys written by [isAddr]; missing keys and unreadable text give the defaults. */
    fun parse(json: String): DdnsConfig = runCatching {
      val o = JSONObject(json)
      DdnsConfig(
        enabled = o.optBoolean("on"), provider = o.optString("p", "noip"), host = o.optString("h"),
        user = o.optString("u"), secret = o.optString("s"), lastIp = o.optString("ip"),
        lastTime = o.optLong("t"), upnp = o.optBoolean("up")
      )
    }.getOrElse { DdnsConfig() }
  }

}
