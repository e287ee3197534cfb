package app.ui

import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup

/**
 * One class stands in for four composable lambdas chosen by kind. Three build option or story
 * cards whose text or modifier depends on enabled and which call onClick. The fourth, made through
 * the secondary constructor, draws on the Modifier passed as receiver and returns the new
 * Modifier. The card branches return whatever their card call returns, as Any.
 */
internal class SettingsItemComposable(
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val kind: Int,
) {

    /**
     * The () -> Boolean is stored as onClick by an unchecked cast; only the draw branch uses it,
     * and it casts it back to () -> Boolean before passing it on.
     */
    constructor(state: () -> Boolean, enabled: Boolean) : this(enabled, state as () -> Unit, KIND_DRAW_MODIFIER)

    @Composable
    operator fun invoke(receiver: Any): Any = when (kind) {
        KIND_IPTV_PROVIDER -> {
            // The subtitle reports whether a provider is set up, based on enabled.
            optionCard(
                title = "IPTV login",
                subtitle = if (enabled) "Set up" else "Not set up",
                onClick = onClick,
                modifier = CameraSaver.panelModifier(),
            )
        }
        KIND_PARENT_PIN -> {
            // Title and subtitle both switch on enabled, meaning whether a PIN already exists.
            optionCard(
                title = if (enabled) "Change PIN" else "Set a PIN",
                subtitle = if (enabled) "Asks for the current PIN first" else "Not set",
                onClick = onClick,
            )
        }
        KIND_GENERATE_STORY -> {
            // When enabled, the card also gets a focus group modifier; otherwise a plain Modifier.
            StoryCard(
                title = "Tell me a new story",
                time = "Written just now, about half an hour long",
                modifier = if (enabled) Modifier.withFocusGroup() else Modifier,
                null,
                emoji = "✨",
                onClick = onClick,
            )
        }
        else -> {
            // Draws on the receiving modifier using the current local colour.
            val color = (LocalTextSelectionColors.current as TextSelectionColors).handleColor
            // Keyed on colour, callback and enabled, so the reflective construction runs again
            // only when one of them changes. The colour's packed bits go in as a Long, matching
            // the constructor's long parameter.
            val drawBlock = remember(color, onClick, enabled) {
                // The draw block is the text selection handle's own cache block in foundation,
                // a class Kotlin cannot name, so it is made through its constructor.
                Class.forName("androidx.compose.foundation.text.selection.AndroidSelectionHandles_androidKt\$drawSelectionHandle\$1\$1\$1")
                    .getDeclaredConstructor(Long::class.javaPrimitiveType, Function0::class.java, Boolean::class.javaPrimitiveType)
                    .also { it.isAccessible = true }
                    .newInstance(color.value.toLong(), onClick as () -> Boolean, enabled) as (CacheDrawScope) -> DrawResult
            }
            (receiver as Modifier).drawWithCache(drawBlock)
        }
    }

    /**
     * Any kind value outside 0 to 2 falls into the draw branch, not only KIND_DRAW_MODIFIER.
     */
    companion object {
        const val KIND_IPTV_PROVIDER = 0
        const val KIND_PARENT_PIN = 1
        const val KIND_GENERATE_STORY = 2
        const val KIND_DRAW_MODIFIER = 3
    }
}
