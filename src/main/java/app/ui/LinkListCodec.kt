/*
 * Cleans, writes and reads lists of HomeButton entries as a JSON array of objects, each field
 * stored under a one-letter key. sanitizeItems drops and trims entries before they are kept,
 * toJson writes them, and parseItems reads the same keys back. parseItems returns an empty list
 * whenever anything in the input fails to parse. listStore starts out holding an empty list.
 */
package app.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy

import org.json.JSONArray
import org.json.JSONObject

object LinkListCodec {
    val listStore = mutableStateOf(emptyList<HomeButton>(), structuralEqualityPolicy())

    /** Keeps named entries with an http(s) URL, trims and clamps their fields, and caps the list at 12. */
    fun sanitizeItems(error: List<HomeButton>): List<HomeButton> = error
        .filter {
            // Both checks run before any trimming, so a URL with a leading space fails the prefix
            // test and its entry is dropped.
            it.name.isNotBlank() &&
                (it.url.startsWith("http://") || it.url.startsWith("https://"))
        }
        .map {
            // Fields are trimmed before they are cut, so an icon of only spaces becomes the
            // default button icon. Any method other than exactly "POST", including "post", becomes
            // "GET". The body is cut to 2000 characters but is not trimmed.
            it.copy(
                name = it.name.trim().take(24),
                icon = it.icon.trim().take(4).ifEmpty { "🔘" },
                url = it.url.trim().take(1000),
                method = if (it.method == "POST") "POST" else "GET",
                body = it.body.take(2000),
            )
        }
        .take(12)

    /** Encode the home buttons as JSON. */
    fun toJson(error: List<HomeButton>): String {
        // The keys id, n, i, u, m and b must match the ones parseItems reads, or saved entries
        // lose their fields.
        val state: JSONArray = JSONArray()
        for (button: HomeButton in error) {
            state.put(
                JSONObject()
                    .put("id", button.id)
                    .put("n", button.name)
                    .put("i", button.icon)
                    .put("u", button.url)
                    .put("m", button.method)
                    .put("b", button.body),
            )
        }
        return state.toString()
    }

    /** Parse home buttons from JSON; malformed input yields an empty list. */
    fun parseItems(name: String): List<HomeButton> = runCatching {
        // Input that is not a JSON array throws here, and getOrElse turns that into an empty list.
        val item: JSONArray = JSONArray(name)
        buildList {
            for (index: Int in 0 until item.length()) {
                // A missing "id" throws and empties the whole result, while the other keys fall
                // back to defaults: an empty string, the default icon or "GET".
                val path: JSONObject = item.getJSONObject(index)
                add(
                    HomeButton(
                        id = path.getString("id"),
                        name = path.optString("n"),
                        icon = path.optString("i", "🔘"),
                        url = path.optString("u"),
                        method = path.optString("m", "GET"),
                        body = path.optString("b"),
                    ),
                )
            }
        }
    }.getOrElse { emptyList() }
}
