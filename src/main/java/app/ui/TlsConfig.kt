/*
 * Saves the config as compact JSON with short keys and reads it back.
 */
package app.ui

import org.json.JSONObject

data class TlsConfig(
    val enabled: Boolean,
    val staging: Boolean,
    val lastTry: Long
) {
    fun toJson(): String = JSONObject()
        .put("on", enabled)
        .put("st", staging)
        .put("t", lastTry)
        .toString()
}

/**
 * Missing keys read as false or 0. Null or malformed JSON throws inside runCatching, which yields
 * an all-off config with time 0.
 */
fun parseTimerState(json: String?): TlsConfig =
    runCatching {
        val obj = JSONObject(json)
        val on = obj.optBoolean("on")
        val st = obj.optBoolean("st")
        val t = obj.optLong("t")
        TlsConfig(on, st, t)
    }.getOrElse { TlsConfig(false, false, 0L) }
