/*
 * Draws the body of one of several dialogs. The class keeps four untyped slots: primary,
 * onConfirm, extra and state. Its invoke() switches on screenId and casts those slots to the types
 * that branch expects. The secondary constructors fix the slot order for particular screens, so a
 * caller that passes the wrong kinds of values fails with a ClassCastException during composition,
 * not at construction. Click handlers are small callable objects built from the branch's state
 * holders, and each receives a trailing integer exactly as written.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.Serializable
import app.ui.GuideParser2.withFocusGroup

// Dialog bodies; screenId picks which one is drawn.
class ScreenContent(
    val screenId: Int,
    val primary: Any?,
    val onConfirm: Any?,
    val extra: Any?,
    val state: Any?,
) {

    /**
     * Maps items to primary, onDismiss to onConfirm, onSelect to extra and selection to state,
     * with a screenId the caller chooses. Branch 1 casts selection to ArrayList and branch 2 casts
     * it to String, so for screenId 2 a String must be passed, and items must then be an
     * ArrayList.
     */
    constructor(items: List<*>, selection: Serializable, onSelect: Function1<*, *>, onDismiss: () -> Unit, screenId: Int) :
        this(screenId, items, onDismiss, onSelect, selection)
    /**
     * Fixes screenId to 3. Pictures go to primary, onDismiss to onConfirm, onDone to extra and the
     * selected holder to state, which is where the picture branch reads them.
     */
    constructor(pictures: List<*>, onDone: Function1<*, *>, onDismiss: () -> Unit, selected: MutableState<*>) :
        this(3, pictures, onDismiss, onDone, selected)
    /**
     * Fixes screenId to 4. The error holder lands in primary, the controller in extra and portText
     * in state, and the phone-port branch casts each slot to match.
     */
    constructor(onDismiss: () -> Unit, portText: MutableState<*>, error: MutableState<*>, controller: Preferences) :
        this(4, error, onDismiss, controller, portText)
    /**
     * Fixes screenId to 7. Presets go to primary, editing to onConfirm, dialog to extra and
     * nameText to state. Screens 0, 5, 6 and the story screen have no helper and must use the
     * primary constructor.
     */
    constructor(nameText: MutableState<*>, presets: ApiRoutes, editing: MutableState<*>, dialog: MutableState<*>) :
        this(7, presets, editing, dialog, nameText)

    /**
     * The casts to generic types such as MutableState<Boolean> check only the raw class at
     * runtime. A holder with the wrong element type therefore passes the cast and fails later,
     * when its value is read.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Any screenId outside 0 to 7, including negative ones, falls through to the story dialog
        // in the else branch.
        when (screenId) {
            0 -> {
                // Screen-time-up dialog. The Profile comes from primary, the OK callback from
                // onConfirm, the Preferences from extra and the request flag from state.
                val member = primary as Profile
                val onOk = onConfirm as () -> Unit
                val requestSent = state as MutableState<Boolean>
                val controller = extra as Preferences
            val th = AppTheme.colors()
            Column(modifier = Modifier.width(560.dp).background(th.panel, RoundedCornerShape(22.dp))
                .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                .padding(24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("⏳  ${member.name}, screen time is up for today", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
                // Both the message and the ask button read the same requestSent holder, so once it
                // turns true the text changes and the button disappears together.
                Text(
                    if (requestSent.value) "Your request has been sent. Once a grown-up says yes, pick your profile again."
                    else "You can ask a grown-up for a little more time.",
                    color = th.secondaryText, fontSize = 16.sp)
                // MoreTimeRequest receives the controller, the member and the same requestSent
                // holder that this branch reads.
                if (!requestSent.value) MenuButton("Ask for 15 more minutes", onClick = MoreTimeRequest(controller, member, requestSent))
                MenuButton("OK", onClick = onOk)
            }
            }
            // A list shown over the whole screen on an almost opaque backdrop (alpha 0.94).
            // Selection must be an ArrayList, and ListContent is given 4 where the panel list
            // passes 8.
            1 -> {
                val items = primary as List<*>
                val selection = state as ArrayList<*>
                val onPick = extra as Function1<*, *>
                val onDismiss = onConfirm as () -> Unit
            val th = AppTheme.colors()
            Box(modifier = Modifier.fillMaxSize().background(th.background.copy(alpha = 0.94f))) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 80.dp),
                    contentPadding = PaddingValues(vertical = 36.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = ListContent(items, selection, onPick, onDismiss, 4))
            }
            }
            // A list inside a panel. heightIn(max = 520.dp) lets short lists shrink, while long
            // lists stop at 520dp and scroll inside the LazyColumn.
            2 -> {
                val onDismiss = onConfirm as () -> Unit
                val items = primary as ArrayList<*>
                val selectedName = state as String
                val onPick = extra as Function1<*, *>
            val th = AppTheme.colors()
            LazyColumn(
                modifier = Modifier.width(620.dp).heightIn(max = 520.dp)
                    .background(th.panel, RoundedCornerShape(22.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp)).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = ListContent(items, selectedName, onPick, onDismiss, 8))
            }
            // Picture picker. The state slot holds the whole chosen list as a MutableState, so the
            // header and the grid both read from the same holder.
            3 -> {
                val onDismiss = onConfirm as () -> Unit
                val pictures = primary as List<*>
                val selected = state as MutableState<List<*>>
                val onDone = extra as Function1<*, *>
            val th = AppTheme.colors()
            Column(modifier = Modifier.width(900.dp).height(620.dp)
                .background(th.panel, RoundedCornerShape(22.dp))
                .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                .padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The count reads selected.value, so replacing the held list updates the header on
                // the next recomposition.
                Text(
                    "Choose background pictures (${selected.value.size} chosen)",
                    color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                // When no pictures exist, the hint is shown but the empty grid and the Done button
                // are still drawn below it.
                if (pictures.isEmpty()) Text(
                    "No pictures have been uploaded to the TV yet. Add some on the web page, under Pictures.",
                    color = th.secondaryText, fontSize = 16.sp)
                // weight(1f) gives the grid whatever height is left in the fixed 620dp column
                // after the header, the hint and the button. Without it, a tall grid could push
                // Done out of view.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    content = GridContent(pictures, selected, 2))
                // The keys are onDone and onDismiss only, so the ConfirmAction keeps the selected
                // holder from its first build until one of those callbacks changes.
                val onDoneClick = remember(onDone, onDismiss) { ConfirmAction(onDone, onDismiss, selected, 3) }
                ActionButton("Done", Modifier, onDoneClick, ButtonTone.Primary)
            }
            }
            4 -> {
                // Phone-app port dialog. The error text sits in primary and portText in state,
                // matching the four-argument constructor.
                val error = primary as MutableState<String?>
                val onDismiss = onConfirm as () -> Unit
                val portText = state as MutableState<String>
                val controller = extra as Preferences
            val th = AppTheme.colors()
            Column(modifier = Modifier.width(520.dp).background(th.panel, RoundedCornerShape(22.dp))
                .padding(22.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Phone app port", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                Text("A number from 1024 to 65535. The usual one is 8490. Paired phones have to be paired again after a change.", color = th.secondaryText, fontSize = 15.sp)
                // The ValueSetter is remembered without keys. It stays bound to the first portText
                // holder for as long as this call stays in the composition.
                GuideParser2.hintTextField(value = portText.value, onValueChange = remember { ValueSetter(portText as MutableState<Any?>, 6) as (String) -> Unit }, hint = "Port, e.g. 8490", modifier = Modifier.fillMaxWidth().withFocusGroup(), imeAction = ImeAction.Done)
                // The error line appears only while the holder is non-null.
                error.value?.let { Text(it, color = Color(0xFFFF8A8A), fontSize = 15.sp) }
                // Unlike in the web-port dialog, this Save action is not remembered, so a new
                // ActionLambda8 is built on every recomposition.
                MenuButton("Save", onClick = ActionLambda8(controller, onDismiss, portText, error, 18) as () -> Unit)
                MenuButton("Cancel", onClick = onDismiss)
            }
            }
            5 -> {
                // Web-page port dialog, built through the primary constructor. The setter goes in
                // primary, onDismiss in onConfirm, error in extra and portText in state.
                val portText = state as MutableState<String>
                val error = extra as MutableState<String?>
                val portSetter = primary as (Int) -> Unit
                val onDismiss = onConfirm as () -> Unit
            val th = AppTheme.colors()
            Column(modifier = Modifier.width(520.dp).background(th.panel, RoundedCornerShape(22.dp))
                .padding(22.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Web page port", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                Text("A number from 1024 to 65535. The usual one is 8080. After changing it, use the new address on your phone or PC.", color = th.secondaryText, fontSize = 15.sp)
                GuideParser2.hintTextField(value = portText.value, onValueChange = remember { ValueSetter(portText as MutableState<Any?>, 7) as (String) -> Unit }, hint = "Port, e.g. 8080", modifier = Modifier.fillMaxWidth().withFocusGroup(), imeAction = ImeAction.Done)
                error.value?.let { Text(it, color = Color(0xFFFF8A8A), fontSize = 15.sp) }
                // Keyed on portSetter and onDismiss only, so the portText and error holders
                // captured at first build are kept while those two stay the same.
                MenuButton("Save", onClick = remember(portSetter, onDismiss) { ActionLambda8(portSetter, onDismiss, portText, error, 19) as () -> Unit })
                // Also remembered on the same two keys. The setter is cast to (Any?) -> Unit
                // before being handed to ConfigAction.
                MenuButton("Use the usual port (8080)", onClick = remember(portSetter, onDismiss) { ConfigAction(portSetter as (Any?) -> Unit, onDismiss, 2) })
                MenuButton("Cancel", onClick = onDismiss)
            }
            }
            6 -> {
                // Preset actions. The preset name is in primary and ApiRoutes in onConfirm, which
                // is a different slot order from the naming dialog.
                val name = primary as String
                val presets = onConfirm as ApiRoutes
                val editing = state as MutableState<*>
                val dialog = extra as MutableState<*>
            val th = AppTheme.colors()
            Column(modifier = Modifier.width(520.dp).background(th.panel, RoundedCornerShape(22.dp))
                .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                .padding(22.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(name, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                // Apply and Delete build fresh handlers on every recomposition. Delete also takes
                // the dialog holder, which Apply does not.
                MenuButton("Apply to this TV", onClick = TaskLambda(presets, name, editing, 5) as () -> Unit)
                MenuButton("Delete", onClick = ActionLambda8(presets, name, dialog, editing, 20) as () -> Unit)
                // Remembered without a key, so Cancel keeps whichever editing holder was present
                // at the first composition.
                MenuButton("Cancel", onClick = remember { DismissAction(editing, 5) })
            }
            }
            7 -> {
                // Preset naming dialog, with slots as filled by the constructor that fixes
                // screenId to 7.
                val presets = primary as ApiRoutes
                val editing = onConfirm as MutableState<*>
                val nameText = state as MutableState<String>
                val dialog = extra as MutableState<*>
            val th = AppTheme.colors()
            Column(modifier = Modifier.width(560.dp).background(th.panel, RoundedCornerShape(22.dp))
                .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                .padding(22.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Name this preset", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                GuideParser2.hintTextField(value = nameText.value, onValueChange = remember { ValueSetter(nameText as MutableState<Any?>, 8) as (String) -> Unit }, hint = "For example Family TV", modifier = Modifier.fillMaxWidth().withFocusGroup(), imeAction = ImeAction.Done)
                // Save receives the nameText holder itself rather than its current string, along
                // with editing and dialog cast to Any?.
                MenuButton("Save", onClick = ActionLambda8(presets, nameText as Any?, editing as Any?, dialog, 21) as () -> Unit)
                // Remembered without a key, so Cancel keeps the dialog holder from the first
                // composition.
                MenuButton("Cancel", onClick = remember { DismissAction(dialog, 7) })
            }
            }
            else -> {
                // Story options. The Context travels in onConfirm, and both holders are typed
                // MutableState<*>.
                val story = primary as Story
                val context = onConfirm as Context
                val selectedStory = state as MutableState<*>
                val dialog = extra as MutableState<*>
            val th = AppTheme.colors()
            Column(modifier = Modifier.width(520.dp).background(th.panel, RoundedCornerShape(22.dp))
                .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                .padding(22.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(story.title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                // The label flips on story.favourite. Both StoryAction handlers get identical
                // arguments apart from the final 0 or 1, and neither is remembered.
                MenuButton(if (story.favourite) "Take off the ⭐ shelf" else "⭐ Keep this story on the shelf",
                    onClick = StoryAction(context, story, selectedStory, dialog, 0))
                Text("Deleting can't be undone.", color = th.secondaryText, fontSize = 15.sp)
                MenuButton("Delete this story", onClick = StoryAction(context, story, selectedStory, dialog, 1))
                // The remember has no key, so this DismissAction keeps the dialog holder from the
                // first composition.
                MenuButton("Keep it", onClick = remember { DismissAction(dialog, 0) })
            }
            }
        }
    }
}
