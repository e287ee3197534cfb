package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class SettingsItemComposable(
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val kind: Int,
) {

    /**
     * In this form the state object travels as onClick and is cast back in the draw branch.
     */
    constructor(state: app.render2.W_2, enabled: Boolean) : this(enabled, state, KIND_DRAW_MODIFIER)

    @Composable
    operator fun invoke(receiver: Any): Any = when (kind) {
        KIND_IPTV_PROVIDER -> {
            optionCard(
                title = "IPTV login",
                value = if (enabled) "Set up" else "Not set up",
                onClick = onClick,
                modifier = panelModifier(),
            )
        }
        KIND_PARENT_PIN -> {
            optionCard(
                title = if (enabled) "Change PIN" else "Set a PIN",
                value = if (enabled) "Asks for the current PIN first" else "Not set",
                onClick = onClick,
            )
        }
        KIND_GENERATE_STORY -> {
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
            val color = (w.O_2.a.current as w.N_2).a
            // Keyed on colour, state and enabled, so the draw block is rebuilt only when one of
            // them changes.
            val drawBlock = remember(color, onClick, enabled) { w.f_2(color, onClick as app.render2.W_2, enabled) }
            androidx.compose.ui.draw.a_2.b(receiver as Modifier, drawBlock)
        }
    }

    companion object {
        const val KIND_IPTV_PROVIDER = 0
        const val KIND_PARENT_PIN = 1
        const val KIND_GENERATE_STORY = 2
        const val KIND_DRAW_MODIFIER = 3
    }
}
