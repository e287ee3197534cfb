package app.ui

import dadb.Dadb
import org.json.JSONArray
import org.json.JSONObject

/**
 * dissection selects the operation, and onAction is its string argument (kinds 4 to 6 and the
 * rest, which name classes no file holds, in AdbActionHandlerLibrary.kt).
 */
class AdbActionHandler(
  private val onAction: String,
  private val dissection: Int
) :
  Function1<Any, Any?> {
  override fun invoke(input: Any): Any? {
    when (dissection) {
      0 -> {
        val sources = input as JSONObject
        // Mode 0 creates the "w" array if absent. It skips values already present and stops adding
        // once 20 entries exist.
        var sourcesArray = sources.optJSONArray("w")
        if (sourcesArray == null) {
          sourcesArray = JSONArray()
          sources.put("w", sourcesArray)
        }
        for (i in 0 until sourcesArray.length()) {
          if (sourcesArray.optString(i) == onAction) {
            return Unit
          }
        }
        if (sourcesArray.length() < 20) {
          sourcesArray.put(onAction)
        }
        return Unit
      }
      1 -> {
        // Single quotes keep the path a single literal shell argument
        val quotedPath = onAction.replace("'", "'\\''")
        return ((input as Dadb).shell("pm install -r '$quotedPath'").allOutput) as Any
      }
      2 -> {
        return ((input as Dadb).shell(onAction).allOutput) as Any
      }
      3 -> {
        // Same quoting as mode 1: it's becomes 'it'\''s'.
        val quotedText = onAction.replace("'", "'\\''")
        return ((input as Dadb).shell("input text '$quotedText'")) as Any
      }
    }
    // Kinds 4 to 6 and the rest are in AdbActionHandlerLibrary.kt.
    error("AdbActionHandler: no kind $dissection")
  }
}
