/*
 * Draws a fixed-size dialog for creating or editing a profile from state holders that the caller
 * owns. A title sits on top, then two side-by-side scrolling lists of fields, an optional error
 * line and an action bar. Every field is a MutableState or SnapshotStateList passed in, so the
 * lists and the save action read and write the same values. SaveProfileAction gets the current
 * profile, the profile list, the field states, the error state and the save and dismiss callbacks.
 * Delete takes two taps and uses the confirm state the caller supplies.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Keeps configuration and field states as constructor values and composes nothing until invoke
 * runs, so edits live only as long as the caller keeps the holders.
 */
class SceneEditor(
    private val isNew: Boolean,
    private val canDelete: Boolean,
    private val onDelete: () -> Unit,
    private val onDismiss: () -> Unit,
    private val saving: Boolean,
    private val profile: Profile,
    private val context: Context,
    private val profiles: List<Profile>,
    @Suppress("UNUSED_PARAMETER") content: ComposableLambda,
    private val fieldModifier: Modifier,
    private val name: MutableState<String>,
    private val rating: MutableState<String>,
    private val color: MutableState<String>,
    private val size: MutableState<String>,
    private val notes: MutableState<String>,
    private val lighting: MutableState<String>,
    private val moods: SnapshotStateList<String>,
    private val sound: MutableState<String>,
    private val costume: MutableState<String>,
    private val camera: MutableState<String>,
    private val length: MutableState<String>,
    private val tags: MutableState<String>,
    private val place: MutableState<String>,
    private val time: MutableState<String>,
    private val voice: MutableState<String>,
    private val style: MutableState<String>,
    private val pose: MutableState<String>,
    private val weather: SnapshotStateList<String>,
    private val outfit: MutableState<String>,
    private val hair: MutableState<String>,
    private val eyes: MutableState<String>,
    private val skin: MutableState<String>,
    private val build: MutableState<String>,
    private val shoes: MutableState<String>,
    private val age: MutableState<String>,
    private val role: MutableState<String>,
    private val background: MutableState<String>,
    private val props: SnapshotStateList<String>,
    private val mood: MutableState<String>,
    private val extras: SnapshotStateList<String>,
    private val error: MutableState<String?>,
    private val onSave: (Profile) -> Unit,
    private val confirm: MutableState<Boolean>
) {
    // Calling the instance like a function, as editor(), must happen inside composition, because
    // it calls composables and remember.
    @Composable
    operator fun invoke() {
        // Fixed at 1100 by 640 dp. The Row below takes weight 1f, so it fills whatever height the
        // title, error text and action bar leave, and the bar stays at the bottom.
        Column(
            modifier = Modifier
                .width(1100.dp)
                .height(640.dp)
                .background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
                .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                .padding(20.dp)
        ) {
            val title = if (isNew) "New profile" else "Edit profile"
            Text(
                text = title,
                color = Color.White,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )

            // Each LazyColumn inside has weight 1f, so the two lists split the width evenly after
            // the 20 dp gap.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // Both lists get this same header value.
                val header = EditorLambdas.header
                // The left list's content object is built again on every recomposition, unlike the
                // remembered one on the right.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = ProfileFieldsContent(
                        profile, saving, context, profiles, header, fieldModifier,
                        name, rating, color, size, notes, lighting, moods, sound, costume,
                        camera, length, tags, place, time, voice, style, pose, weather
                    )
                )
                // The remember keys are the holder objects, not their values. Typing in a field
                // therefore does not rebuild this content, so the content has to read each
                // holder's value itself to show edits.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = remember(
                        saving, moods, header, fieldModifier,
                        outfit, hair, eyes, skin, build, shoes, notes, age, role,
                        background, sound, props, mood, extras
                    ) {
                        ProfileDetailsContent(
                            saving, moods, header, fieldModifier,
                            outfit, hair, eyes, skin, build, shoes, notes, age, role,
                            background, sound, props, mood, extras
                        )
                    }
                )
            }

            // Reading error.value during composition means that setting it elsewhere recomposes
            // the panel and shows or hides the message.
            val message = error.value
            if (message != null) {
                Text(
                    text = message,
                    color = Color(0xFFFF8A8A),
                    fontSize = 15.sp
                )
            }

            // Rebuilt on every recomposition with the live holders, so a save sees the values
            // current at the moment it runs.
            val save = SaveProfileAction(
                profiles, onSave, profile, saving, props, onDismiss, size, name, error,
                rating, color, notes, moods, age, role, background, camera, lighting,
                sound, extras, outfit, hair, tags, voice, place, time, skin, build,
                shoes, style, pose, weather
            )

            // The spread passes zero or one delete item, so the order is always Save, optional
            // Delete, then Cancel.
            actionBar(
                ActionItem("💾", "Save", save),
                // Only show delete button when editing
                *(if (!isNew && canDelete) {
                    // Switches to "Sure?" once confirm.value is true, so the label shows which tap
                    // is next.
                    val btnLabel = if (confirm.value) "Sure?" else "Delete"
                    // First tap asks for confirmation, the second one deletes
                    val onDeleteClick: () -> Unit = remember(onDelete, onDismiss) {
                        {
                            // The lambda reads the confirm field directly, so confirm is not a
                            // remember key. On the first tap confirm is false and only becomes
                            // true. On the second tap onDelete runs before onDismiss closes the
                            // dialog.
                            if (confirm.value) {
                                onDelete()
                                onDismiss()
                            } else {
                                confirm.value = true
                            }
                        }
                    }
                    arrayOf(ActionItem("🗑", btnLabel, onDeleteClick))
                } else {
                    emptyArray()
                }),
                ActionItem("✖", "Cancel", onDismiss)
            )
        }
    }
}
