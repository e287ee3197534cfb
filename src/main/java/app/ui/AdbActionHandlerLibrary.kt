package app.ui

import androidx.tv.foundation.lazy.list.TvLazyListScope
import java.util.Locale

// AdbActionHandler's kinds 4, 5 and 6 and the rest, moved here as they were: they name ServerInfo.id,
// ItemContent's text and ContentBuilder, ContentSlots and ContentKeys, which no file holds. They are
// written here as a function of AdbActionHandler's parameters and its input.
fun AdbActionHandler(onAction: String, dissection: Int, input: Any): Any? {
  when (dissection) {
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
