/*
 * Depending on onAction, either tests a key event against the edges of headerContent or splices
 * headerContent into a list; kinds 0 and 1 behave identically.
 */
package app.ui

import androidx.compose.ui.input.key.KeyEvent

class KeyNavigationHandler(
  private val dissection: Int,
  private val headerContent: Collection<Any>,
  private val onAction: Int
) :
  Function1<Any, Any?> {
  override fun invoke(input: Any): Any? {
    when (onAction) {
      0 -> {
        val track2 = (input as KeyEvent).nativeKeyEvent
        // 21 = DPAD left on the first item, 22 = DPAD right on the last item
        if ((dissection != 0 || track2.keyCode != 21) && (dissection != (headerContent as List<*>).lastIndex || track2.keyCode != 22)) {
          // For example, with dissection 2 in a five-item list every key gives false; only keyCode
          // 22 at index 4 gives true.
          return false
        }
        return true
      }
      1 -> {
        val targetKeyEvent = (input as KeyEvent).nativeKeyEvent

        if ((dissection != 0 || targetKeyEvent.keyCode != 21) && (dissection != (headerContent as List<*>).lastIndex || targetKeyEvent.keyCode != 22)) {
          return false
        }
        return true
      }
    }
    // Any other kind inserts headerContent into input at index dissection and returns addAll's
    // result.
    return (input as MutableList<Any>).addAll(dissection, headerContent)
  }
}
