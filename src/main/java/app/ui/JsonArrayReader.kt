/*
 * Turns an index into a display string from a JSON array, chosen by mode: 0 gives an object's text
 * field, 1 its day and minutes, and any other value the element itself.
 */
package app.ui

import org.json.JSONArray
import kotlin.jvm.internal.Lambda

final class JsonArrayReader(
    val array: JSONArray,
    val mode: Int
) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        try {
            when (this.mode) {
                0 -> return array.getJSONObject((obj as Number).toInt()).optString("text")
                1 -> {
                    val jsonObject = array.getJSONObject((obj as Number).toInt())
                    // Example: {"day":"Mon","minutes":30} gives "Mon 30m".
                    return "${jsonObject.optString("day")} ${jsonObject.optInt("minutes")}m"
                }
                else -> return array.optString((obj as Number).toInt())
            }
        } catch (e: Throwable) {
            throw e
        }
    }
}
