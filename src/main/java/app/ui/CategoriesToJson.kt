/*
 * Turns categories into a JSON array string of id and name objects, keeping list order.
 */
package app.ui

import org.json.JSONArray
import org.json.JSONObject

object CategoriesToJson : (List<IptvCategory>) -> String {
    override fun invoke(categories: List<IptvCategory>): String =
        JSONArray(categories.map { JSONObject().put("id", it.id).put("name", it.name) }).toString()
}
