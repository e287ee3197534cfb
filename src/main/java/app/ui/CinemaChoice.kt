package app.ui

import org.json.JSONArray
import org.json.JSONObject

internal data class CinemaChoice(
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
        // The allowed minute and level choices, listed in ascending order.
        val MINUTE_OPTIONS = listOf(1, 2, 3, 5, 7, 10)

        val LEVEL_OPTIONS = listOf(1, 5, 10, 20, 30)
    }
}
