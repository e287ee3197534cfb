package app.ui

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Talks to Home Assistant's REST API: reads entity states and calls services on the entities
 * that were picked.
 */
object HomeAssistantApi {

    /**
     * Built on first use and then shared by every call below.
     */
    val httpClient: Lazy<OkHttpClient> = lazy { OkHttpClient() }

    /**
     * Sends a request to one of Home Assistant's API paths, as a POST carrying [body] when there
     * is one, and hands back the text of the answer.
     */
    @Throws(HaException::class)
    fun callApi(config: HaConfig, path: String, body: JSONObject?): String {
        // An incomplete config fails here, before any network call is made.
        if (!config.complete) throw HaException("Enter the Home Assistant address and token first.")
        val base = H264Parser.normalizeBaseUrl(config.url)
            ?: throw HaException("That Home Assistant address won't do.")

        // The builder throws on a token holding characters a header can't carry.
        val request = try {
            Request.Builder().apply {
                url("$base$path")
                header("Authorization", "Bearer ${config.token}")
                // Without a body the builder keeps its default GET.
                if (body != null) method("POST", body.toString().toRequestBody("application/json".toMediaType()))
            }.build()
        } catch (e: IllegalArgumentException) {
            throw HaException("That token has characters in it that can't be right. Copy it again.")
        }

        return try {
            // The response is closed however reading it ends.
            httpClient.value.newCall(request).execute().use { response ->
                val code = response.code
                when {
                    // Both codes mean the token was refused, so the message asks for a new token.
                    code == 401 || code == 403 ->
                        throw HaException("Home Assistant didn't accept the token. Make a new one and enter it again.")
                    // A redirect answer is reported as an error.
                    code in 300..303 || code == 307 || code == 308 ->
                        throw HaException("That address forwards somewhere else. Enter the address Home Assistant itself uses.")
                    // Any other code outside 200..299 is reported with its number.
                    !response.isSuccessful -> throw HaException("Home Assistant answered $code.")
                    else -> {
                        // A response without a body reads as an empty string.
                        val sized = response.body?.source()
                            ?: return ""
                        // More than 12,000,000 bytes is refused.
                        if (sized.request(12_000_001L))
                            throw HaException("Home Assistant sent more than this app can take.")
                        // Because request() returned false, the source reached its end and the
                        // whole body is already in the buffer.
                        sized.buffer.readUtf8()
                    }
                }
            }
        } catch (e: IOException) {
            // Network and read failures come out as one message about reaching the server.
            throw HaException("Can't reach Home Assistant. Check the address, and that this device is on your home network.")
        }
    }

    /**
     * Every entity Home Assistant reports whose domain is known, sorted.
     */
    fun fetchStates(config: HaConfig): List<HaEntity> {
        val body = callApi(config, "/api/states", null)
        val rows = try {
            // The states endpoint must answer with a JSON array. Anything else means the address
            // is not Home Assistant.
            JSONArray(body)
        } catch (e: JSONException) {
            throw HaException("That address answered, but not like Home Assistant.")
        }
        return (0 until rows.length())
            .mapNotNull { rows.optJSONObject(it) }
            .mapNotNull { row ->
                val id = row.optString("entity_id")
                // Rows whose id yields no known domain are dropped.
                val domain = HaEntity.domain(id) ?: return@mapNotNull null
                val attrs = row.optJSONObject("attributes") ?: JSONObject()

                val brightness = if (domain == "light") {
                    val reported = attrs.optDouble("brightness", -1.0)
                    // A light is dimmable if any listed color mode is something other than
                    // "onoff". A missing list counts as not dimmable.
                    val dimmable = attrs.optJSONArray("supported_color_modes")?.let { modes ->
                        (0 until modes.length()).any { modes.optString(it) != "onoff" }
                    } ?: false
                    when {
                        // Scales 0..255 to a percent, never below 1. For example, 128 gives 50,
                        // 255 gives 100, and 1 gives 0, which is raised to 1.
                        reported >= 0 -> Math.round(reported * 100 / 255).toInt().coerceIn(1, 100)
                        // No reported brightness: 0 for a light that can dim, none for one that
                        // can only switch.
                        dimmable -> 0
                        else -> null
                    }
                } else null

                // Name, state and unit are cut to 80, 60 and 12 characters. A blank name falls
                // back to the id.
                HaEntity(
                    id = id,
                    name = attrs.optString("friendly_name").let { if (it.isBlank()) id else it }
                        .take(80),
                    domain = domain,
                    state = row.optString("state").take(60),
                    brightness = brightness,
                    unit = attrs.optString("unit_of_measurement")
                        .take(12),
                )
            }
            .sortedWith(compareBy<HaEntity> { it.domain }.thenBy { it.name.lowercase() })
    }

    /**
     * The picked entities, in the order they were picked, with their live state. One that Home
     * Assistant didn't list shows as unavailable. A name typed for a pick is used unless blank.
     */
    fun mergeEntities(config: HaConfig): ArrayList<HaEntity> {
        // If Home Assistant lists an id twice, the later row wins.
        val live = fetchStates(config).associateBy { it.id }
        // Keeps the picked order. A duplicate pick produces a duplicate row.
        return config.picked.mapTo(ArrayList(config.picked.size)) { pick ->
            val found = live[pick.id]
            if (found != null) {
                // Keeps the live state and brightness and only replaces the name.
                found.copy(
                    name = pick.name.ifBlank { live.getValue(pick.id).name },
                )
            } else {
                // An id with no domain gets an empty domain.
                HaEntity(
                    id = pick.id,
                    name = pick.name,
                    domain = HaEntity.domain(pick.id) ?: "",
                    state = "unavailable",
                    brightness = null,
                    unit = "",
                )
            }
        }
    }

    /**
     * Turns a picked entity on or off, or sets a light's brightness. Scenes and scripts are always
     * turned on; entities that can't be controlled throw.
     */
    fun controlEntity(config: HaConfig, id: String, on: Boolean, brightness: Int?) {
        // Only ids among the picks may be controlled.
        if (config.picked.none { it.id == id })
            throw HaException("That isn't one of the things picked to show.")
        val domain = HaEntity.domain(id)
            ?: throw HaException("That can't be controlled from here.")

        val isScene = domain == "scene" || domain == "script"
        // Apart from scenes and scripts, only domains in STATE_DOMAINS accept commands.
        if (!isScene && domain !in HaEntity.STATE_DOMAINS)
            throw HaException("That can only be looked at.")

        // Clamped to 1..100 and dropped for anything but a light. For example, 0 becomes 1 and 150
        // becomes 100.
        val level = brightness?.let { it.coerceIn(1, 100) }
            ?.takeIf { domain == "light" }

        val service = when {
            isScene -> "turn_on"
            // Giving a brightness turns the light on even when on is false.
            on || level != null -> "turn_on"
            else -> "turn_off"
        }

        val body = JSONObject().put("entity_id", id)
        if (level != null) body.put("brightness_pct", level)

        // The reply text is discarded. Failures surface only as HaException.
        callApi(config, "/api/services/$domain/$service", body)
    }
}
