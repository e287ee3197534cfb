/*
 * Wraps one timestamped forecast JSON object, reading the instant air temperature and the first
 * non-empty summary symbol code among the requested horizon keys, or "" if there is none.
 */
package app.ui

import org.json.JSONObject

class WeatherReading(
    val timestamp: Long,
    val json: JSONObject,
) {
    /**
     * getJSONObject throws JSONException when instant or details is missing.
     */
    val instantDetails: JSONObject get() = json.getJSONObject("instant").getJSONObject("details")
    val airTemperature: Double get() = instantDetails.getDouble("air_temperature")
    fun symbolCode(vararg horizons: String): String {
        for (horizon in horizons) {
            val code = json.optJSONObject(horizon)?.optJSONObject("summary")?.optString("symbol_code")
            if (!code.isNullOrEmpty()) return code
        }
        return ""
    }
}
