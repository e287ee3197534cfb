/*
 * Draws one of two lazy-list option cards for the background picture settings, used as a Compose
 * item function. Kind 0 shows a mode label built from the item count and the query text. Any other
 * kind shows how many pictures are chosen. Each card's click handler is built once and kept in the
 * composer's remembered slot, so recompositions reuse the same instance.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * List items for choosing the background pictures, selected by [kind].
 */
class PictureItemLambda(
    val modifier: Modifier,
    val query: MutableState<Any?>,
    val items: MutableState<Any?>,
    val kind: Int,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // The card is redrawn unless the changed flags masked by 81 equal 16 while the
                // composer is skipping, in which case the group is skipped as unchanged.
                when {
                (changed and 81) != 16 || !composer.skipping -> {
                    val label = ProfileScreens.pictureModeLabel((items.value as List<*>).size, query.value as String)
                    composer.startReplaceableGroup(-1475628877)
                    var onClick = composer.rememberedValue()
                    // Composer.Empty means nothing has been remembered yet, so only the first
                    // composition creates the SettingToggleAction (here over query, kind 9).
                    if (onClick == Composer.Empty) {
                        onClick = SettingToggleAction(query, 9)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard(
                        "Background pictures",
                        label,
                        modifier,
                        onClick = onClick as () -> Unit) }
                }
                else -> composer.skipToGroupEnd()
            }
            }
            else -> {
                when {
                (changed and 81) != 16 || !composer.skipping -> {
                    // Here query holds the chosen list and items is the state the click toggles
                    // (kind 10), the reverse of the roles in kind 0.
                    val label = "${(query.value as List<*>).size} chosen"
                    composer.startReplaceableGroup(-1475623861)
                    var onClick = composer.rememberedValue()
                    if (onClick == Composer.Empty) {
                        onClick = SettingToggleAction(items, 10)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard(
                        "Choose the pictures",
                        label,
                        modifier,
                        onClick = onClick as () -> Unit) }
                }
                else -> composer.skipToGroupEnd()
            }
            }
        }
    }
}
