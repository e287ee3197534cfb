/*
 * Serializes the channels into a JSON array string, with one object per channel holding its id,
 * number, name and logo, in list order.
 */
package app.ui

import org.json.JSONArray
import org.json.JSONObject

fun channelsToJson(list: List<IptvChannel>): String {
    val items = ArrayList<JSONObject>(list.size)
    for (z in list) {
        items.add(
            JSONObject()
                .put("id", z.id)
                .put("number", z.number)
                .put("name", z.name)
                .put("logo", z.logo)
        )
    }
    return JSONArray(items).toString()
}
