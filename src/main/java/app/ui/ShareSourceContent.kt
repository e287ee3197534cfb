/*
 * ShareSourceContent draws one of several rounded dialog bodies, picked by an integer mode, and
 * keeps every constructor argument in a loosely typed slot that invoke casts back for the chosen
 * mode. The three MutableState slots mean different things per mode. In the item menu,
 * secondaryState holds a Boolean that arms removal. In the form, state holds the title,
 * primaryState the address and secondaryState an optional error message. Text fields write into
 * those states, and the Save button hands the same states to SaveSiteAction together with both
 * callbacks.
 */
package app.ui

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

/**
 * Body of the rounded sheets: list sheet (0), item menu (1), network shares (2),
 * voice picker (3) and the title/address form (any other [mode]); 0, 2 and 3 are in ShareSourceContentLibrary.kt.
 */
class ShareSourceContent private constructor(
    private val mode: Int,
    private val payload: Any?,
    private val state: MutableState<Any?>,
    private val primaryState: MutableState<Any?>,
    private val secondaryState: MutableState<Any?>,
    private val extra: Any?,
    private val items: Any?,
) {

    /**
     * Fixes mode to 1 and stores onRemove in the extra slot and the full bookmark list in the
     * items slot, which is where the mode 1 branch casts them back from.
     */
    constructor(
        bookmark: WebSite,
        state: MutableState<Any?>,
        primaryState: MutableState<Any?>,
        secondaryState: MutableState<Any?>,
        onRemove: (List<WebSite>) -> Unit,
        bookmarks: List<WebSite>,
    ) : this(1, bookmark, state, primaryState, secondaryState, onRemove, bookmarks)

    /**
     * The caller picks the mode, so it must match the values. For mode 2, payload must be a
     * List<NetShare> and callback a (String) -> Unit. For any other mode, payload must be the
     * heading String and callback a (String, String) -> Unit. Modes 0, 1 and 3 expect other slot
     * types and would fail their casts.
     */
    constructor(
        payload: Any?,
        callback: Function<*>,
        onClose: () -> Unit,
        state: MutableState<Any?>,
        primaryState: MutableState<Any?>,
        secondaryState: MutableState<Any?>,
        mode: Int,
    ) : this(mode, payload, state, primaryState, secondaryState, callback, onClose)

    /**
     * Dispatches on mode at composition time. Each branch casts the slots unchecked, so a slot of
     * the wrong type throws a ClassCastException while composing rather than at construction.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (mode) {
            // Modes 0 (the list sheet), 2 (the network shares) and 3 (the voice picker), with the constructors of 0 and 3,
            // are in ShareSourceContentLibrary.kt: they call sheets in no file.
            1 -> {
                // The item menu is 400 dp wide, narrower than the 560 dp form, and uses the same
                // rounded surface with a faint white border.
                Column(
                    modifier = autoFocusModifier(true).width(400.dp)
                        .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    val bookmark = payload as WebSite
                    Text(
                        bookmark.title,
                        Modifier.padding(bottom = 8.dp),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                    // Keyed on the bookmark, so the Edit action is rebuilt only when a different
                    // bookmark is shown and is otherwise reused across recompositions.
                    val onEdit = remember(bookmark) { BookmarkAction(bookmark, state, primaryState, 0) }
                    MenuButton("Edit", "\u270f\ufe0f", onClick = onEdit)
                    // A first press only arms the removal; the second one removes.
                    val label = if (secondaryState.value as Boolean) "Press again to remove" else "Remove"
                    // Not wrapped in remember, so a new action is built on each recomposition. It
                    // receives the removal callback, the full list, the arming flag state, this
                    // bookmark and the sheet state.
                    MenuButton(
                        label,
                        "\ud83d\uddd1\ufe0f",
                        onClick = RemoveBookmarkAction(
                            extra as (List<WebSite>) -> Unit,
                            items as List<WebSite>,
                            secondaryState,
                            bookmark,
                            state,
                        ),
                    )
                    // Has no key, so it is created once for this position in the composition and
                    // keeps the state object passed the first time.
                    val onCancel = remember { StateAction(state, 22) }
                    MenuButton("Cancel", "\u21a9\ufe0f", onClick = onCancel)
                }
            }
            else -> {
                // Any mode other than 1 lands here, so modes without their own branch must supply
                // a heading String and two String states.
                Column(
                    modifier = Modifier.width(560.dp)
                        .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(22.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(payload as String, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    val titleState = state
                    // The title state must hold a non-null String, and an empty string is valid; a
                    // null value fails the cast.
                    val title = titleState.value as String
                    val onTitleChange = remember { StateInput(titleState, 3) }
                    GuideParser2.hintTextField(title, onTitleChange, "Title, e.g. BBC News", Modifier.fillMaxWidth())
                    val addressState = primaryState
                    val address = addressState.value as String
                    val onAddressChange = remember { StateInput(addressState, 4) }
                    // Unlike the title field, this call also passes false and ImeAction.Done, so
                    // the keyboard offers a Done action on the address.
                    GuideParser2.hintTextField(
                        address,
                        onAddressChange,
                        "Address, e.g. bbc.co.uk/news",
                        Modifier.fillMaxWidth(),
                        false,
                        ImeAction.Done,
                    )
                    // A null value means no error, and nothing is drawn below the fields.
                    val error = secondaryState.value as String?
                    if (error != null) {
                        Text(error, color = Color(0xFFFF8A8A), fontSize = 15.sp)
                    }
                    // The second constructor stores its callback in extra and onClose in items, so
                    // these casts rely on that placement.
                    val onSave = extra as (String, String) -> Unit
                    val onCancel = items as () -> Unit
                    // Keyed only on the two callbacks. The state objects are captured at creation,
                    // and the action is rebuilt only when a callback instance changes.
                    val save = remember(onSave, onCancel) {
                        SaveSiteAction(onSave, onCancel, addressState, titleState, secondaryState)
                    }
                    DialogButton("Save", save)
                    // Cancel calls onClose directly, without going through SaveSiteAction.
                    DialogButton("Cancel", onCancel)
                }
            }
        }
    }
}
