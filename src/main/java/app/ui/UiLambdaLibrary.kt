@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize

// UiLambda's old else branch, moved here as it was: compose-foundation's text-field magnifier
// (textFieldMagnifier's composed body), whose two lambdas (SelectionLambda 14, the magnifier
// centre, and ModifierLambda 12, the platform magnifier) are library-internal. The library runs
// its own copy.

/** The else branch: [captured] is the TextFieldSelectionManager, p1 the modifier, p2 the composer. */
@Suppress("UNCHECKED_CAST")
internal fun uiLambdaElse(captured: Any?, p1: Any?, p2: Any?): Any? = run {
    val modifier = p1 as Modifier
    val composer = p2 as Composer
    composer.startReplaceableGroup(1980580247)
    val density = composer.consume(LocalDensity) as Density
    composer.startReplaceableGroup(-492369756)
    var remembered = composer.rememberedValue()
    // The size state is created once, starting at IntSize(0L), and is kept across
    // recompositions.
    if (remembered === Composer.Empty) {
        remembered = mutableStateOf(IntSize(0L), structuralEqualityPolicy())
        composer.updateRememberedValue(remembered)
    }
    composer.endReplaceableGroup()
    val sizeState = remembered as MutableState<Any?>
    val manager = captured as TextFieldSelectionManager
    val center = SelectionLambda(14, manager, sizeState)
    composer.startReplaceableGroup(-753410549)
    val changed = composer.changed(sizeState) or composer.changed(density)
    var sizeCallback = composer.rememberedValue()
    // The callback is rebuilt only when sizeState or density changes, so unrelated
    // recompositions reuse it.
    if (changed || sizeCallback === Composer.Empty) {
        sizeCallback = { size: DpSize -> sizeState.value = with(density) { IntSize(size.width.roundToPx(), size.height.roundToPx()) } }
        composer.updateRememberedValue(sizeCallback)
    }
    val onSizeChanged = sizeCallback as Function1<*, *>
    composer.endReplaceableGroup()
    val factory = ModifierLambda(12, center, onSizeChanged)
    val composed = modifier.composed(NoInspectorInfo, factory)
    composer.endReplaceableGroup()
    composed
}
