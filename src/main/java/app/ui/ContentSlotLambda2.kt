/*
 * Composable lambda that forwards its five captured values unchanged to showSpellingWords each
 * time it is invoked, keeping no state of its own beyond them.
 */
package app.ui

import androidx.compose.runtime.Composable
import app.ui.TextToSpeechManager

/**
 * Composable lambda that shows [showSpellingWords] for the given items.
 */
class ContentSlotLambda2(
    private val items: List<String>,
    private val enabled: Boolean,
    private val state: TextToSpeechManager,
    private val itemContent: (Int, Int) -> Unit,
    private val onAction: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        showSpellingWords(items, enabled, state, itemContent, onAction)
    }
}
