@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
@file:OptIn(androidx.compose.runtime.ExperimentalComposeApi::class, androidx.compose.runtime.InternalComposeApi::class, androidx.compose.foundation.ExperimentalFoundationApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)

package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.TextFieldScrollerPosition
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import androidx.compose.ui.unit.LayoutDirection
import kotlin.jvm.internal.Lambda

/**
 * Kind 0 draws a channel card; any other kind returns the result of the call on the scroll state.
 */
class CardLambda : Lambda<Any?>, (Any?, Any?, Any?) -> Any? {
    val kind: Int
    /**
     * For kind 0 this holds the FreeChannel and extra holds the current programme. For kind 1 it
     * holds the scroll state and extra holds the interaction source.
     */
    val programme: Any?
    val enabled: Boolean
    val extra: Any?

    constructor(
        scrollState: TextFieldScrollerPosition,
        enabled: Boolean,
        interactionSource: MutableInteractionSource
    ) : super(3) {
        kind = 1
        this.programme = scrollState
        this.enabled = enabled
        this.extra = interactionSource
    }

    constructor(
        enabled: Boolean,
        channel: FreeChannel,
        programme: IptvProgramme?
    ) : super(3) {
        kind = 0
        this.enabled = enabled
        this.programme = channel
        this.extra = programme
    }

    override fun invoke(
        o1: Any?,
        o2: Any?,
        o3: Any?
    ): Any? {
        when (kind) {
            0 -> {
                // Card body: optional star, channel logo, channel name and the programme on air.
                val composer = o2 as Composer
                val changed = (o3 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val base = Modifier
                    val modifier = Modifier.fillMaxSize()
                        .background(AppTheme.colors().surface.copy(alpha = 0.85f), RectangleShape)
                        .padding(8.dp)
                    val horizontal = Alignment.CenterHorizontally
                    val vertical = Arrangement.Center
                    composer.startReplaceableGroup(-483455358)
                    lateinit var measurePolicy: androidx.compose.ui.layout.MeasurePolicy
                    composer.call { measurePolicy = columnMeasurePolicy(vertical, horizontal) }
                    composer.startReplaceableGroup(-1323940314)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val content = materializerOf(modifier)
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, setKeyHash)
                    }
                    (content as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit).invoke(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    composer.startReplaceableGroup(-1346045496)
                    // The star is drawn only when enabled is true.
                    if (enabled) {
                        val starSize = 11.sp
                        composer.call { Text("\u2b50", fontSize = starSize) }
                    }
                    composer.endReplaceableGroup()
                    val channel = programme as FreeChannel
                    val logoUrl = channel.logoUrl
                    // With no programme the logo is 52 and the name may take 2 lines. With a
                    // programme the logo is 40 and the name takes 1 line, leaving room below.
                    val current = extra as IptvProgramme?
                    ChannelLogo(
                        logoUrl,
                        if (current == null) 52 else 40,
                        base.padding(vertical = 2.dp),
                        composer,
                        384,
                        0
                    )
                    val nameColor = Color.White
                    val nameSize = 13.sp
                    val nameWeight = FontWeight.Medium
                    val maxLines = if (current == null) 2 else 1
                    val centred = TextAlign.Center
                    composer.call {
                        Text(
                            channel.name, color = nameColor, fontSize = nameSize, fontWeight = nameWeight,
                            textAlign = centred, overflow = TextOverflow.Ellipsis, maxLines = maxLines
                        )
                    }
                    composer.startReplaceableGroup(-1346033510)
                    // The programme line is the start time followed by the title, wrapped to at
                    // most two lines.
                    if (current != null) {
                        composer.call {
                            Text(
                                formatClock(current.start) + " " + current.title, color = AppTheme.colors().secondaryText,
                                fontSize = 11.sp, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 2
                            )
                        }
                    }
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                return Unit
            }
            else -> {
                val composer = o2 as Composer
                composer.startReplaceableGroup(805428266)
                val rtl = composer.consume(LocalLayoutDirection) == LayoutDirection.Rtl
                val state = programme as TextFieldScrollerPosition
                // Only a horizontal layout in right-to-left is not reversed. Horizontal with Rtl
                // gives false; horizontal with Ltr, or any vertical layout, gives true.
                val reverse = state.orientation == Orientation.Vertical || !rtl
                composer.startReplaceableGroup(753734506)
                val stateChanged = composer.changed(state)
                var onDelta = composer.rememberedValue()
                val empty = Composer.Empty
                // The handler is rebuilt when the state changes or nothing has been remembered
                // yet.
                if (stateChanged || onDelta == empty) {
                    onDelta = { delta: Float ->
                        val newOffset = state.offset + delta
                        val consumed = when {
                            newOffset > state.maximum -> state.maximum - state.offset
                            newOffset < 0f -> -state.offset
                            else -> delta
                        }
                        state.offset += consumed
                        consumed
                    }
                    composer.updateRememberedValue(onDelta)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-180460798)
                lateinit var latestOnDelta: androidx.compose.runtime.State<Any?>
                composer.call { latestOnDelta = rememberUpdatedState(onDelta) }
                composer.startReplaceableGroup(-492369756)
                var scrollable = composer.rememberedValue()
                // This is created on first use only and, unlike the handler, is not keyed on the
                // state.
                if (scrollable == empty) {
                    val delta = ScrollDeltaLambda(latestOnDelta, 5)
                    val created = ScrollableState(delta)
                    composer.updateRememberedValue(created)
                    scrollable = created
                }
                composer.endReplaceableGroup()
                val scrollableState = scrollable as ScrollableState
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(511388516)
                val dependenciesChanged = composer.changed(scrollableState) or composer.changed(state)
                var connection = composer.rememberedValue()
                // The connection is rebuilt when either the scrollable state or the scroll state
                // changes.
                if (dependenciesChanged || connection == empty) {
                    connection = u.j0_2(scrollableState, state)
                    composer.updateRememberedValue(connection)
                }
                composer.endReplaceableGroup()
                val result = Modifier.scrollable(
                    connection as ScrollableState,
                    state.orientation,
                    null,
                    enabled && state.maximum != 0.0f,
                    reverse,
                    null,
                    extra as MutableInteractionSource
                )
                composer.endReplaceableGroup()
                return result
            }
        }
    }
}
