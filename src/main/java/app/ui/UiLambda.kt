/*
 * Dispatches on caseId to one of twelve bodies, each taking its input from captured, so one
 * Function3 class serves many composable lambdas and one measure lambda. Cases 0 to 4 and 6 to 8
 * skip on unchanged flags or else emit text, cards, headers or a gallery page through
 * composer.call. Case 5 emits a Box node by driving groups and the node lifecycle directly, and
 * case 9 writes a materialized modifier onto a node. Case 11 remembers a resolved style, font and
 * TextFieldSize, then returns a layout modifier whose measure step is case 10 reading that size.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.ui

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.TextFieldSize
import androidx.compose.foundation.text.computeSizeForDefaultText
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.resolveDefaults
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.ui.GuideParser2.optionCard

/**
 * captured is the only state an instance holds and caseId never changes, so each instance always
 * runs the same body; case 11 builds one with caseId 10 around its TextFieldSize.
 */
class UiLambda(
    val captured: Any?,
    val caseId: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Most cases ignore p1 and read p2 as the composer and p3 as the changed flags. Case 10
     * instead takes a measure scope, a measurable and constraints. Any caseId outside 0 to 11
     * returns Unit (its library branch is in UiLambdaLibrary.kt).
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (caseId) {
        0 -> run {
            val composer = p2 as Composer
            // With the 0x51 mask, changed = 16 may skip, while changed = 17 (bit 0 set) gives 17
            // and always recomposes; the same test recurs in cases 1 to 7.
            val changed = (p3 as Number).toInt()
            // Skip when the inputs are unchanged and the composer allows skipping.
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val timestampHolder = captured as CrashEntry
                // SimpleDateFormat formats in the device's default time zone with UK month names,
                // and a new formatter is built each time this body runs.
                val stamp = SimpleDateFormat("d MMM HH:mm:ss", Locale.UK)
                    .format(Date(timestampHolder.time))
                composer.call { Text(stamp, color = AppTheme.colors().secondaryText, fontSize = 15.sp) }
            }
            Unit
        }

        1 -> run {
            val composer = p2 as Composer
            val changed = (p3 as Number).toInt()
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val launcher = captured as ManagedActivityResultLauncher<String, *>
                // The click asks for READ_EXTERNAL_STORAGE through the captured launcher, whose
                // own callback receives the result.
                composer.call { optionCard(
                    "Allow access to USB files", "\ud83d\udd13", onClick = { launcher.launch(android.Manifest.permission.READ_EXTERNAL_STORAGE) },
                ) }
            }
            Unit
        }

        2 -> run {
            val composer = p2 as Composer
            val changed = (p3 as Number).toInt()
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val folder = captured as NetShare
                // The folder name from the captured NetShare is inserted directly into the
                // heading.
                composer.call { Text(
                    "Choose a folder in ${folder.name}", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Medium,
                ) }
            }
            Unit
        }

        3 -> run {
            val composer = p2 as Composer
            val changed = (p3 as Number).toInt()
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val shortcut = captured as Shortcut
                // Icon and title are joined by two spaces, and SectionHeader gets null as its
                // second argument.
                val label = "${shortcut.icon}  ${shortcut.title}"
                composer.call { SectionHeader(label, null) }
            }
            Unit
        }

        4 -> run {
            val composer = p2 as Composer
            val changed = (p3 as Number).toInt()
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Locale.ROOT keeps the uppercase form independent of the device language.
                val categoryName = (captured as InfoSection).name.uppercase(Locale.ROOT)
                composer.call { Text(
                    categoryName, Modifier.padding(top = 12.0F.dp),
                    AppTheme.colors().secondaryText, 15.sp, letterSpacing = 1.5.sp,
                ) }
            }
            Unit
        }

        5 -> run {
            val composer = p2 as Composer
            val changed = (p3 as Number).toInt()
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val fill: Modifier = Modifier.fillMaxSize()
                // Box layout with the full-size image and an optional lock badge.
                composer.startReplaceableGroup(733328855)
                lateinit var measurePolicy: MeasurePolicy
                // lateinit is needed because the policy is assigned inside the call lambda; it
                // must be set before the Updater write below reads it.
                composer.call { measurePolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false) }
                composer.startReplaceableGroup(-1323940314)
                // The key hash and local map are read before the node starts, so they describe
                // this position in the composition.
                val keyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalMap
                val constructor = ComposeUiNode.Constructor
                // The materializer is built now but only run at the content call, after the node
                // exists, to set the fillMaxSize modifier on it.
                val content = materializerOf(fill)
                // Emitting the box needs an applier of type Applier. With any other applier,
                // composition stops here.
                if (composer.applier !is Applier<*>) {
                    invalidApplier()
                    throw NullPointerException()
                }
                composer.startReusableNode()
                // While inserting, a fresh node is created; on recomposition the existing node at
                // this slot is reused.
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                // keyHash is written only when composer.inserting is set or the stored value differs, so
                // an unchanged key causes no write.
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    composer.updateRememberedValue(keyHash)
                    composer.apply(keyHash, setKeyHash)
                }
                composer.call { content(SkippableUpdater<ComposeUiNode>(composer)) }
                composer.startReplaceableGroup(2058660585)
                val boxScope = BoxScopeInstance
                val appInfo = captured as AppEntry
                // The Android bitmap is wrapped anew each time this body runs.
                val painter = appInfo.image.asImageBitmap()
                composer.call { Image(painter, appInfo.label, fill, contentScale = ContentScale.Crop) }
                composer.startReplaceableGroup(101996726)
                // The badge is emitted only when the set provided through Locals.lockedIds
                // contains this app's packageName; group 101996726 wraps that conditional output.
                if ((composer.consume(Locals.lockedIds) as Set<*>).contains(appInfo.packageName)) {
                    composer.call { Text(
                        "\ud83d\udd12",
                        with(boxScope) { Modifier.align(Alignment.TopEnd) }.padding(4.0F.dp)
                            .background(Color.Black.copy(alpha = 0.55F), CircleShape)
                            .padding(horizontal = 5.0F.dp, vertical = 2.0F.dp),
                        fontSize = 14.sp,
                    ) }
                }
                // These ends close, in order, groups 101996726 and 2058660585, the node, then
                // -1323940314 and 733328855.
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                composer.endNode()
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
            }
            Unit
        }

        6 -> run {
            val composer = p2 as Composer
            val changed = (p3 as Number).toInt()
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val provider = captured as DdnsProvider
                // The provider's site is spliced into the sentence as given.
                composer.call { InfoText("Make a free account at " + provider.site + ", then fill in the details below.") }
            }
            Unit
        }

        7 -> run {
            val composer = p2 as Composer
            val changed = (p3 as Number).toInt()
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val status = captured as DdnsConfig
                composer.call { InfoText("Last address sent to the hostname service: " + status.lastIp) }
            }
            Unit
        }

        8 -> run {
            // Here p1 carries the page index, so the flags hold a state for it in bits 0xe.
            val page = (p1 as Number).toInt()
            val composer = p2 as Composer
            val changed = (p3 as Number).toInt()
            // When bits 0xe of changed are clear, the page argument's state is filled in from
            // composer.changed(page): 4 if true, 2 if false. For example, changed = 16 with e false
            // gives 18 and may skip. With e true it gives 20, and 20 and 0x5b = 16 forces
            // recomposition.
            val dirty = if ((changed and 0xe) == 0) changed or (if (composer.changed(page)) 4 else 2) else changed
            if ((dirty and 0x5b) == 18 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // A page outside the list, or a null element, draws nothing for that page.
                val item = (captured as List<*>).getOrNull(page) as GalleryItem?
                if (item != null) {
                    val fill: Modifier = Modifier.fillMaxSize()
                    composer.call { GalleryPage(item.content, fill) }
                }
            }
            Unit
        }

        9 -> run {
            // p1 wraps the composer of the node being built, while p2 is the surrounding composer
            // used for the key hash and for materializing captured against current locals.
            val nodeComposer = (p1 as SkippableUpdater<*>).composer
            val composer = p2 as Composer
            val keyHash = composer.compoundKeyHash
            val modifier = composer.materialize(captured as Modifier)
            nodeComposer.startReplaceableGroup(509942095)
            Updater<ComposeUiNode>(nodeComposer).set(modifier, ComposeUiNode.SetModifier)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // Same write-on-change rule as the box's key hash, but checked in nodeComposer's
            // slots.
            if (nodeComposer.inserting || nodeComposer.rememberedValue() != keyHash) {
                nodeComposer.updateRememberedValue(keyHash)
                nodeComposer.apply(keyHash, setKeyHash)
            }
            nodeComposer.endReplaceableGroup()
            Unit
        }

        10 -> run {
            val measureScope = p1 as MeasureScope
            val measurable = p2 as Measurable
            val constraints = p3 as Constraints
            // IntSize packs width in the upper 32 bits and height in the lower 32, which the shift
            // and mask below unpack.
            val packed = (captured as TextFieldSize).minSize.packedValue

            // Raise the minimum width and height to the stored size, kept within the incoming bounds.
            val minWidth = (packed shr 32).toInt().coerceIn(constraints.minWidth, constraints.maxWidth)
            // For a stored 200 by 40 under width bounds 0 to 150 and height bounds 0 to Infinity,
            // the minimum becomes 150 wide and 40 high.
            val minHeight = (packed and 0xffffffffL).toInt().coerceIn(constraints.minHeight, constraints.maxHeight)

            // The child is measured once, as layout requires, and the layout then takes exactly
            // its resulting size.
            val placeable = measurable.measure(constraints.copy(minWidth = minWidth, minHeight = minHeight))
            val width = placeable.width
            val height = placeable.height
            // Since the layout is exactly as wide as the placeable, placeRelative at 0, 0 lands at
            // the origin in either layout direction.
            val placement: Placeable.PlacementScope.() -> Unit = { placeable.placeRelative(0, 0) }
            measureScope.layout(width, height, emptyMap(), placement)
        }

        11 -> run {
            val composer = p2 as Composer
            // Group 1582736677 spans the whole body and is closed just before the modifier is
            // returned.
            composer.startReplaceableGroup(1582736677)
            val density = composer.consume(LocalDensity) as Density
            val fontResolver = composer.consume(LocalFontFamilyResolver) as FontFamily.Resolver
            val layoutDirection = composer.consume(LocalLayoutDirection) as LayoutDirection
            composer.startReplaceableGroup(511388516)
            val style = captured as TextStyle
            // Non-short-circuit or makes both changed calls run, so each records its current value
            // even when the first already reports a change.
            val styleChanged = composer.changed(style) or composer.changed(layoutDirection)
            var resolved = composer.rememberedValue()
            // The resolved style is rebuilt when style or layoutDirection changed, or when the
            // slot still holds Composer.Empty.
            if (styleChanged || resolved === Composer.Empty) {
                // resolveDefaults fills unset style fields for the given layout direction.
                resolved = resolveDefaults(style, layoutDirection)
                composer.updateRememberedValue(resolved)
            }
            composer.endReplaceableGroup()
            val resolvedStyle = resolved as TextStyle
            composer.startReplaceableGroup(511388516)
            // Also via or: resolver and resolved style are both recorded, and resolve runs again
            // when either changed.
            val fontChanged = composer.changed(fontResolver) or composer.changed(resolvedStyle)
            var font = composer.rememberedValue()
            if (fontChanged || font === Composer.Empty) {
                val spanStyle = resolvedStyle.spanStyle
                // Unset span values fall back to FontWeight.Normal for weight, 0 for style and 1 for
                // synthesis.
                val weight = spanStyle.fontWeight ?: FontWeight.Normal
                val fontStyle = spanStyle.fontStyle?.value ?: 0
                val fontSynthesis = spanStyle.fontSynthesis?.value ?: 1
                // The resolver returns a State whose value is read below as the typeface.
                font = (fontResolver as FontFamilyResolverImpl).resolve(spanStyle.fontFamily, weight, FontStyle(fontStyle), FontSynthesis(fontSynthesis))
                composer.updateRememberedValue(font)
            }
            composer.endReplaceableGroup()
            val fontState = font as State<Any>
            composer.startReplaceableGroup(-492369756)
            var holder = composer.rememberedValue()
            // With no keys, the holder is created once per slot and later only mutated in place,
            // so case 10 keeps reading the same instance.
            if (holder === Composer.Empty) {
                // The typeface is read from the font State at creation so the holder starts with
                // the current value.
                val typeface = fontState.value
                val newHolder = TextFieldSize(layoutDirection, density, fontResolver, style, typeface)
                holder = newHolder
                newHolder.layoutDirection = layoutDirection
                newHolder.density = density
                newHolder.fontFamilyResolver = fontResolver
                newHolder.resolvedStyle = style
                newHolder.typeface = typeface
                newHolder.minSize = IntSize(computeSizeForDefaultText(style, density, fontResolver))
                composer.updateRememberedValue(holder)
            }
            composer.endReplaceableGroup()
            val minSize = holder as TextFieldSize
            // typeface is read from fontState on each run so a changed value reaches the
            // comparison below; layoutDirection is compared by identity, the other inputs by
            // equals.
            val typeface = fontState.value
            // Recompute the default text size when any of its inputs changed.
            if (layoutDirection !== minSize.layoutDirection || density != minSize.density || fontResolver != minSize.fontFamilyResolver ||
                resolvedStyle != minSize.resolvedStyle || typeface != minSize.typeface
            ) {
                minSize.layoutDirection = layoutDirection
                minSize.density = density
                minSize.fontFamilyResolver = fontResolver
                minSize.resolvedStyle = resolvedStyle
                minSize.typeface = typeface
                minSize.minSize = IntSize(computeSizeForDefaultText(resolvedStyle, density, fontResolver))
            }
            // Case 10 reads minSize.minSize each time it measures, so a refreshed size here applies
            // without changing the holder.
            val finalModifier = Modifier.layout(UiLambda(minSize, 10) as MeasureScope.(Measurable, Constraints) -> MeasureResult)
            // This end closes group 1582736677; the three inner groups were closed at their own
            // ends.
            composer.endReplaceableGroup()
            finalModifier
        }

        // Any other caseId was the library's text-field magnifier modifier, moved to
        // UiLambdaLibrary.kt; the library runs its own copy.
        else -> Unit
    }
}
