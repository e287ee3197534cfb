/*
 * Draws one of seven dialog bodies as a composable function object. Each secondary constructor
 * packs its five arguments into untyped slots along with a fixed tag, and invoke switches on that
 * tag and casts the slots back to the types that constructor stored there. The slot order differs
 * from constructor to constructor, so a constructor and its branch in invoke must be changed
 * together, or a cast will fail at runtime. The bodies keep no state of their own: they read and
 * write the MutableState objects they were given and hand those states to separate action objects
 * that serve as click handlers.
 */
package app.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.GuideParser2.withFocusGroup
import app.ui.GuideParser2.optionCard

// Dialog bodies; [tag] selects which one is drawn from the captured values.
internal class DialogContentLambda private constructor(
    private val tag: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?
) : @Composable () -> Unit {

    /**
     * Tag 0 stores sending before onDismiss, so the report branch reads sending from the fourth
     * slot and the dismiss callback from the fifth, not in parameter order.
     */
    constructor(
        context: Context,
        text: MutableState<String>,
        status: MutableState<String?>,
        onDismiss: () -> Unit,
        sending: MutableState<Boolean>
    ) : this(0, context, text, status, sending, onDismiss)

    /**
     * Tag 1 swaps the middle parameters: markedState goes to the third slot and prefs to the
     * fourth, which is what the casts in branch 1 expect.
     */
    constructor(
        rows: List<*>,
        selectedState: MutableState<*>,
        prefs: Preferences,
        markedState: MutableState<*>,
        onDismiss: () -> Unit
    ) : this(1, rows, selectedState, markedState, prefs, onDismiss)

    /**
     * Tag 2 keeps parameter order, so group, selection, target, refresh and prefs fill slots one
     * to five as written.
     */
    constructor(
        group: RecordRow,
        selection: MutableState<RecordRow?>,
        target: MutableState<*>,
        refresh: MutableState<Int>,
        prefs: Preferences
    ) : this(2, group, selection, target, refresh, prefs)

    /**
     * Tag 3 moves markedState to the third slot, which pushes itemsState and itemModifier to the
     * fourth and fifth.
     */
    constructor(
        channels: List<*>,
        selectedState: MutableState<*>,
        itemsState: SnapshotStateList<Any?>,
        itemModifier: Modifier,
        markedState: MutableState<*>
    ) : this(3, channels, selectedState, markedState, itemsState, itemModifier)

    /**
     * Tag 4 stores onAction third, onClose fourth and the nullable onRecordSeries fifth; a null
     * here hides the series button in branch 4.
     */
    constructor(
        show: Show,
        channel: Channel,
        onRecordSeries: (() -> Unit)?,
        onAction: ShowActionHandler,
        onClose: () -> Unit
    ) : this(4, show, channel, onAction, onClose, onRecordSeries)

    /**
     * Tag 5 puts input second and label third, giving the slot order title, input, label, onSave,
     * onCancel that branch 5 casts back.
     */
    constructor(
        title: String,
        label: String,
        onSave: (String) -> Unit,
        onCancel: () -> Unit,
        input: MutableState<String>
    ) : this(5, title, input, label, onSave, onCancel)

    /**
     * Tag 6 stores onEdit last. No branch names 6, so this body is drawn by the else branch, which
     * reads onCancel from the fourth slot and onEdit from the fifth.
     */
    constructor(
        site: WebpageList,
        onEdit: () -> Unit,
        onDelete: DeleteAction,
        onCancel: () -> Unit,
        confirm: MutableState<Boolean>
    ) : this(6, site, confirm, onDelete, onCancel, onEdit)

    @Composable
    override fun invoke() {
        // The primary constructor is private, so the tag can only be one of the values 0 to 6 set
        // by the secondary constructors, and the else branch is reached only by the site-menu
        // constructor.
        when (this.tag) {
            0 -> {
                val context = this.first as Context
                // Generic type arguments are erased, so these casts check only for MutableState
                // itself; a slot mix-up between two states would show up later, when a value is
                // read or written.
                val textValue = this.second as MutableState<String>
                val errorValue = this.third as MutableState<String?>
                val sendingValue = this.fourth as MutableState<Boolean>
                val onDismiss = this.fifth as () -> Unit
                Column(
                    modifier = Modifier
                        .width(720.dp)
                        .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(22.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        "Send a problem report",
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        "Tell us what went wrong (optional). This is exactly what is sent, and nothing else:",
                        color = AppTheme.colors().secondaryText,
                        fontSize = 15.sp
                    )
                    // Each keystroke is written straight into textValue, which both this field and
                    // the header preview below read.
                    GuideParser2.hintTextField(
                        value = textValue.value,
                        onValueChange = { textValue.value = it },
                        hint = "What happened?",
                        modifier = Modifier.fillMaxWidth().withFocusGroup(),
                        imeAction = ImeAction.Done
                    )
                    // The preview is rebuilt from context and the current text on every
                    // recomposition, so it follows the typing; its content is decided by
                    // Accounts.getReportHeader.
                    Text(
                        Accounts.getReportHeader(context, textValue.value),
                        color = AppTheme.colors().secondaryText,
                        fontSize = 14.sp
                    )
                    // Nothing is drawn while the status is null. A message containing "Sent", such
                    // as "Sent, thanks", gets the first colour, and any other message gets the
                    // second.
                    errorValue.value?.let { message ->
                        Text(
                            message,
                            color = Color(if (message.contains("Sent")) 0xFF9BE3A8 else 0xFFFF8A8A),
                            fontSize = 15.sp
                        )
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Only the label follows sendingValue; the button stays clickable.
                        // SendReportAction gets the same sending, status and text states, and
                        // because it is not remembered, a new one is built on every recomposition.
                        ActionButton(
                            text = if (sendingValue.value) "Sending..." else "Send",
                            onClick = SendReportAction(context, sendingValue, errorValue, textValue, 1)
                        )
                        ActionButton(text = "Close", onClick = onDismiss)
                    }
                }
            }

            1 -> {
                val rows = this.first as List<*>
                val selectedState = this.second as MutableState<*>
                val markedState = this.third as MutableState<*>
                val prefs = this.fourth as Preferences
                val onDismiss = this.fifth as () -> Unit
                // Rows are composed lazily inside a box at most 520 dp tall and scroll past that;
                // the items come from ListDialogItems, built from the cast rows, both states,
                // prefs and the dismiss callback.
                LazyColumn(
                    modifier = Modifier
                        .width(620.dp)
                        .heightIn(max = 520.dp)
                        .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = ListDialogItems(rows, selectedState, prefs, markedState, onDismiss)
                )
            }

            2 -> {
                val group = this.first as RecordRow
                val selection = this.second as MutableState<RecordRow?>
                val target = this.third as MutableState<*>
                val refresh = this.fourth as MutableState<Int>
                val prefs = this.fifth as Preferences
                Column(
                    modifier = Modifier
                        .width(520.dp)
                        .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Text(
                        group.title,
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 3
                    )
                    Text(
                        group.subtitle,
                        color = AppTheme.colors().secondaryText,
                        fontSize = 14.sp,
                        maxLines = 3
                    )
                    // This option only sets selection to null; group, target and refresh are left
                    // as they are.
                    optionCard(
                        "Keep it",
                        null,
                        Modifier.fillMaxWidth().withFocusGroup(),
                        onClick = { selection.value = null }
                    )
                    // group.state picks the options. "recorded" offers file deletion through a
                    // DeleteAction that is remembered and keyed only on group. "link" offers link
                    // deletion, and "scheduled" offers one or two options. Any other state gets a
                    // single fallback, labelled "Stop it" only for "recording" and "Clear it"
                    // otherwise. The RecordingAction calls differ only in their last integer
                    // argument.
                    when (group.state) {
                        "recorded" -> optionCard(
                            "Delete the file",
                            "It can't be got back",
                            Modifier.fillMaxWidth(),
                            onClick = remember(group) { DeleteAction(target, group, selection, refresh) }
                        )
                        "link" -> optionCard(
                            "Delete the series link",
                            "Its bookings go too. Recordings already made stay",
                            Modifier.fillMaxWidth(),
                            onClick = RecordingAction(prefs, group, selection, refresh, 2)
                        )
                        "scheduled" -> {
                            // The label depends on group.enabled: an enabled booking shows "Don't
                            // record this showing" plus a second option for the whole series link
                            // below, and a disabled one shows only "Delete this booking".
                            optionCard(
                                if (group.enabled) "Don't record this showing" else "Delete this booking",
                                null,
                                Modifier.fillMaxWidth(),
                                onClick = RecordingAction(prefs, group, selection, refresh, 0)
                            )
                            if (group.enabled) optionCard(
                                "Delete the whole series link",
                                null,
                                Modifier.fillMaxWidth(),
                                onClick = RecordingAction(prefs, group, selection, refresh, 1)
                            )
                        }
                        else -> optionCard(
                            if (group.state == "recording") "Stop it" else "Clear it",
                            null,
                            Modifier.fillMaxWidth(),
                            onClick = RecordingAction(prefs, group, selection, refresh, 3)
                        )
                    }
                }
            }

            3 -> {
                val channels = this.first as List<*>
                val selectedState = this.second as MutableState<*>
                val markedState = this.third as MutableState<*>
                val itemsState = this.fourth as SnapshotStateList<Any?>
                val itemModifier = this.fifth as Modifier
                // Unlike the list in branch 1, this one has a fixed 620 dp height and no border.
                // It passes the items list and a shared item modifier to ListDialogItems in place
                // of prefs and a dismiss callback.
                LazyColumn(
                    modifier = Modifier
                        .width(640.dp)
                        .height(620.dp)
                        .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                        .padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    content = ListDialogItems(channels, selectedState, itemsState, itemModifier, markedState)
                )
            }

            4 -> {
                val show = this.first as Show
                val channel = this.second as Channel
                val onAction = this.third as ShowActionHandler
                val onClose = this.fourth as () -> Unit
                // The fifth slot holds a nullable function type, so a null stored by the
                // constructor passes this cast and is handled below.
                val onRecordSeries = this.fifth as (() -> Unit)?
                Column(
                    modifier = Modifier
                        .width(560.dp)
                        .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(22.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Text(
                        show.title,
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 2
                    )
                    Text(
                        "${channel.name}, ${TimeFormat.formatClock(show.start)}",
                        color = AppTheme.colors().secondaryText,
                        fontSize = 15.sp
                    )
                    // Both flags are read during composition from show.start and channel.id, so
                    // the button labels change only when this body recomposes.
                    val booked = Recordings.isBooked(show.start, channel.id)
                    val reminded = Reminders.isSet(show.start, channel.id)
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Only the record button is wrapped in the focus group; the other buttons
                        // in the row are not.
                        Box(modifier = Modifier.withFocusGroup()) {
                            // remember keyed on onAction keeps one ShowAction per handler, so
                            // recomposition builds a new click object only when the handler
                            // changes; the reminder button below works the same way.
                            ActionButton(
                                text = if (booked) "Cancel recording" else "\u23fa Record just this",
                                onClick = remember(onAction) { ShowAction(6, onAction) }
                            )
                        }
                        // With no series callback the row holds three buttons instead of four.
                        if (onRecordSeries != null) {
                            ActionButton(text = "\ud83d\udd01 Record every time", onClick = onRecordSeries)
                        }
                        ActionButton(
                            text = if (reminded) "Remove reminder" else "\u23f0 Remind me",
                            onClick = remember(onAction) { ShowAction(7, onAction) }
                        )
                        ActionButton(text = "Close", onClick = onClose)
                    }
                }
            }

            5 -> {
                val title = this.first as String
                val input = this.second as MutableState<String>
                val label = this.third as String
                val onSave = this.fourth as (String) -> Unit
                val onCancel = this.fifth as () -> Unit
                Column(
                    modifier = Modifier
                        .width(700.dp)
                        .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(22.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    Text(
                        "Each alert is sent to this address as plain text. Leave it empty to turn that off.",
                        color = AppTheme.colors().secondaryText,
                        fontSize = 15.sp
                    )
                    GuideParser2.hintTextField(
                        value = input.value,
                        onValueChange = { input.value = it },
                        hint = label,
                        modifier = Modifier.fillMaxWidth().withFocusGroup(),
                        imeAction = ImeAction.Done
                    )
                    // The SaveAction is built once for each pair of onSave and onCancel and keeps
                    // the input state it was given; a different input state alone does not rebuild
                    // it.
                    val onSaveClick = remember(onSave, onCancel) { SaveAction(onSave, onCancel, input, 4) }
                    // Each ToolbarAction pairs an icon string and a label with its click handler,
                    // and Cancel reuses onCancel directly.
                    ButtonRow(
                        arrayOf(
                            ToolbarAction("\ud83d\udcbe", "Save", onSaveClick),
                            ToolbarAction("\u2716", "Cancel", onCancel)
                        )
                    )
                }
            }

            else -> {
                val site = this.first as WebpageList
                val confirm = this.second as MutableState<Boolean>
                val onDelete = this.third as DeleteAction
                // dialogFocusModifier comes first in the chain, so it wraps the sizing,
                // background, border and padding that follow.
                Column(
                    modifier = dialogFocusModifier(true)
                        .width(400.dp)
                        .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Text(
                        site.title,
                        modifier = Modifier.padding(bottom = 8.dp),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                    // The fifth slot holds onEdit here, because constructor 6 stores it last.
                    MenuButton("Edit", this@DialogContentLambda.fifth as () -> Unit)
                    // The label switches while confirm is true. ConfirmDeleteAction gets the same
                    // confirm state and the DeleteAction, and it is remembered per onDelete.
                    MenuButton(
                        if (confirm.value) "Press again to delete" else "Delete",
                        remember(onDelete) { ConfirmDeleteAction(onDelete, confirm, 4) }
                    )
                    // The fourth slot holds onCancel for this body.
                    MenuButton("Cancel", this@DialogContentLambda.fourth as () -> Unit)
                }
            }
        }
    }

    companion object {
        // Drops the selection and bumps the counter so lists reload.
        @JvmStatic
        fun <T> clearAndRefresh(selection: MutableState<T?>, refresh: MutableState<Int>) {
            // The selection is cleared before the counter moves. For example, refresh 3 becomes 4,
            // and at Int.MAX_VALUE the addition wraps to Int.MIN_VALUE, which still differs from
            // the old value.
            selection.value = null
            refresh.value = refresh.value + 1
        }
    }
}
