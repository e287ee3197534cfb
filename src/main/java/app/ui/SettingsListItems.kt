/*
 * Draws one settings row from a shared MutableState, choosing the row by the fixed index given at
 * construction, as a three-argument composable lambda. Indexes 0 to 27 each select their own row,
 * and any other index draws an add-website card. Most rows first test the changed bits and skip,
 * and otherwise cast state.value to the type that row expects and draw through composer.call. Rows
 * with a click or edit callback build it once over the same state inside a replaceable group and
 * reuse it from the composer's remembered slot. Row 14 builds a box layout node by hand: it sets
 * up the measure policy, creates or reuses the node, applies updaters, draws the text, then closes
 * the node and its groups in reverse order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)
package app.ui

import kotlin.jvm.internal.Lambda
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.layout.materializerOf
import androidx.compose.runtime.Applier
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.Updater
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.ImeAction
import app.ui.GuideParser2.withFocusGroup

/** Compose content for the settings list rows; [index] selects which row is drawn. */
class SettingsListItems(val state: MutableState<Any?>, val index: Int) : Lambda<Unit>(3), Function3<Any?, Composer, Int, Unit> {

    /**
     * Any branch may run on any call, so the runtime type of state.value must match the cast in
     * the row chosen by index. A mismatch fails with a cast exception during composition. The
     * changed bits drive the skip test in every row except 14.
     */
    override fun invoke(scope: Any?, composer: Composer, changed: Int): Unit {
        // Only row 17 reads emptyText, as the address part when there is no address. The length
        // filter there then drops it.
        val emptyText = ""
        // The base modifier that rows 0 to 13 and 20 to 27 chain width or fillMaxWidth onto. Row
        // 15 builds its own.
        val modifier = Modifier
        // Marker that composer.rememberedValue() is compared with. Only when Q() returns exactly this value is a
        // new callback built and stored. Any other result is cast and used as is.
        val empty = Composer.Empty
        // The same instance always draws the same row, because index is a constructor value and
        // never changes between recompositions.
        when (index) {
            0 -> {
                // Worked mask: 0x51 is binary 1010001, and a result of 16 (binary 0010000) means
                // bit 4 is set while bits 0 and 6 are clear. Only in that case, and only when
                // composer.skipping also returns true, is the row not drawn and composer.skipToGroupEnd() called
                // instead. Every row except 14 starts with this same test.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The cast is non-null, so a null or non-String state value throws here,
                    // before any group is opened.
                    val value = state.value as String
                    // The group key is fixed for this call site, so the remembered slot read next
                    // is found in the same position on every recomposition.
                    composer.startReplaceableGroup(-1930569359)
                    // The first composition finds the marker in the slot and builds the setter.
                    // Later compositions get back the very same instance, so the text field sees a
                    // stable callback.
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        cached = StateSetterLambda(state, 11)
                        composer.updateRememberedValue(cached)
                    }
                    // An unchecked cast. It holds only because this group stores nothing but the
                    // setter built just above.
                    val onValueChange = cached as Function1<String, Unit>
                    // This closes the group opened before rememberedValue. It must pair with that
                    // call before the field is drawn, or the slot structure no longer lines up.
                    composer.endReplaceableGroup()
                    // The field shows the current value on each recomposition, and edits flow back
                    // into state only through onValueChange.
                    composer.call { GuideParser2.hintTextField(value, onValueChange, "Name, for example Front door",
                        modifier.fillMaxWidth(1.0F)) }
                }
            }
            1 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Same shape as row 0, with its own group key and setter argument. The field
                    // adds ImeAction.Done, which row 0 leaves at its default.
                    val value = state.value as String
                    composer.startReplaceableGroup(-1930545062)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        cached = StateSetterLambda(state, 15)
                        composer.updateRememberedValue(cached)
                    }
                    val onValueChange = cached as Function1<String, Unit>
                    composer.endReplaceableGroup()
                    // The hint text ends the field's placeholder. Only the value and the Done
                    // action differ from row 0's call.
                    composer.call { GuideParser2.hintTextField(value, onValueChange, "Video address (only if it isn't found): rtsp://...",
                        modifier.fillMaxWidth(1.0F), imeAction = ImeAction.Done) }
                }
            }
            2 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The composable lambda is cast and called directly with the current composer
                    // and 0. This lets withFocusGroup run inside this composition while the
                    // chained modifier is built. Rows 13 and 20 build their modifier the same way.
                    val itemStyle = (@Composable { modifier.fillMaxWidth(1.0F).withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0)
                    composer.startReplaceableGroup(1729683314)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        // Rows 2, 3 and 8 each remember a StateSetter2 over the same state and
                        // differ only in the integer passed.
                        cached = StateSetter2(state, 2)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    // A null subtitle means the card shows only its title. Rows 3, 9, 12 and 13 do
                    // the same.
                    composer.call { GuideParser2.optionCard("\ud83d\udd0d  Find cameras on the network", null, itemStyle, onClick = onClick) }
                }
            }
            3 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Row 3 uses the plain full-width modifier without a focus group, unlike row
                    // 2.
                    val itemStyle = modifier.fillMaxWidth(1.0F)
                    composer.startReplaceableGroup(1729687094)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        cached = StateSetter2(state, 3)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard("\uff0b  Add a camera by its address", null, itemStyle, onClick = onClick) }
                }
            }
            4 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Row 4 opens no group and remembers nothing. It reads and casts state on
                    // every draw, so a non-String value fails here.
                    composer.call { Text(state.value as String, color = Color.White, fontSize = 15.sp) }
                }
            }
            5 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The state must be a List. A list of 3 entries shows the heading "Crash logs
                    // (3)". An empty list shows "Crash logs (0)".
                    composer.call { Text("Crash logs (" + (state.value as List<*>).size + ")", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Medium) }
                }
            }
            6 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Unlike rows 0 and 1, a nullable cast is used here, so a null value draws an
                    // empty text instead of throwing.
                    val value = state.value as String?
                    composer.call { Text(if (value == null) "" else value, color = Color(4294937226L), fontSize = 15.sp) }
                }
            }
            7 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val extensions = imageExtensions
                    // The cast binds tighter than the plus, so a value of "movies" is shown as
                    // "/movies". maxLines = 1 keeps long paths to a single line.
                    composer.call { Text("/" + state.value as String, color = AppTheme.colors().accent, fontSize = 15.sp, maxLines = 1) }
                }
            }
            8 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The remembered click action drives the "Up" browser row, and it is built
                    // only on first composition.
                    composer.startReplaceableGroup(1855569465)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        cached = StateSetter2(state, 27)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    composer.call { BrowserRow("Up", "\u2b06\ufe0f", onClick = onClick) }
                }
            }
            9 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Rows 9 to 13 and 20 to 27 use fixed widths instead of fillMaxWidth: 560 dp
                    // here, and 620 dp in the others that set one.
                    val itemStyle = modifier.width(560.dp)
                    composer.startReplaceableGroup(1721468218)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        // The generic cast to MutableState<Boolean?> is not checked at runtime.
                        // Only the action's own reads of state can fail.
                        cached = StateResetAction2(state as MutableState<Boolean?>, 25)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard("Cancel", null, itemStyle, onClick = onClick) }
                }
            }
            10 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val itemStyle = modifier.width(620.dp)
                    composer.startReplaceableGroup(1704786684)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        // Rows 10 to 13 share StateUpdateAction over the same state with the
                        // integers 2, 4, 9 and 8. Each row keeps its own instance in its own
                        // group.
                        cached = StateUpdateAction(state, 2)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    // The second string is the subtitle shown under the title. Rows with null pass
                    // none.
                    composer.call { GuideParser2.optionCard("Controller setup help", "See what the TV receives from a pad", itemStyle,
                        onClick = onClick) }
                }
            }
            11 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val itemStyle = modifier.width(620.dp)
                    composer.startReplaceableGroup(1704868961)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        cached = StateUpdateAction(state, 4)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard("System files (BIOS)", "What each console needs", itemStyle, onClick = onClick) }
                }
            }
            12 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val itemStyle = modifier.width(620.dp)
                    composer.startReplaceableGroup(1704892886)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        cached = StateUpdateAction(state, 9)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard("Look for games again", null, itemStyle, onClick = onClick) }
                }
            }
            13 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val itemStyle = (@Composable { modifier.width(620.dp).withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0)
                    composer.startReplaceableGroup(1704712315)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        cached = StateUpdateAction(state, 8)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard("Back", null, itemStyle, onClick = onClick) }
                }
            }
            14 -> {
                // Row 14 has no skip test, so it rebuilds on every invoke. A null value draws
                // nothing and opens no group, which keeps the slot structure the same as an empty
                // row.
                val value = state.value as LabeledText?
                if (value != null) {
                    val itemStyle = modifier.padding(32.dp)
                    val backgroundColor = AppTheme.colors().panel
                    val cornerRadius = 16f
                    // Modifier order sets the look. The 32 dp outer padding comes before
                    // background and border, so both are inset. The 22 by 14 dp padding comes
                    // after them, so the text sits inside the border. value.enabled picks between
                    // the two border colours.
                    val boxModifier = itemStyle.background(backgroundColor, RoundedCornerShape(cornerRadius.dp)).border(2.dp, Color(if (value.enabled) 4286309007L else 4294937226L), RoundedCornerShape(cornerRadius.dp)).padding(22.dp, 14.dp)
                    // This outer group is closed by the last endReplaceableGroup of this branch.
                    composer.startReplaceableGroup(733328855)
                    lateinit var measurePolicy: MeasurePolicy
                    // TopStart alignment with propagateMinConstraints false places the single
                    // child in the top-left corner without forcing the box's minimum size on it.
                    composer.call { measurePolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false) }
                    // This inner group is closed by the second-to-last endReplaceableGroup. Its
                    // start and end calls must stay nested inside the outer group.
                    composer.startReplaceableGroup(-1323940314)
                    // The hash and the composition locals are read before the node is created, so
                    // the updaters below can write them onto the new or reused node.
                    val compositeKeyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalMap
                    ComposeUiNode.Companion.javaClass
                    val factory = ComposeUiNode.Constructor
                    // materializerOf turns boxModifier into a content function. Calling it later
                    // with a SkippableUpdater applies the modifier chain to the node.
                    val content = materializerOf(boxModifier)
                    // If the composer's applier is not an Applier, invalidApplier() is called and a
                    // NullPointerException is thrown. The box is never drawn in that case.
                    if (!(composer.applier is Applier<*>)) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    // This opens a reusable node slot. It must be matched by endNode after the
                    // text child has been composed.
                    composer.startReusableNode()
                    // When composer.inserting is true the node is created through factory. Otherwise p0()
                    // is called instead.
                    if (composer.inserting) {
                        // createNode runs only while new content is being inserted. On
                        // recomposition the existing node in the slot is reused instead.
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy and the resolved composition locals are pushed onto the
                    // node through Updater before the modifier and the children.
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
                    val keyHashSetter = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only when composer.inserting is true or the stored value
                    // differs from compositeKeyHash. An unchanged hash is not written again.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, keyHashSetter)
                    }
                    (content as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit)(SkippableUpdater(composer), composer, 0)
                    // This group holds the box's content. It is closed before endNode so the child
                    // stays inside the node.
                    composer.startReplaceableGroup(2058660585)
                    val textColor = Color.White
                    val textSize = 18.sp
                    val textWeight = FontWeight.Medium
                    // The text is limited to 2 lines. It is the only child of the box, placed
                    // top-left by the measure policy above.
                    composer.call { Text(value.text, color = textColor, fontSize = textSize, fontWeight = textWeight, maxLines = 2) }
                    // The closing order is the exact reverse of the opening order: content group,
                    // node, inner group, outer group. Swapping any two corrupts the composer's
                    // slot structure.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
            }
            15 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Row 15 starts from a fresh Modifier rather than the shared one, and adds
                    // nothing to it.
                    val modifier2 = Modifier
                    composer.startReplaceableGroup(-429216176)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        // ResetStateAction2 over the same state is built once and becomes the
                        // chip's click action.
                        cached = ResetStateAction2(state, 24)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    // The chip is drawn with its boolean argument set to false and the remembered
                    // click action.
                    composer.call { showNumberChip("\u2699 Plex settings", false, modifier2, onClick) }
                }
            }
            16 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val avatarEmojis = ProfileScreens.avatarEmojis
                    // A null or blank value makes the heading read "this profile" instead of the value.
                    val value = state.value as String?
                    composer.call { Text("Apps for " + (if (value.isNullOrBlank()) "this profile" else value), color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Medium) }
                }
            }
            // For example, a value of "Kids" gives the heading "Apps for Kids", while null or "  "
            // gives "Apps for this profile".
            17 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A null value falls back to UiState.getTitle(). Both strings below are
                    // then filtered, so an empty title or address leaves no stray separator.
                    var value = state.value as String?
                    if (value == null) {
                        val metadata = UiState.INSTANCE
                        value = UiState.getTitle()
                    }
                    val metadata = UiState.INSTANCE
                    // The address comes from UiState.getArtist(). When it is empty, emptyText
                    // takes its place in the list.
                    val address = UiState.getArtist()
                    val iterable = listOf(value,
                        if (address.length > 0) "This home's internet address: ".plus(address) else emptyText)
                    val list = ArrayList<String>()
                    for (item in iterable) {
                        val text = item as String
                        // Only non-empty strings are kept, so joinToString never puts the
                        // two-space separator next to an empty part.
                        if (text.length > 0) {
                            list.add(text)
                        }
                    }
                    composer.call { GuideParser2.showText(list.joinToString("  ")) }
                }
            }
            18 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val status: String
                    // When the flag reads false, the port state is not consulted at all and the
                    // row always reports off.
                    if (!GuideParser2.readFlagState(state as MutableState<Boolean>)) {
                        status = "Router port (UPnP): off"
                    } else {
                        val metadata = UiState.INSTANCE
                        val upnpStatus = UiState.portOpen
                        val detail: String
                        val prefix: String
                        // portOpen holds a nullable Boolean. True reports working plus the
                        // getAlbum() detail, false reports failed plus the same detail, and null
                        // falls to the not-tried text.
                        if (upnpStatus.value == true) {
                            detail = UiState.getAlbum()
                            prefix = "Router port (UPnP): \u2714 working. "
                            status = prefix + detail
                        } else if (!(upnpStatus.value == false)) {
                            status = "Router port (UPnP): not tried yet. Press Test now."
                        } else {
                            detail = UiState.getAlbum()
                            prefix = "Router port (UPnP): \u2716 failed. "
                            status = prefix + detail
                        }
                    }
                    composer.call { GuideParser2.showText(status) }
                }
            }
            19 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val value = state.value as String?
                    val metadata = UiState.INSTANCE
                    // getGenre() gives the resolved address. An empty result is shown as "not
                    // found" in the sentence below.
                    val resolved = UiState.getGenre()
                    composer.call { GuideParser2.showText("The hostname " + value + " points at: " +
                            (if (resolved.length == 0) "not found" else resolved)) }
                }
            }
            20 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // state.value may be null here, which reads as off.
                    val summary = GuideParser2.onOffLabel(state.value == true)
                    // The summary reads on or off only when state.value is exactly true. The
                    // modifier is built inside the composition like row 13.
                    val itemStyle = (@Composable { modifier.width(620.dp).withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0)
                    composer.startReplaceableGroup(-861791057)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        // Rows 20 and 21 both remember a SettingToggleAction over the same state
                        // and differ only in the integers 28 and 29.
                        cached = SettingToggleAction(state, 28)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard("Keep the hostname up to date", summary, itemStyle, onClick = onClick) }
                }
            }
            21 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Row 21 reads its summary through readFlagState, while row 22 uses
                    // readToggleState. Both cast state to MutableState<Boolean> without a runtime
                    // check.
                    val summary = GuideParser2.onOffLabel(GuideParser2.readFlagState(state as MutableState<Boolean>))
                    val itemStyle = modifier.width(620.dp)
                    composer.startReplaceableGroup(-861786679)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        cached = SettingToggleAction(state, 29)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard("Open the router port automatically (UPnP)", summary, itemStyle, onClick = onClick) }
                }
            }
            22 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val summary = GuideParser2.onOffLabel(GuideParser2.readToggleState(state as MutableState<Boolean>))
                    val itemStyle = modifier.width(620.dp)
                    composer.startReplaceableGroup(-861782675)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        // Rows 22 to 27 each remember a SettingAction over the same state. The
                        // integers 0, 10, 20, 21, 22 and 24 are each kept in their own group.
                        cached = SettingAction(state, 0)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard("Secure with https (Let's Encrypt)", summary, itemStyle, onClick = onClick) }
                }
            }
            23 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val itemStyle = modifier.width(620.dp)
                    composer.startReplaceableGroup(1658033)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        cached = SettingAction(state, 10)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard("Pair a phone", "Show the code", itemStyle, onClick = onClick) }
                }
            }
            24 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(2270676)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        cached = SettingAction(state, 20)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    // Row 24 passes no modifier, so the card's own default width applies here
                    // instead of 620 dp.
                    composer.call { GuideParser2.optionCard("Weekly report for parents", "Screen time, what was watched and stars for each child",
                        onClick = onClick) }
                }
            }
            25 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val itemStyle = modifier.width(620.dp)
                    composer.startReplaceableGroup(2302935)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        cached = SettingAction(state, 21)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard("Setup guide", "Walk through setting this TV up", itemStyle, onClick = onClick) }
                }
            }
            26 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val itemStyle = modifier.width(620.dp)
                    composer.startReplaceableGroup(2369428)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        cached = SettingAction(state, 22)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard("Send a problem report", "Shows exactly what is sent first", itemStyle, onClick = onClick) }
                }
            }
            27 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val itemStyle = modifier.width(620.dp)
                    composer.startReplaceableGroup(2389078)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        cached = SettingAction(state, 24)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard("Read the full licence texts", "Press OK", itemStyle, onClick = onClick) }
                }
            }
            else -> {
                // The else branch covers every index outside 0 to 27, negative ones included, and
                // draws the add-website card.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(-1213875960)
                    var cached: Any? = composer.rememberedValue()
                    if (cached == empty) {
                        // ResetStateAction with 15 is remembered once and becomes the site card's
                        // click action.
                        cached = ResetStateAction(state, 15)
                        composer.updateRememberedValue(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.endReplaceableGroup()
                    // The card is shown with the title "Add website", the "+" mark and a null
                    // third argument.
                    composer.call { WebsiteScreens.showSiteCard("Add website", "+", null, onClick) }
                }
            }
        }
    }
}
