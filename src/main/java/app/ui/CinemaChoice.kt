package app.ui

import org.json.JSONArray
import org.json.JSONObject

data class CinemaChoice(
    val lights: Set<String>,
    val level: Int,
    val minutes: Int,
) {
    /**
     * lights becomes a JSON array in the set's iteration order.
     */
    fun toJson(): JSONObject =
        JSONObject().put("lights", JSONArray(lights.toList())).put("level", level).put("minutes", minutes)

    companion object {
        /** Reads what [toJson] wrote; a null object or a missing key gives level 10 and 5 minutes. */
        fun fromJson(o: JSONObject?): CinemaChoice {
            val arr = o?.optJSONArray("lights") ?: JSONArray()
            return CinemaChoice((0 until arr.length()).map { arr.getString(it) }.toSet(), o?.optInt("level", 10) ?: 10, o?.optInt("minutes", 5) ?: 5)
        }

        // The allowed minute and level choices, listed in ascending order.
        val MINUTE_OPTIONS = listOf(1, 2, 3, 5, 7, 10)

        val LEVEL_OPTIONS = listOf(1, 5, 10, 20, 30)
    }
}
