/*
 * Dialog bodies for the TV settings screens, built from the shared option cards, hint text fields
 * and text helpers. The dialogs keep no result themselves. Text is held in MutableState passed in
 * by the caller, and every choice goes back through callbacks such as onPick, onSave, onRemove or
 * onChange. Several dialogs give withFocusGroup to a single control, and which control gets it
 * depends on the dialog's current state. FolderPickerDialog also looks up the saved share and
 * opens a nested folder picker from local state.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import app.ui.GuideParser2.withFocusGroup
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.showText
import app.ui.GuideParser2.hintTextField

// A list of found cameras to pick from; a note instead while searching or when
// none were found.
@Composable
fun CameraSearchDialog(
    found: List<CameraConfig>?,
    finder: CameraFinder,
    onPick: (CameraConfig) -> Unit,
    onAgain: () -> Unit,
    onClose: () -> Unit,
) {
    // A null list means the search is still running. An empty list means it finished and found
    // nothing.
    when {
        found == null -> Text(
            "Searching your home network. This takes a few seconds...",
            color = AppTheme.colors().secondaryText,
            fontSize = 16.sp,
        )

        found.isEmpty() -> Text(
            "No cameras were found. Check they are on, on the same network as the TV, and that ONVIF or RTSP is switched on in them. You can also add one by its address.",
            color = AppTheme.colors().secondaryText,
            fontSize = 15.sp,
        )

        else -> LazyColumn(
            Modifier.height(300.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Rows come from cameraItems, which gets the finder together with the pick callback.
            cameraItems(found, finder, onPick)
        }
    }
    // Search again appears only after a search has finished. It takes the focus group only when
    // nothing was found.
    if (found != null) optionCard(
        "Search again",
        null,
        if (found.isEmpty()) Modifier.fillMaxWidth().withFocusGroup() else Modifier.fillMaxWidth(),
        onClick = onAgain,
    )
    // Close carries the focus group while searching, when it is the only card shown.
    optionCard(
        "Close",
        null,
        if (found == null) Modifier.fillMaxWidth().withFocusGroup() else Modifier.fillMaxWidth(),
        onClick = onClose,
    )
}

// Name, sign in again or test, or remove a camera.
@Composable
fun CameraEditDialog(
    cam: CameraConfig,
    name: MutableState<String>,
    onSave: (CameraConfig, String) -> Unit,
    onSignIn: (CameraConfig) -> Unit,
    onRemove: (CameraConfig) -> Unit,
    onClose: () -> Unit,
) {
    hintTextField(name.value, { name.value = it }, "Name", Modifier.fillMaxWidth(), imeAction = ImeAction.Done)
    // The name is read at composition, so a save click uses the text from the last recomposition.
    // Each keystroke writes the name state and recomposes, which keeps this value current.
    val n = name.value
    // Save is the card given the focus group in this dialog.
    optionCard("Save the name", null, Modifier.fillMaxWidth().withFocusGroup(), onClick = { onSave(cam, n) })
    optionCard("Sign in again or test it", null, Modifier.fillMaxWidth(), onClick = { onSignIn(cam) })
    optionCard("Remove it", null, Modifier.fillMaxWidth(), onClick = { onRemove(cam) })
    optionCard("Cancel", null, Modifier.fillMaxWidth(), onClick = onClose)
}

// Adds an M3U playlist by its address.
@Composable
fun AddPlaylistDialog(u: MutableState<String>, onAdd: (String) -> Unit, onClick: () -> Unit) {
    // The helper is given a font size of 15.
    noteText("The address of an M3U playlist you're allowed to watch.", 15)
    hintTextField(
        u.value,
        { u.value = it },
        "https://...",
        Modifier.fillMaxWidth().withFocusGroup(),
        imeAction = ImeAction.Done,
    )
    // The field is read at click time, so the latest typed address is passed on, unchecked.
    optionCard("Add it", null, Modifier.fillMaxWidth(), onClick = { onAdd(u.value) })
    optionCard("Cancel", null, Modifier.fillMaxWidth(), onClick = onClick)
}

// Shows whether the TV is set up for an adult or a kid.
@Composable
fun TypeChooserDialog(adult: Boolean, modifier: Modifier, onChange: () -> Unit) {
    // The current type is shown as the subtitle. The click only calls onChange, and the new value
    // arrives back through adult.
    optionCard("Type", if (adult) "Adult" else "Kid", modifier, onClick = onChange)
}

// The network folder that pictures are copied from, with a way to copy now and
// to choose another folder on the same share.
@Composable
fun FolderPickerDialog(
    source: PhotoSource,
    context: Context,
    scope: CoroutineScope,
    onCopied: () -> Unit,
    onChange: (PhotoSource) -> Unit,
) {
    // Preferences are read again only when the source's share id changes. If no saved share has
    // that id, the result is null and only a hint is shown.
    val share = remember(source.shareId) {
        Preferences(context).getNetShares().firstOrNull { it.id == source.shareId }
    }
    if (share != null) {
        // Tracks whether the folder browser is open. It survives recomposition but resets if this
        // branch leaves composition.
        val browsing = remember { mutableStateOf(false) }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // An empty path is shown as the top of the share.
            val food = source.path.ifEmpty { "Top of the share" }
            optionCard("Folder in ${share.name}", "$food. Press OK", onClick = { browsing.value = true })
            // An empty status becomes null, so the card shows no subtitle. A longer status is cut
            // to its first 40 characters.
            val status = NetworkPictureSync.statusText.ifEmpty { null }
            // The copy starts by building a TaskLambda from the scope, the context and onCopied,
            // then invoking it at once.
            optionCard(
                "Copy the pictures now",
                status?.take(40),
                onClick = { TaskLambda(scope, context, onCopied)() },
            )
            showText("Copied to this TV every few hours, and removed from it if removed from the folder.")
            if (browsing.value) {
                // The picker opens at the current path. A chosen path is reported as a copy of the
                // source with only its path changed, and the close callback sets browsing back to
                // false.
                ShareFolderPicker(
                    share,
                    source.path,
                    { onChange(source.copy(path = it)) },
                    { browsing.value = false },
                )
            }
        }
    } else {
        // Shown when no saved share matches the source's share id.
        showText("Add a network folder on the Network tab first, then choose it here.")
    }
}
