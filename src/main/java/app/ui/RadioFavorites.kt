/*
 * Keeps the radio favourites list in Compose state and stores it in preferences as a JSON array of
 * objects with single-letter keys. loadFavorites replaces the state with the stored array.
 * toggleFavorite adds or removes one station, matched by id and name, then writes the whole list
 * back.
 */
package app.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import org.json.JSONArray
import org.json.JSONObject

object RadioFavorites {
    /**
     * Under structuralEqualityPolicy, assigning a list equal to the current one is not treated as
     * a change.
     */
    @JvmField
    val favorites = mutableStateOf(emptyList<RadioStation>(), structuralEqualityPolicy())

    fun getFavorites() = favorites.value as List<RadioStation>

    /**
     * Two stations count as the same when both id and name match. All other fields are ignored.
     */
    fun isFavorite(coordinate: RadioStation): Boolean =
        getFavorites().any { it.id == coordinate.id && it.name == coordinate.name }

    fun loadFavorites(prefs: Preferences) {
        // Any failure while parsing, such as malformed JSON or an element that is not an object,
        // leaves the list empty rather than partly loaded.
        val loaded = runCatching {
            val array = JSONArray(prefs.getProfileString("radio_favs") ?: "[]")
            (0 until array.length()).map { index ->
                val item = array.getJSONObject(index)
                // Missing keys read as empty strings, and a missing bitrate reads as 0.
                RadioStation(
                    item.optString("i"),
                    item.optString("n"),
                    item.optString("u"),
                    item.optString("f"),
                    item.optString("c"),
                    item.optString("t"),
                    item.optInt("b")
                )
            }
        }
        favorites.value = loaded.getOrDefault(emptyList())
    }

    fun toggleFavorite(prefs: Preferences, coordinate: RadioStation): Boolean {
        // The result is true when the station was added and false when it was removed.
        val shouldAdd = !isFavorite(coordinate)

        favorites.value = (
            if (shouldAdd) {
                // A new favourite is appended at the end of the list.
                getFavorites() + coordinate
            } else {
                getFavorites().filterNot {
                    it.id == coordinate.id && it.name == coordinate.name
                }
            }
        )

        // The whole list is rewritten each time, using the same keys that loadFavorites reads.
        val json = JSONArray(
            getFavorites().map { station ->
                JSONObject()
                    .put("i", station.id)
                    .put("n", station.name)
                    .put("u", station.url)
                    .put("f", station.favicon)
                    .put("c", station.country)
                    .put("t", station.tags)
                    .put("b", station.bitrate)
            }
        ).toString()

        prefs.saveString(Preferences.scopedKey("radio_favs"), json)

        return shouldAdd
    }
}
