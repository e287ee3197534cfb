/*
 * Reads doorbell devices and active dings from the Ring client API. Every read goes through
 * request, which opens a device session once per client and then sends a GET with a bearer token
 * from getAccessToken. getAccessToken trades the stored refresh token for an access token when
 * none is cached or the cached one is within a minute of expiry, and reports any rotated refresh
 * token through onRefreshTokenChanged so it can be kept. Failures that need a new sign-in raise
 * RingSignInException; other HTTP failures raise RingException.
 */
package app.ui

import org.json.JSONArray
import org.json.JSONObject

internal class RingClient(
    private val hardwareId: String,
    refreshToken: String,
    private val onRefreshTokenChanged: (String) -> Unit,
) {
    /**
     * Replaced whenever the token endpoint returns a new one.
     */
    private var refreshToken = refreshToken
    private var accessToken: String? = null
    /**
     * Epoch milliseconds; the starting 0 forces a refresh on the first call.
     */
    private var tokenExpiry = 0L
    /**
     * Becomes true only after a 2xx session reply, so a failed session POST is tried again on the
     * next request.
     */
    private var sessionOpen = false

    /**
     * Maps device id to description across the three device arrays, in that order; missing arrays
     * and non-object entries are skipped.
     */
    fun getDoorbells(): LinkedHashMap<String, String> {
        val json = JSONObject(String(request("/ring_devices"), Charsets.UTF_8))
        val devices = LinkedHashMap<String, String>()
        for (name in listOf(
                "doorbots",
                "authorized_doorbots",
                "stickup_cams"
              )) {
            val items = json.optJSONArray(name) ?: continue
            for (index in 0 until items.length()) {
                val json2 = items.optJSONObject(index) ?: continue
                // A missing id becomes "0" and a missing description becomes "Doorbell"; a
                // repeated id keeps its first position in the map but takes the later description.
                devices[json2.optLong("id").toString()] =
                    json2.optString("description", "Doorbell")
            }
        }
        return devices
    }

    fun getDings(): List<RingDing> {
        val json = JSONArray(String(request("/dings/active"), Charsets.UTF_8))
        val objects = (0 until json.length()).mapNotNull(json::optJSONObject)
        return objects.map { json2 ->
            val string = json2.optString("id_str")
            // Prefers the string id; when id_str is absent or blank the numeric id is used, giving
            // "0" if both are missing.
            val longIdentifier = string.ifBlank {
                json2.optLong("id").toString()
            }
            // Read as a number and turned into a string the same way as the keys of getDoorbells.
            val string2 = json2.optLong("doorbot_id").toString()
            val string3 = json2.optString("kind")
            RingDing(
                id = longIdentifier,
                deviceId = string2,
                kind = string3,
            )
        }
    }

    private fun request(path: String): ByteArray {
        // The session POST sends this TV's hardware id, which is also the user agent, with
        // api_version 11 as a number.
        if (!sessionOpen) {
            val openConnection = Accounts.openJsonConnection(
                url = "https://api.ring.com/clients_api/session?api_version=11",
                method = "POST",
                userAgent = hardwareId,
            )
            openConnection.setRequestProperty(
                "Authorization",
                "Bearer ${getAccessToken()}",
            )
            try {
                val jsonObject = JSONObject().put(
                    "device",
                    JSONObject()
                        .put("hardware_id", hardwareId)
                        .put(
                            "metadata",
                            JSONObject()
                                .put(
                                    "api_version",
                                    "11".toInt(),
                                )
                                .put(
                                    "device_model",
                                    "ring-client-api",
                                ),
                        )
                        .put("os", "android")
                )
                openConnection.doOutput = true
                openConnection.outputStream.use { output ->
                    output.write(
                        jsonObject.toString().toByteArray(
                            Charsets.UTF_8
                        )
                    )
                }
                // Any reply outside 2xx throws and leaves sessionOpen false.
                if (openConnection.responseCode !in 200..299) {
                    throw RingException(
                        "Ring would not open a session (${openConnection.responseCode})."
                    )
                }
                sessionOpen = true
            } finally {
                openConnection.disconnect()
            }
        }
        // A 401 drops the cached token so the second attempt signs in again
        repeat(2) { attempt ->
            val openConnection = Accounts.openJsonConnection(
                url = "https://api.ring.com/clients_api" +
                    path +
                    (if (path.contains('?')) {
                        "&"
                    } else {
                        "?"
                    }) +
                    "api_version=11",
                method = "GET",
                userAgent = hardwareId,
            )
            // The URL above adds api_version=11 with "&" when path already has a query and with
            // "?" otherwise, so "/dings/active" becomes .../dings/active?api_version=11.
            openConnection.setRequestProperty(
                "Authorization",
                "Bearer ${getAccessToken()}",
            )
            try {
                // Only 200 returns a body; any other 2xx code falls to the else branch and throws.
                when (openConnection.responseCode) {
                    200 ->
                        return openConnection.inputStream.readBytes()

                    401 -> {
                        accessToken = null
                        // A 401 on the first attempt falls through to the second; a 401 on the
                        // second ends the loop with a sign-in error.
                        if (attempt == 1) {
                            throw RingSignInException(
                                "Ring no longer accepts this TV. Sign in again."
                            )
                        }
                    }

                    else ->
                        throw RingException(
                            "Ring replied ${openConnection.responseCode}."
                        )
                }
            } finally {
                openConnection.disconnect()
            }
        }
        throw RingException("Ring did not answer.", 0)
    }

    /**
     * With expires_in 3600 the token is reused for about 3540 seconds, since it is refreshed once
     * the current time passes expiry minus 60 seconds.
     */
    private fun getAccessToken(): String {
        if (accessToken == null ||
            System.currentTimeMillis() > tokenExpiry - 60000L
        ) {
            val openConnection = Accounts.openJsonConnection(
                url = "https://oauth.ring.com/oauth/token",
                method = "POST",
                userAgent = hardwareId,
            )
            try {
                val jsonObject = JSONObject()
                    .put("client_id", "YOUR_RING_CLIENT_ID")
                    .put("scope", "client")
                    .put("grant_type", "refresh_token")
                    .put("refresh_token", refreshToken)
                openConnection.doOutput = true
                openConnection.outputStream.use { output ->
                    output.write(
                        jsonObject.toString().toByteArray(
                            Charsets.UTF_8
                        )
                    )
                }
                when (openConnection.responseCode) {
                    200 -> {
                        val json = JSONObject(
                            openConnection.inputStream.bufferedReader().readText()
                        )
                        // getString throws if access_token is missing, so a 200 reply without one
                        // never leaves a stale token marked as fresh.
                        accessToken = json.getString("access_token")
                        tokenExpiry =
                            System.currentTimeMillis() +
                                json.optLong("expires_in", 3600L) * 1000L
                        // An empty or absent refresh_token keeps the current one; a new one is
                        // stored and passed to the callback.
                        val nullableString = json.optString("refresh_token")
                            .takeIf(String::isNotEmpty)
                        if (nullableString != null) {
                            refreshToken = nullableString
                            onRefreshTokenChanged(nullableString)
                        }
                    }

                    // The token endpoint's 400 and 401 are both treated as a rejected refresh
                    // token that needs a fresh sign-in.
                    400, 401 ->
                        throw RingSignInException(
                            "Ring signed this TV out. Sign in again."
                        )

                    else ->
                        throw RingException(
                            "Ring replied ${openConnection.responseCode}."
                        )
                }
            } finally {
                openConnection.disconnect()
            }
        }
        // Guards the non-null return type; after a successful refresh accessToken is set.
        return accessToken ?: throw RingSignInException(
            "Ring sign-in is missing."
        )
    }
}
