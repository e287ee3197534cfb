package app.ui

import org.json.JSONArray
import org.json.JSONObject

object CategoriesToJson : (List<CategoryItem>) -> String {
    /**
     * Each item becomes {"id":…,"name":…}, and an empty list gives "[]".
     */
    override fun invoke(categories: List<CategoryItem>): String =
        JSONArray(categories.map { JSONObject().put("id", it.id).put("name", it.name) }).toString()
}
