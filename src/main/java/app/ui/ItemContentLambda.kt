/*
 * Builds the composable bodies of several settings rows in one Function3 class, picking the body
 * by the integer kind and reading its inputs from the untyped first and second fields. Each branch
 * casts composer to Composer and flags to Int. It then either draws its content or calls
 * skipToGroupEnd when the composer is skipping and the masked flags match. Branches that hold
 * callbacks or loaded data keep them as remembered values inside replaceable groups, so the value
 * is cached in the slot table and reused on later recompositions. Every branch returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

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
import app.ui.GuideParser2.withFocusGroup
import androidx.compose.material3.Text
import androidx.compose.ui.unit.sp

/**
 * The type of first and second depends on kind and each branch casts them, so passing the wrong
 * types for a kind throws ClassCastException during composition.
 */
class ItemContentLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Lambda<Any?>(3),
    Function3<Any?, Any?, Any?, Any?> {

    /**
     * Only kind 6 reads scope, as its inner content lambda; kinds outside 0 to 7 do nothing.
     */
    override fun invoke(
        scope: Any?,
        composer: Any?,
        flags: Any?,
    ): Any? =
        when (kind) {
            0 -> {
                composer as Composer
                val changedFlags = (flags as Number).toInt()
                // The body is skipped only when the composer is skipping and flags masked with 81
                // equal exactly 16; for example flags 17 give 17 and 81 equal to 17, so the card
                // is drawn.
                if (changedFlags and 81 != 16 || !composer.skipping) {
                    val cam = first as CameraConfig
                    // Compares the globally selected camera id with this card's camera, so both
                    // the label and the click action switch between opening and closing the corner
                    // view.
                    val watchingThis = CameraSetupStore.selectedCamera.value == cam.cameraId
                    val full =
                        if (watchingThis) {
                            "✕  Close ${cam.cameraName}'s corner view"
                        } else {
                            "📺  Keep ${cam.cameraName} in the corner"
                        }
                    val modifier = Modifier.fillMaxWidth(1.0f)
                    composer.startReplaceableGroup(-1297705217)
                    // Using or rather than || means both changed checks run on every pass, not
                    // just the first.
                    val changed = composer.changed(watchingThis) or composer.changed(cam)
                    var onCornerClick = composer.rememberedValue()
                    // A new click handler is built on first composition, when the slot holds
                    // Composer.Empty, or when watchingThis or cam changed; otherwise the cached
                    // handler is reused.
                    if (changed || onCornerClick === Composer.Empty) {
                        // second is only read when a handler is built, and for kind 0 it must be a
                        // MutableState.
                        val cornerState = second as MutableState<*>
                        onCornerClick = DispatchLambda3(watchingThis, cam, cornerState, 1)
                        composer.updateRememberedValue(onCornerClick)
                    }
                    val onClick = onCornerClick as () -> Unit
                    composer.endReplaceableGroup()

                    composer.call { optionCard(full, null, modifier, onClick = onClick) }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            1 -> {
                composer as Composer
                val changedFlags = (flags as Number).toInt()
                if (changedFlags and 81 != 16 || !composer.skipping) {
                    // first is the card's modifier and second its close action; nothing is
                    // remembered here, so no replaceable group is needed.
                    val onClose = second as () -> Unit
                    composer.call { optionCard("Close", null, first as Modifier, onClick = onClose) }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            2 -> {
                composer as Composer
                val changedFlags = (flags as Number).toInt()
                if (changedFlags and 81 != 16 || !composer.skipping) {
                    val header = first as Function3<String, Composer, Int, Any?>
                    val adult = second as MutableState<*>
                    // The header is given the composer and a fixed 48 as its flags, and its title
                    // follows the current value of the adult state.
                    header.invoke(
                        if (adult.value as Boolean) "TABS THIS ADULT CAN USE" else "TABS THIS PROFILE CAN USE",
                        composer,
                        48,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            3 -> {
                composer as Composer
                val changedFlags = (flags as Number).toInt()
                if (changedFlags and 81 != 16 || !composer.skipping) {
                    val ui = first as LauncherSettings
                    val promptUi = second as () -> Unit
                    // The stored weather place becomes the card's detail line, and the callback
                    // from second runs on click.
                    composer.call { optionCard("Weather location", ui.weatherPlace, onClick = promptUi) }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            4 -> {
                composer as Composer
                val changedFlags = (flags as Number).toInt()
                if (changedFlags and 81 != 16 || !composer.skipping) {
                    val onClick = first as () -> Unit
                    composer.startReplaceableGroup(1731495)
                    var remembered = composer.rememberedValue()
                    // The config is read from Preferences only while the slot is empty and no
                    // change key is checked, so the value read on first composition is kept as
                    // long as this slot stays in composition.
                    if (remembered === Composer.Empty) {
                        val context = second as Context
                        remembered = Preferences(context).getDdnsConfig()
                        composer.updateRememberedValue(remembered)
                    }
                    val cfg = remembered as DdnsConfig
                    composer.endReplaceableGroup()

                    // A disabled config and a blank host both show Off; for example, enabled with
                    // host " " still shows Off.
                    val detail = if (cfg.enabled && cfg.host.isNotBlank()) cfg.host else "Off"
                    composer.call { optionCard(
                        "Internet access (free hostname)",
                        detail,
                        Modifier.width(620.dp),
                        onClick = onClick) }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            5 -> {
                composer as Composer
                val changedFlags = (flags as Number).toInt()
                if (changedFlags and 81 != 16 || !composer.skipping) {
                    val ui = first as LauncherSettings
                    val refreshKey = ui.signInAlerts
                    composer.startReplaceableGroup(1822575)
                    // signInAlerts acts as a refresh key, and any change to it reloads the sign-in
                    // list on this pass.
                    val changed = composer.changed(refreshKey)
                    var remembered = composer.rememberedValue()
                    if (changed || remembered === Composer.Empty) {
                        val context = second as Context
                        // Only the first four entries from loadSignIns are kept.
                        remembered = SignInLog.loadSignIns(Preferences(context)).take(4)
                        composer.updateRememberedValue(remembered)
                    }
                    val recent = remembered as List<Any?>
                    composer.endReplaceableGroup()

                    composer.call { showText(
                        if (recent.isEmpty()) {
                            "No sign-ins to the web page yet."
                        } else {
                            // Each entry becomes one line through SignInFormat.toLine, so four
                            // sign-ins give four lines joined by newlines.
                            recent.joinToString(separator = "\n", transform = SignInFormat.toLine)
                        }) }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            6 -> {
                val inner = scope as Function2<Composer, Int, Any?>
                composer as Composer
                var changedFlags = (flags as Number).toInt()
                // When the low bits carry no information about inner, they are filled in here: 4
                // if the inner lambda instance changed, 2 if not.
                if (changedFlags and 14 == 0) {
                    changedFlags = changedFlags or if (composer.changedInstance(inner)) 4 else 2
                }

                // With mask 91 a skip needs exactly 18; for example flags 0 with an unchanged
                // inner become 2, and 2 and 91 is 2, so the body still runs.
                if (changedFlags and 91 != 18 || !composer.skipping) {
                    composer.startReplaceableGroup(-1279335870)
                    // Placeholder text is shown only while the field is empty
                    if ((first as String).isEmpty()) {
                        val color = AppTheme.colors().secondaryText
                        val fontSize = 18.sp
                        composer.call { Text(
                            second as String,
                            color = color,
                            fontSize = fontSize,
                        ) }
                    }

                    composer.endReplaceableGroup()

                    // Only the bits under mask 14, which hold the result worked out for inner, are
                    // passed on to it.
                    inner.invoke(composer, changedFlags and 14)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            7 -> {
                composer as Composer
                val changedFlags = (flags as Number).toInt()
                if (changedFlags and 81 != 16 || !composer.skipping) {
                    val selected = second as MutableState<String>
                    // An empty selection marks the automatic option as the active one, so its card
                    // shows a check mark.
                    val noChoiceYet = (selected.value).isEmpty()
                    lateinit var modifier: Modifier
                    // The modifier is assigned to the lateinit inside composer.call, before its
                    // first use below.
                    composer.call { modifier = Modifier.fillMaxWidth(1.0f).withFocusGroup() }
                    composer.startReplaceableGroup(-533530377)
                    val choose = first as Function1<*, *>
                    val changed = composer.changed(choose)
                    var remembered = composer.rememberedValue()
                    // The action is rebuilt only when choose changes or the slot is empty;
                    // selected is not a key, so a different MutableState in second keeps the old
                    // action until choose changes.
                    if (changed || remembered === Composer.Empty) {
                        remembered = AutomaticChoiceAction(choose as (String) -> Unit, selected, 4)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.endReplaceableGroup()

                    composer.call { optionCard(
                        "Automatic (best available)",
                        if (noChoiceYet) {
                            "✔"
                        } else {
                            null
                        },
                        modifier,
                        onClick = onClick) }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Kinds 8 to 12 are library-internal lambdas moved to ItemContentLambdaLibrary.kt;
            // the libraries run their own.
            else -> Unit
        }
}
