/*
 * Draws a card-styled form for adding or editing a button, binding each input to a MutableState
 * cell that the caller owns and passes in. Every keystroke or tap writes straight back into those
 * cells, so the save and test actions read whatever is currently on screen rather than a copy. The
 * method card toggles useBody, which both relabels the method as GET or POST and shows or hides
 * the body field. The action row always offers Save, Test and Cancel, and adds Delete only while
 * editing.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import androidx.compose.material3.TextField
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.GuideParser2.withFocusGroup
import app.ui.GuideParser2.optionCard

/** The shared add/edit form for a button: name, icon, address, method, optional body and the action row. */
@Suppress("UNCHECKED_CAST")
@Composable
fun EndpointEditorContent(
    editing: Boolean,
    repository: HomeButton,
    onSave: (HomeButton) -> Unit,
    onDismiss: () -> Unit,
    onDelete: () -> Unit,
    name: MutableState<String>,
    icon: MutableState<String>,
    url: MutableState<String>,
    useBody: MutableState<Boolean>,
    body: MutableState<String>,
    resultMessage: MutableState<String?>,
    scope: CoroutineScope,
) {
    // The background and border come before the padding in the modifier chain, so the 22dp inset
    // falls inside the rounded panel rather than outside it.
    Column(
        modifier = Modifier
            .widthIn(max = 720.dp)
            .background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
            .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The editing flag only switches this heading; the fields and actions below show the same
        // values either way.
        Text(
            if (editing) "Edit button" else "New button",
            color = Color.White,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
        )
        // Of the text fields, only the name field carries withFocusGroup.
        GuideParser2.hintTextField(
            name.value, onValueChange = { name.value = it },
            hint = "Name, e.g. Garage door", modifier = Modifier.fillMaxWidth().withFocusGroup(),
        )
        GuideParser2.hintTextField(
            icon.value, onValueChange = { icon.value = it },
            hint = "Icon (an emoji)", modifier = Modifier.fillMaxWidth(),
        )
        GuideParser2.hintTextField(
            url.value, onValueChange = { url.value = it },
            hint = "Web address, starting http:// or https://", modifier = Modifier.fillMaxWidth(),
        )
        // Tapping the card inverts useBody, and the subtitle is derived from that same value, so
        // the label always matches what the request would send.
        optionCard(
            title = "Method",
            subtitle = if (useBody.value) "POST (sends something too)" else "GET (just opens the address)",
            onClick = { useBody.value = !useBody.value },
            modifier = Modifier.fillMaxWidth(),
        )
        // Hiding the body field does not clear body.value, so text typed earlier comes back when
        // POST is chosen again.
        if (useBody.value) {
            TextField(body.value, onValueChange = { body.value = it },
                placeholder = { Text("Body to send (JSON if it starts with { or [)") },
                modifier = Modifier.fillMaxWidth(), minLines = 7)
        }
        // Copying the value into a local lets the null check smart-cast it, which a direct read of
        // the state's value would not allow.
        val message = resultMessage.value
        if (message != null) {
            Text(message, color = AppTheme.colors().secondaryText, fontSize = 15.sp)
        }

        // Save, Test, Delete (editing only), Cancel.
        actionBar(arrayOf(
            ActionItem("💾", "Save", SaveActionLambda(onSave, onDismiss, repository, name, icon, url, useBody, body, resultMessage)),
            // Sends the button's request as it stands on screen, unsaved, and shows the reply line.
            ActionItem("▶", "Test", CallFormAction(scope, resultMessage as MutableState<Any?>, repository, name as MutableState<Any?>,
                icon as MutableState<Any?>, url as MutableState<Any?>, useBody as MutableState<Any?>, body as MutableState<Any?>)),
            *if (editing) arrayOf(ActionItem("🗑", "Delete", PairedAction(onDelete, onDismiss, 5))) else emptyArray(),
            ActionItem("✖", "Cancel", onDismiss),
        ))
    }
}
