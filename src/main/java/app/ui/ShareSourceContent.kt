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

/**
 * Body of the rounded sheets: list sheet (0), item menu (1), network shares (2),
 * voice picker (3) and the title/address form (any other [mode]).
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
     * Fixes mode 1 and stores onRemove in extra and the bookmark list in items, the two slots the
     * item menu casts back.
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
     * Fixes mode 3, with onSelect as payload, context in extra and onDone in items.
     */
    constructor(
        onDone: () -> Unit,
        state: MutableState<Any?>,
        onSelect: VoiceSelectCallback,
        primaryState: MutableState<Any?>,
        context: Context,
        secondaryState: MutableState<Any?>,
    ) : this(3, onSelect, state, primaryState, secondaryState, context, onDone)

    /**
     * Fixes mode 0, with the modifier as payload, context in extra and onDone in items.
     */
    constructor(
        state: MutableState<Any?>,
        primaryState: MutableState<Any?>,
        modifier: Modifier,
        secondaryState: MutableState<Any?>,
        context: Context,
        onDone: () -> Unit,
    ) : this(0, modifier, state, primaryState, secondaryState, context, onDone)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Every branch casts payload, extra and items back to the types its constructor stored.
        // List element types are erased, so a list with the wrong element type only fails once an
        // element is read.
        when (mode) {
            0 -> {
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
            1 -> {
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
                    // Keyed on the bookmark, so opening the menu for another bookmark builds a
                    // fresh edit action.
                    val onEdit = remember(bookmark) { BookmarkAction(bookmark, state, primaryState, 0) }
                    MenuButton("Edit", "\u270f\ufe0f", onClick = onEdit)
                    // A first press only arms the removal; the second one removes.
                    val label = if (secondaryState.value as Boolean) "Press again to remove" else "Remove"
                    // Not remembered, so a new removal action is built on every recomposition.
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
                    // Unkeyed, so the action built on first composition is reused for as long as
                    // this stays composed.
                    val onCancel = remember { StateAction(state, 22) }
                    MenuButton("Cancel", "\u21a9\ufe0f", onClick = onCancel)
                }
            }
            2 -> {
                Column(
                    modifier = Modifier.width(660.dp)
                        .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(22.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A non-null selection replaces the whole share list with the folder browser
                    // for that share.
                    val selected = state.value as NetShare?
                    if (selected != null) {
                        val onOpen = extra as (String) -> Unit
                        val openCallback = remember(onOpen) { ShareOpenCallback(onOpen) }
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
                        // Search again is offered only once a search has finished. It takes
                        // initial focus only when nothing was found, since no list item is shown
                        // then.
                        if (shares != null) {
                            val searchModifier = if (shares.isEmpty()) {
                                withInitialFocus(Modifier.fillMaxWidth())
                            } else {
                                Modifier.fillMaxWidth()
                            }
                            val onSearch = remember { StateCallback(secondaryState, 18) }
                            SheetButton("Search again", null, searchModifier, onClick = onSearch)
                        }
                        // While searching, Close is the only button, so it takes initial focus.
                        // Once results or the empty notice appear, Close does not take initial
                        // focus.
                        val closeModifier = if (shares == null) {
                            withInitialFocus(Modifier.fillMaxWidth())
                        } else {
                            Modifier.fillMaxWidth()
                        }
                        SheetButton("Close", null, closeModifier, onClick = items as () -> Unit)
                    }
                }
            }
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
                    // null means the voices are still loading. An empty list renders an empty
                    // column with no message.
                    val voices = state.value as List<Any?>?
                    if (voices == null) {
                        Text(
                            "Finding the TV's voices. This can take 10 seconds...",
                            color = AppTheme.colors().accent,
                            fontSize = 16.sp,
                        )
                    } else {
                        LazyColumn(
                            modifier = Modifier.height(320.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                            content = ListContent(voices, payload as VoiceSelectCallback, primaryState, 27),
                        )
                    }
                    // Rebuilt on every recomposition; secondaryState is handed to it together with
                    // the context.
                    val onTest = ContextAction(extra as Context, secondaryState, 11)
                    SheetActionRow(
                        arrayOf(
                            SheetAction("\ud83d\udd0a", "Test", onTest),
                            SheetAction("\u2714", "Done", items as () -> Unit),
                        ),
                    )
                }
            }
            else -> {
                Column(
                    modifier = Modifier.width(560.dp)
                        .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(22.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // In this form, payload is the heading text.
                    Text(payload as String, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    val titleState = state
                    // Both fields read their text from state on each recomposition, so the states
                    // must hold non-null Strings.
                    val title = titleState.value as String
                    val onTitleChange = remember { StateInput(titleState, 3) }
                    GuideParser2.hintTextField(title, onTitleChange, "Title, e.g. BBC News", Modifier.fillMaxWidth())
                    val addressState = primaryState
                    val address = addressState.value as String
                    val onAddressChange = remember { StateInput(addressState, 4) }
                    GuideParser2.hintTextField(
                        address,
                        onAddressChange,
                        "Address, e.g. bbc.co.uk/news",
                        Modifier.fillMaxWidth(),
                        false,
                        ImeAction.Done,
                    )
                    // A non-null message is shown under the fields. secondaryState is also passed
                    // to the save action.
                    val error = secondaryState.value as String?
                    if (error != null) {
                        Text(error, color = Color(0xFFFF8A8A), fontSize = 15.sp)
                    }
                    val onSave = extra as (String, String) -> Unit
                    val onCancel = items as () -> Unit
                    // Keyed on both callbacks, so new lambdas from the caller rebuild the save
                    // action instead of calling stale ones.
                    val save = remember(onSave, onCancel) {
                        SaveSiteAction(onSave, onCancel, addressState, titleState, secondaryState)
                    }
                    // Save gets the address state before the title state, the reverse of the field
                    // order.
                    DialogButton("Save", save)
                    DialogButton("Cancel", onCancel)
                }
            }
        }
    }
}
