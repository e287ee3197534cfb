package app.ui

import org.json.JSONObject

data class TlsConfig(
    val enabled: Boolean,
    val staging: Boolean,
    val lastTry: Long
) {
    /**
     * Keys are short fixed names; anything parsing this JSON must use them.
     */
    fun toJson(): String = JSONObject()
        .put("on", enabled)
        .put("st", staging)
        .put("t", lastTry)
        .toString()
}
