package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.ui.GuideParser2.withFocusGroup

// The pieces ShareSourceContent's site menu (mode 1) and title/address form call, which no file held; each does what
// its call and the comments there tell, no more.

/** The form's box callback: stores the text as typed in [state]; kind 3 the title, 4 the address. */
class StateInput(val state: MutableState<Any?>, val kind: Int) : (String) -> Unit {
    override fun invoke(text: String) { state.value = text }
}

/** The form's Save: SiteDialogAction's save (checks the title and the address, normalises it) over the form's states. */
@Suppress("UNCHECKED_CAST")
fun SaveSiteAction(onSave: (String, String) -> Unit, onClose: () -> Unit, address: MutableState<Any?>, title: MutableState<Any?>, error: MutableState<Any?>) =
    SiteDialogAction(onSave, onClose, address as MutableState<String>, title as MutableState<String>, error as MutableState<String?>)

/** The menu's Edit (kind 0): closes the menu ([menu], the bookmark whose menu is open) and hands [bookmark] to [edited]. */
class BookmarkAction(val bookmark: WebSite, val menu: MutableState<Any?>, val edited: MutableState<Any?>, val kind: Int) : () -> Unit {
    override fun invoke() { menu.value = null; edited.value = bookmark }
}

/** The menu's Remove: a first press arms it ([armed]); the second hands the list without [bookmark] to [onRemove] and closes the menu. */
class RemoveBookmarkAction(val onRemove: (List<WebSite>) -> Unit, val bookmarks: List<WebSite>, val armed: MutableState<Any?>, val bookmark: WebSite, val menu: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        if (armed.value != true) { armed.value = true; return }
        onRemove(bookmarks - bookmark)
        menu.value = null
    }
}

/** A menu's modifier: with [focus], its first button takes the remote's focus as it shows. */
@Composable
fun autoFocusModifier(focus: Boolean): Modifier = if (focus) Modifier.withFocusGroup() else Modifier
