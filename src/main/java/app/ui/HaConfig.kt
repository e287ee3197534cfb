package app.ui

import org.json.JSONArray
import org.json.JSONObject

/**
 * A config counts as complete only when both url and token are non-blank; whitespace alone is not
 * enough.
 */
data class HaConfig(val url: String = "", val token: String = "", val picked: List<HaPick> = emptyList()) {
    val complete: Boolean get() = url.isNotBlank() && token.isNotBlank()
    val hasPicks: Boolean get() = complete && picked.isNotEmpty()

    /**
     * With no url of its own this config gives way to [other]. A config that has a url but no
     * token takes the token of [other] when both point at the same url; otherwise it stays as is.
     */
    fun mergeToken(other: HaConfig): HaConfig =
        if (url.isNotEmpty()) {
            if (token.isEmpty() && other.url == url) copy(token = other.token) else this
        } else other

    fun toJson(withToken: Boolean): JSONObject {
        val o = JSONObject().put("u", url)
        // Without withToken the "t" key is left out entirely rather than written empty.
        if (withToken) o.put("t", token)
        val arr = JSONArray(picked.map { e -> JSONObject().put("i", e.id).put("n", e.name) })
        val o2 = o.put("p", arr)
        return o2
    }
}

/** Reads back what [HaConfig.toJson] wrote; a null object gives an empty config. */
fun haConfigFromJson(o: JSONObject?): HaConfig {
    if (o == null) return HaConfig()
    val arr = o.optJSONArray("p") ?: JSONArray()
    val picked = (0 until arr.length()).map { i -> arr.getJSONObject(i).let { HaPick(it.optString("i"), it.optString("n")) } }
    return HaConfig(o.optString("u"), o.optString("t"), picked)
}
