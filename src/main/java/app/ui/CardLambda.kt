/*
 * Holds the composable body of a channel card as a three-argument lambda whose second and third
 * arguments are the Composer and its changed flags. Each constructor records a kind and fills the
 * programme, enabled and extra fields, whose contents differ by kind. For kind 0, invoke emits one
 * centred column node. Inside it come an optional star, the channel logo, the channel name and,
 * when a programme is present, its start time and title. Every group the body starts is ended in
 * reverse order before it returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
@file:OptIn(androidx.compose.runtime.ExperimentalComposeApi::class, androidx.compose.runtime.InternalComposeApi::class, androidx.compose.foundation.ExperimentalFoundationApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)

package app.ui

import androidx.compose.foundation.background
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import kotlin.jvm.internal.Lambda

/**
 * Kind 0 draws a channel card; any other kind returns Unit (its library branch, the text field's
 * scroll modifier, is in CardLambdaLibrary.kt).
 */
class CardLambda : Lambda<Any?>, (Any?, Any?, Any?) -> Any? {
    /**
     * Kind 1 stores a scroll position and an interaction source; kind 0 stores a channel and a
     * programme, and only kind 0's values are read.
     */
    val kind: Int
    /**
     * Despite its name, holds the FreeChannel for kind 0 and the scroll position for kind 1.
     */
    val programme: Any?
    val enabled: Boolean
    /**
     * The programme now on air for kind 0, possibly null, or the interaction source for kind 1.
     */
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

    /**
     * Card constructor: enabled shows the star, the channel goes into programme, and the current
     * programme, if any, goes into extra.
     */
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
                // When the changed flags masked with 0x51 equal 16 and the composer is skipping,
                // the group's previous output is reused and nothing below runs.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A plain Modifier kept for the logo's padding, separate from the column's own
                    // modifier.
                    val base = Modifier
                    val modifier = Modifier.fillMaxSize()
                        .background(AppTheme.colors().surface.copy(alpha = 0.85f), RectangleShape)
                        .padding(8.dp)
                    val horizontal = Alignment.CenterHorizontally
                    val vertical = Arrangement.Center
                    // Opens the column's outer group; each start call here and below must be
                    // matched by an end call at the bottom.
                    composer.startReplaceableGroup(-483455358)
                    lateinit var measurePolicy: androidx.compose.ui.layout.MeasurePolicy
                    // The column centres its children both vertically and horizontally.
                    composer.call { measurePolicy = columnMeasurePolicy(vertical, horizontal) }
                    composer.startReplaceableGroup(-1323940314)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val content = materializerOf(modifier)
                    // Emitting a layout node needs an applier; without one, invalidApplier is
                    // called and the body aborts with an exception.
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    // On first composition a new layout node is created, and on recomposition the
                    // existing node is reused.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The compound key hash is written to the node only when the node is new or
                    // the remembered hash differs, so an unchanged hash costs no update.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, setKeyHash)
                    }
                    (content as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit).invoke(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    composer.startReplaceableGroup(-1346045496)
                    // The star appears only when enabled is true, and it sits in its own group so
                    // the number of children can change between compositions.
                    if (enabled) {
                        val starSize = 11.sp
                        composer.call { Text("\u2b50", fontSize = starSize) }
                    }
                    composer.endReplaceableGroup()
                    val channel = programme as FreeChannel
                    val logoUrl = channel.logo
                    val current = extra as IptvProgramme?
                    composer.call {
                        // The logo is 52 with no programme and 40 when one is shown, leaving room
                        // for the extra text line.
                        StationImages.logo(
                            logoUrl,
                            if (current == null) 52f else 40f,
                            base.padding(vertical = 2.dp)
                        )
                    }
                    val nameColor = Color.White
                    val nameSize = 13.sp
                    val nameWeight = FontWeight.Medium
                    // The name gets two lines when there is no programme and one line when there
                    // is; longer names end in an ellipsis.
                    val maxLines = if (current == null) 2 else 1
                    val centred = TextAlign.Center
                    composer.call {
                        Text(
                            channel.name, color = nameColor, fontSize = nameSize, fontWeight = nameWeight,
                            textAlign = centred, overflow = TextOverflow.Ellipsis, maxLines = maxLines
                        )
                    }
                    // The programme line, its start time from formatClock followed by its title,
                    // is emitted only when a programme is present.
                    composer.startReplaceableGroup(-1346033510)
                    if (current != null) {
                        composer.call {
                            Text(
                                formatClock(current.start) + " " + current.title, color = AppTheme.colors().secondaryText,
                                fontSize = 11.sp, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 2
                            )
                        }
                    }
                    composer.endReplaceableGroup()
                    // Closes the content group, then the node, then the two outer groups; any
                    // other order would leave the composer's groups unbalanced.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                // Returns Unit whether the body ran or was skipped.
                return Unit
            }
            // Any other kind was foundation's own textFieldScrollable modifier, moved to
            // CardLambdaLibrary.kt; the library runs its own copy.
            else -> return Unit
        }
    }
}
