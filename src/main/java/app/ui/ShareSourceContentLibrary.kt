/*
 * Draws three sheets from one dispatcher: shareSheets picks a layout by mode and casts its untyped
 * payload, extra and items slots to what that mode needs. The two ShareSourceContent overloads
 * return composable lambdas that fix the mode, 3 for the voice picker and 0 for the list sheet,
 * and move their own parameters into the slots. onDone always lands in items, which each mode
 * calls as its close or done action. state, primaryState and secondaryState are the caller's
 * shared state, and each mode reads them in its own way.
 */
package app.ui

import android.content.Context
import app.lists.ListContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.input.ImeAction

// ShareSourceContent's modes 0 (the list sheet), 2 (the network shares) and 3 (the voice picker), moved here as they
// were: they call SheetListContent, ShareFolderBrowser, ShareListContent, SheetButton, withInitialFocus, ContextAction,
// SheetActionRow, SheetAction, VoiceSelectCallback and app.lists.ListContent, which no file holds. Their constructors
// stood in ShareSourceContent; they are written here as functions of the same parameters, the branches as the body
// that ShareSourceContent.invoke ran for them over its slots (each constructor's object drew it when invoked).

fun ShareSourceContent(
    onDone: () -> Unit,
    state: MutableState<Any?>,
    onSelect: VoiceSelectCallback,
    primaryState: MutableState<Any?>,
    context: Context,
    secondaryState: MutableState<Any?>,
) = @Composable { shareSheets(3, onSelect, state, primaryState, secondaryState, context, onDone) }

/**
 * The list sheet's overload puts modifier in payload, context in extra and onDone in items. It
 * differs from the voice overload by its third parameter's type, Modifier against
 * VoiceSelectCallback.
 */
fun ShareSourceContent(
    state: MutableState<Any?>,
    primaryState: MutableState<Any?>,
    modifier: Modifier,
    secondaryState: MutableState<Any?>,
    context: Context,
    onDone: () -> Unit,
) = @Composable { shareSheets(0, modifier, state, primaryState, secondaryState, context, onDone) }

/**
 * Each cast trusts the mode: a slot holding another type throws ClassCastException while
 * composing. The when has no else branch, so any mode other than 0, 2 and 3 draws nothing.
 */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun shareSheets(mode: Int, payload: Any?, state: MutableState<Any?>, primaryState: MutableState<Any?>, secondaryState: MutableState<Any?>, extra: Any?, items: Any?) {
        when (mode) {
            0 -> {
                // The slots are unpacked back into SheetListContent in the same order the overload
                // filled them.
                LazyColumn(
                    modifier = Modifier.width(940.dp).height(640.dp)
                        .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    content = SheetListContent(
                        state,
                        primaryState,
                        payload as Modifier,
                        secondaryState,
                        extra as Context,
                        items as () -> Unit,
                    ),
                )
            }
            // Mode 2 reads state as the share being browsed: non-null shows its folder browser,
            // null shows the network list. Here payload is the share list, extra is the open
            // callback taking a String, and items is the Close action.
            2 -> {
                Column(
                    modifier = Modifier.width(660.dp)
                        .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(22.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    val selected = state.value as NetShare?
                    if (selected != null) {
                        val onOpen = extra as (String) -> Unit
                        // Keyed on onOpen, so the callback object is rebuilt only when a different
                        // onOpen arrives.
                        val openCallback = remember(onOpen) { ShareOpenCallback(onOpen) }
                        // No key, so the first StateCallback built over state is kept for as long
                        // as this branch stays composed.
                        val onBack = remember { StateCallback(state, 17) }
                        ShareFolderBrowser(selected, payload as List<NetShare>, openCallback, onBack)
                    } else {
                        Text(
                            "\ud83d\udd0d  Shared folders on your network",
                            color = Color.White,
                            fontSize = 21.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        // null while the network search is still running
                        val shares = primaryState.value as List<NetShare>?
                        if (shares == null) {
                            Text(
                                "Searching your home network. This takes a few seconds...",
                                color = AppTheme.colors().secondaryText,
                                fontSize = 16.sp,
                            )
                        } else if (shares.isNotEmpty()) {
                            // A fixed 300 dp height makes the found shares scroll inside the
                            // sheet.
                            LazyColumn(
                                modifier = Modifier.height(300.dp),
                                verticalArrangement = Arrangement.spacedBy(6.dp),
                                content = ShareListContent(shares, state, 1),
                            )
                        } else {
                            Text(
                                "Nothing sharing folders was found. Check the computer or NAS is switched on, on the same network as the TV, and has sharing turned on.",
                                color = AppTheme.colors().secondaryText,
                                fontSize = 15.sp,
                            )
                        }
                        // Search again is offered only once a search has finished, whether or not
                        // it found anything.
                        if (shares != null) {
                            // With nothing found, Search again takes the first focus; with a list
                            // shown, it gets none.
                            val searchModifier = if (shares.isEmpty()) {
                                withInitialFocus(Modifier.fillMaxWidth())
                            } else {
                                Modifier.fillMaxWidth()
                            }
                            // Remembered without a key, so it stays bound to the first
                            // secondaryState.
                            val onSearch = remember { StateCallback(secondaryState, 18) }
                            SheetButton("Search again", null, searchModifier, onClick = onSearch)
                        }
                        // While searching, Close is the only button, so it takes the first focus.
                        val closeModifier = if (shares == null) {
                            withInitialFocus(Modifier.fillMaxWidth())
                        } else {
                            Modifier.fillMaxWidth()
                        }
                        SheetButton("Close", null, closeModifier, onClick = items as () -> Unit)
                    }
                }
            }
            // Mode 3 reads state as the voice list, which is null while the voices are being
            // found. payload is the VoiceSelectCallback, primaryState goes to ListContent, and
            // secondaryState goes with the extra Context to the Test action.
            3 -> {
                Column(
                    modifier = Modifier.width(680.dp)
                        .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(22.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text("Voice", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    Text(
                        "Online voices sound most like a person but need the internet. Press OK on one, then Test.",
                        color = AppTheme.colors().secondaryText,
                        fontSize = 15.sp,
                    )
                    val voices = state.value as List<Any?>?
                    if (voices == null) {
                        Text(
                            "Finding the TV's voices. This can take 10 seconds...",
                            color = AppTheme.colors().accent,
                            fontSize = 16.sp,
                        )
                    } else {
                        // Drawn only once voices is non-null; the 320 dp height keeps a long list
                        // scrolling inside the sheet.
                        LazyColumn(
                            modifier = Modifier.height(320.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                            content = ListContent(voices, payload as VoiceSelectCallback, primaryState, 27),
                        )
                    }
                    // Test and Done are drawn in both cases, so Done can close the sheet while
                    // voices are still being found. ContextAction is not remembered, so each
                    // recomposition builds a new one.
                    val onTest = ContextAction(extra as Context, secondaryState, 11)
                    SheetActionRow(
                        arrayOf(
                            SheetAction("\ud83d\udd0a", "Test", onTest),
                            SheetAction("\u2714", "Done", items as () -> Unit),
                        ),
                    )
                }
            }
        }
}
