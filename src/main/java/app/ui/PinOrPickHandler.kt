package app.ui

import android.content.Context
import android.widget.Toast

/**
 * Kind 0 handles a pressed key: applies the matching shortcut, hands its view mode to [callback]
 * and names it in a toast. Kind 1 hands a new PIN to [callback] and confirms it.
 */
@Suppress("UNCHECKED_CAST")
class PinOrPickHandler private constructor(
    private val kind: Int,
    private val callback: (Any?) -> Any?,
    private val context: Context,
) : (Any?) -> Unit {
    /**
     * Builds kind 1. The unchecked cast lets both callback types share one field.
     */
    constructor(onPin: Function1<String, *>, context: Context) : this(1, onPin as (Any?) -> Any?, context)

    constructor(context: Context, onSelect: Function1<*, *>) : this(0, onSelect as (Any?) -> Any?, context)

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val pressed = arg as HomeButton
                // A key with no matching shortcut does nothing, not even a toast.
                val shortcut = SceneStore.getScenes().firstOrNull { it.id == pressed.id } ?: return
                SceneStore.applyScene(context, shortcut)
                val mode = HomeSection.entries.firstOrNull { it.name == shortcut.homeSection }
                // A shortcut whose mode name matches no ViewMode is still applied and announced;
                // only the callback is skipped.
                if (mode != null) {
                    callback(mode)
                }
                // The two escapes are one surrogate pair forming a single character; keep them
                // together.
                Toast.makeText(context, "\ud83c\udfac " + shortcut.name, Toast.LENGTH_SHORT).show()
            }
            else -> {
                val pin = arg as String
                callback(pin)
                // Shown only after the callback returns, so a throwing callback shows no
                // confirmation.
                Toast.makeText(context, "PIN saved", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
