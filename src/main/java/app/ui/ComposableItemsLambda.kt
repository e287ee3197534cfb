/*
 * Draws the speech line at the given index as a StoryPageCard with the stored group index; an
 * out-of-range index draws nothing.
 */
package app.ui

import androidx.compose.runtime.Composable

internal class ComposableItemsLambda(file: List<SpeechLine>, item: Int) {
    private val items: List<SpeechLine> = file
    private val groupIndex: Int = item
     @Composable
    operator fun invoke(index: Int) {
        items.getOrNull(index)?.let { StoryPageCard(it, index, groupIndex) }
    }
}
