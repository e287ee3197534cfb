package app.ui

import org.json.JSONObject

// Shared body of two lambdas over the same JSON object: kind 0 pairs a key with
// element 2 of its array, any other kind sends the object as device info.
class JsonFunction(val json: JSONObject, val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            // A non-String value throws ClassCastException. A missing array or missing element 2
            // yields 0.
            val lang = value as String
            val live = json.optJSONArray(lang)
            Pair(lang, if (live != null) live.optLong(2) else 0L)
        }
        else -> (value as JsonClient).requestJson("set_device_info", json)
    }
}
