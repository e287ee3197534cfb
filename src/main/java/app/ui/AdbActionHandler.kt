package app.ui

import androidx.tv.foundation.lazy.list.TvLazyListScope
import dadb.Dadb
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * dissection selects the operation, and onAction is its string argument.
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
      4 -> {
        val track = input as ServerInfo
        // The result is true when the id differs. The ROOT locale keeps upper-casing independent
        // of the device language.
        val trackText = onAction.uppercase(Locale.ROOT)
        return track.id != trackText
      }
      5 -> {
        val content = input as TvLazyListScope
        content.item {
          ItemContent(onAction, text = 5)
        }
        return Unit
      }
      6 -> {
        val sources = input as ContentBuilder
        sources.set(ContentSlots.key, listOf(onAction))
        return Unit
      }
    }
    // Values other than 0–6 set the key and then call ContentKeys.update. Mode 6 only sets the
    // key.
    val sources = input as ContentBuilder
    sources.set(ContentSlots.key, listOf(onAction))
    ContentKeys.update(sources)
    return Unit
  }
}
