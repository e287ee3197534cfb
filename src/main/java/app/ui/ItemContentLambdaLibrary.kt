/*
 * Dispatches on a kind number to the bodies behind ItemContentLambda's kinds 8 to 12, with every
 * input passed untyped and cast to what the chosen kind needs. Kind 8 measures and places one
 * child, and kind 10 adds a typeface span to text. Kinds 9, 11 and the fallback branch run inside
 * a Composer: they open replaceable groups, cache objects through rememberedValue and
 * updateRememberedValue, and close each group they open in reverse order. Passing arguments of the
 * wrong type for a kind fails at the first cast with ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.foundation.IndicationInstance
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.runtime.createCompositionCoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Transition
import androidx.compose.foundation.Indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.SuspendPointerInputElement
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import kotlin.jvm.internal.Lambda
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.showText

/**
 * The library-internal branches of [ItemContentLambda] (kinds 8 to 12: AnimatedVisibility's
 * measuring body, the indication modifier, a font span, the press gesture and the magnifier) and its
 * kind 8 constructor, moved here as they stand: they name library-internal lambdas and private
 * library classes, so they can't compile in the app; the libraries run their own.
 */
internal fun itemContentLambda(transition: Transition<*>) = ItemContentLambda(8, { visible: Boolean -> visible }, transition)

/**
 * kind picks the branch, and the other five parameters are reused per kind, so their names fit
 * only some branches; kind 10, for example, reads its range ends from composer and flags.
 */
@Suppress("UNCHECKED_CAST")
internal fun itemContentLambdaLibrary(kind: Int, first: Any?, second: Any?, scope: Any?, composer: Any?, flags: Any?): Any? =
    when (kind) {
        // first is the visibility predicate, second the Transition, scope the MeasureScope,
        // composer the child Measurable and flags its Constraints; the branch yields the
        // MeasureResult.
        8 -> {
            val measureScope = scope as MeasureScope
            val placeable = (composer as Measurable).measure(flags as Constraints)
            val size =
                if (measureScope.isLookingAhead) {
                    val targetState = (second as Transition<*>).targetState
                    if (!((first as Function1<Any?, Boolean>).invoke(targetState))) {
                        IntSize.Zero
                    } else {
                        IntSize(placeable.width, placeable.height)
                    }
                } else {
                    // The main pass always reports the child's measured size, even while the
                    // target is hidden.
                    IntSize(placeable.width, placeable.height)
                }
            // The child sits at the origin, and no alignment lines are passed on.
            measureScope.layout(size.width, size.height, emptyMap()) { placeable.place(0, 0) }
        }

        // first is an optional Indication and second the interaction source; the branch returns a
        // modifier that draws that indication.
        9 -> {
            composer as Composer
            composer.startReplaceableGroup(-353972293)
            // A null indication falls back to NoIndicationFallback's instance, so an instance
            // exists in every case.
            val indication = first as Indication?
            val instance =
                (@Composable {
                    (indication ?: NoIndicationFallback.instance)
                        .rememberUpdatedInstance(second as MutableInteractionSource)
                } as (Composer, Int) -> IndicationInstance)(composer, 0)
            composer.startReplaceableGroup(1157296644)
            val changed = composer.changed(instance)
            var remembered = composer.rememberedValue()
            // The modifier is rebuilt only when the instance changed since the last composition,
            // or when nothing is cached yet (Composer.Empty on the first pass). Otherwise
            // recomposition reuses the cached modifier.
            if (changed || remembered === Composer.Empty) {
                remembered = androidx.compose.foundation.IndicationModifier(instance)
                composer.updateRememberedValue(remembered)
            }
            composer.endReplaceableGroup()
            val modifier = remembered as androidx.compose.foundation.IndicationModifier
            // Closes the outer group opened at the top of the branch; starts and ends have to pair
            // in order to keep the composer's groups consistent.
            composer.endReplaceableGroup()
            modifier
        }

        // first is the Spannable, second the typeface resolver and scope the SpanStyle; composer
        // and flags give the start and end of the range.
        10 -> {
            val spanStyle = scope as SpanStyle
            val start = (composer as Number).toInt()
            val end = (flags as Number).toInt()
            // Unset fields fall back: weight to Normal, and style and synthesis to the raw values
            // 0 and 1. A style that sets only a font family therefore still resolves a typeface.
            val fontWeight = spanStyle.fontWeight ?: FontWeight.Normal
            val fontStyle = FontStyle(spanStyle.fontStyle?.value ?: 0)
            val fontSynthesis = FontSynthesis(spanStyle.fontSynthesis?.value ?: 1)
            val getTypefaceFor = second as (FontFamily?, FontWeight, FontStyle, FontSynthesis) -> Typeface
            val typeface = getTypefaceFor.invoke(spanStyle.fontFamily, fontWeight, fontStyle, fontSynthesis)
            (first as Spannable).setSpan(androidx.compose.ui.text.android.style.TypefaceSpan(typeface), start, end, 33)
            // The span is the only effect, so the branch yields Unit.
            Unit
        }

        // first is the press callback and second the interaction source; the branch returns a
        // pointer-input element for press gestures.
        11 -> {
            composer as Composer
            composer.startReplaceableGroup(-102778667)
            composer.startReplaceableGroup(773894976)
            composer.startReplaceableGroup(-492369756)
            val rememberedScope = composer.rememberedValue()
            val scopeHolder =
                if (rememberedScope === Composer.Empty) {
                    CompositionScopedCoroutineScopeCanceller(createCompositionCoroutineScope(EmptyCoroutineContext, composer))
                        .also { composer.updateRememberedValue(it) }
                } else {
                    rememberedScope
                }
            composer.endReplaceableGroup()
            val coroutineScope = (scopeHolder as CompositionScopedCoroutineScopeCanceller).coroutineScope
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-492369756)
            var remembered = composer.rememberedValue()
            // This state is created once and starts as null; it is shared by the effect and the
            // gesture handler.
            if (remembered === Composer.Empty) {
                remembered = mutableStateOf<Any?>(null, structuralEqualityPolicy())
                composer.updateRememberedValue(remembered)
            }
            composer.endReplaceableGroup()
            val pressState = remembered as MutableState<Any?>
            // Wrapping the callback in rememberUpdatedState lets the handler read the latest
            // callback without the element being rebuilt.
            val onPressUpdated = (@Composable { rememberUpdatedState(first as Function1<*, *>) } as (Composer, Int) -> State<Function1<*, *>>)(composer, 0)
            composer.startReplaceableGroup(-585649902)
            val interactionSource = second as MutableInteractionSource
            val changed = composer.changed(pressState) or composer.changed(interactionSource)
            var effect = composer.rememberedValue()
            // The effect object is rebuilt when the press state or the interaction source changes,
            // and it is cached otherwise.
            if (changed || effect === Composer.Empty) {
                effect = PressEffect(18, pressState, interactionSource)
                composer.updateRememberedValue(effect)
            }
            val disposeEffect = effect as DisposableEffectScope.() -> DisposableEffectResult
            composer.endReplaceableGroup()
            // The effect is keyed on the interaction source, so a new source disposes the old
            // effect and starts a new one.
            composer.call { DisposableEffect(interactionSource, disposeEffect) }
            val handler = PressGestureHandler(coroutineScope, pressState, interactionSource, onPressUpdated, null)
            // The element is keyed on the interaction source, so a different source gives a
            // different element.
            val element = SuspendPointerInputElement(key1 = interactionSource, pointerInputHandler = handler)
            composer.endReplaceableGroup()
            element
        }

        else -> {
            // Runs for every kind other than 8 to 11: first computes the target offset, and second
            // turns an offset getter into a modifier, which the branch returns.
            composer as Composer
            composer.startReplaceableGroup(759876635)
            composer.startReplaceableGroup(-1589795249)
            composer.startReplaceableGroup(-492369756)
            var it = composer.rememberedValue()
            if (it === Composer.Empty) {
                // The derived state is created once, and reading it recomputes the offset only
                // when the lambda's inputs change.
                it = derivedStateOf(first as () -> Offset)
                composer.updateRememberedValue(it)
            }

            composer.endReplaceableGroup()

            val state = it as State<Offset>
            composer.startReplaceableGroup(-492369756)
            var remembered = composer.rememberedValue()
            if (remembered === Composer.Empty) {
                // The Animatable starts at the current target and is cached, so its animated
                // position survives recomposition.
                remembered =
                    Animatable(
                        state.value,
                        androidx.compose.foundation.text.selection.UnspecifiedSafeOffsetVectorConverter,
                        androidx.compose.foundation.text.selection.OffsetDisplacementThreshold,
                    )

                composer.updateRememberedValue(remembered)
            }

            composer.endReplaceableGroup()

            val animatable = remembered as Animatable<Offset, *>
            // LaunchedEffect(Unit) starts MagnifierFollowEffect only once per entry into
            // composition, with the target state and the animatable.
            composer.call { LaunchedEffect(Unit, MagnifierFollowEffect(state, animatable, null) as suspend CoroutineScope.() -> Unit) }
            val animatedState = animatable.asState()
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(1714568984)
            // The getter is rebuilt only when the animated state object changes.
            val changed = composer.changed(animatedState)
            var getter = composer.rememberedValue()
            if (changed || getter === Composer.Empty) {
                getter = AnimatedValueGetter(animatedState, 5)
                composer.updateRememberedValue(getter)
            }

            val selected = getter as () -> Offset
            composer.endReplaceableGroup()
            // The modifier receives a getter instead of a fixed offset, so it reads the animated
            // position each time it asks.
            val modifier = (second as (() -> Offset) -> Modifier).invoke(selected)
            composer.endReplaceableGroup()
            modifier
        }
    }
