package app.ui

/**
 * Pairs an id with a name; data class equality compares both.
 */
data class PhoneItem(val id: String, val name: String)

/** The items as a JSON array of {"id", "name"} objects, in order. */
fun List<PhoneItem>.toJsonArray(): org.json.JSONArray =
    org.json.JSONArray(map { org.json.JSONObject().put("id", it.id).put("name", it.name) })
