/*
 * Supplies the composable content of two option cards for a folder change: kind 0 draws the card
 * for moving the files and folders, and any other kind draws the card for using the new folder and
 * leaving the files. Both take the Composer and changed flags from the second and third arguments
 * and skip when nothing changed. Each passes all ten captured values unchanged to a
 * FolderChoiceAction, with 0 for the move card and 1 for the other.
 */
package app.ui

import androidx.compose.ui.unit.dp

import androidx.compose.foundation.layout.width

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import app.ui.GuideParser2.withFocusGroup
import androidx.compose.runtime.Composable
import app.ui.GuideParser2.optionCard

class FolderChoiceLambda : Lambda<Any?>, (Any?, Any?, Any?) -> Any? {
    /**
     * Only 0 is tested, so every other value gives the leave-the-files card.
     */
    val kind: Int
    val folder: String
    val destination: String
    val selectedState: MutableState<*>
    val settings: LauncherSettings
    val onChanged: Function1<*, *>
    val context: Context
    val store: Preferences
    val progressState: MutableState<*>
    val scope: CoroutineScope
    val messageState: MutableState<*>

    constructor(
        folder: String,
        destination: String,
        selectedState: MutableState<*>,
        settings: LauncherSettings,
        onChanged: Function1<*, *>,
        context: Context,
        store: Preferences,
        progressState: MutableState<*>,
        scope: CoroutineScope,
        messageState: MutableState<*>,
        kind: Int
    ) : super(3) {
        this.kind = kind
        this.folder = folder
        this.destination = destination
        this.selectedState = selectedState
        this.settings = settings
        this.onChanged = onChanged
        this.context = context
        this.store = store
        this.progressState = progressState
        // The constructor accepts only CoroutineScope, which is why the casts back in invoke succeed.
        this.scope = scope
        this.messageState = messageState
    }

    override fun invoke(
        o1: Any?,
        o2: Any?,
        o3: Any?
    ): Any? {
        when (kind) {
            0 -> {
                val composer = o2 as Composer
                val changed = (o3 as Number).toInt()
                // Skips the card entirely when the changed flags and the composer show nothing to
                // redraw.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Only the move card goes through withFocusGroup; both cards are 560 wide.
                    val modifier = (@Composable { Modifier.width(560.dp).withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0)
                    // The click action gets every captured value plus kind 0.
                    composer.call { optionCard(
                        "Move the files and folders",
                        null,
                        modifier,
                        onClick = FolderChoiceAction(
                            folder, destination, selectedState, settings, onChanged, context, store,
                            progressState, scope as CoroutineScope, messageState, 0
                        )
                    ) }
                }
                // Returns Unit in both the drawn and the skipped case.
                return Unit
            }
            else -> {
                val composer = o2 as Composer
                val changed = (o3 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = Modifier.width(560.dp)
                    // Same captures as the move card, but kind 1 for the action.
                    composer.call { optionCard(
                        "Use the new folder and leave the files",
                        null,
                        modifier,
                        onClick = FolderChoiceAction(
                            folder, destination, selectedState, settings, onChanged, context, store,
                            progressState, scope as CoroutineScope, messageState, 1
                        )
                    ) }
                }
                return Unit
            }
        }
    }
}
