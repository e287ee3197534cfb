/*
 * Renders one of three rows of a lazy list for a hostname-service setting, chosen by kind. Kind 0
 * is a text field whose hint includes settings.hostHint, kind 1 is a field labelled with
 * settings.secretLabel, and any other kind is a card showing settings.name. Each branch remembers
 * its handler once, inside its own keyed group. Both text fields read the single hostnameState
 * they are given.
 */
package app.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.input.ImeAction

class HostnameItem(
    private val settings: DdnsProvider,
    private val hostnameState: MutableState<String>,
    private val kind: Int
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(
        item: LazyItemScope,
        composer: Composer,
        flags: Int
    ) {
        // The row is skipped only when flags and 81 equal 16 and the composer is skipping. For
        // example, flags 16 while skipping jumps to the group end, but flags 17 composes, because
        // 17 and 81 give 17.
        when (this.kind) {
            0 -> {
                if ((flags and 81) != 16 || !composer.skipping) {
                    val value = hostnameState.value
                    composer.startReplaceableGroup(-861759706)
                    var onValueChange = composer.rememberedValue()
                    // The setter is created on the first composition and never rebuilt, so it
                    // keeps the hostnameState captured then even if a later instance passes
                    // another one.
                    if (onValueChange === Composer.Empty) {
                        onValueChange = StateSetter(hostnameState as MutableState<Any?>, 28)
                        composer.updateRememberedValue(onValueChange)
                    }
                    composer.endReplaceableGroup()
                    // The width is fixed at 620 dp, as in the other two rows.
                    composer.call { GuideParser2.hintTextField(
                        value,
                        onValueChange as (String) -> Unit,
                        "Hostname, e.g. ${this.settings.hostHint}",
                        Modifier.width(620.dp)
                    ) }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                if ((flags and 81) != 16 || !composer.skipping) {
                    val value = hostnameState.value
                    composer.startReplaceableGroup(-861752376)
                    var onValueChange = composer.rememberedValue()
                    if (onValueChange === Composer.Empty) {
                        onValueChange = StateSetterLambda(hostnameState as MutableState<Any?>, 0)
                        composer.updateRememberedValue(onValueChange)
                    }
                    composer.endReplaceableGroup()
                    // Passes the negation of secretIsUrl and ImeAction.Done as extra arguments;
                    // the kind 0 field leaves these at hintTextField's defaults.
                    composer.call { GuideParser2.hintTextField(
                        value,
                        onValueChange as (String) -> Unit,
                        this.settings.secretLabel,
                        Modifier.width(620.dp),
                        !this.settings.secretIsUrl,
                        ImeAction.Done
                    ) }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if ((flags and 81) != 16 || !composer.skipping) {
                    val name = this.settings.name
                    val modifier = Modifier.width(620.dp)
                    // Each branch uses its own group key, which keeps its remembered handler
                    // separate from the other branches'.
                    composer.startReplaceableGroup(-861769815)
                    var onClick = composer.rememberedValue()
                    if (onClick === Composer.Empty) {
                        onClick = SettingAction(hostnameState as MutableState<Any?>, 1)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    // The card's title is fixed; only its second line follows settings.name.
                    composer.call { GuideParser2.optionCard(
                        "Hostname service",
                        name,
                        modifier,
                        onClick = onClick as () -> Unit
                    ) }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
