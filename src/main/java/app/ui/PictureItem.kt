/*
 * Renders one row of a picture list as an option card, in two forms chosen by the constructor
 * used. The first constructor sets kind 0 and keeps Preferences and a CameraSetup; the second sets
 * kind 1 and keeps a Context and a pick callback. Both are stored in the untyped owner and action
 * fields, and invoke casts them back by kind, so each kind must stay paired with its stored types.
 * Clicks go to a LightTask that is built anew on every composition rather than remembered.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class PictureItem : (LazyItemScope, Composer, Int) -> Unit {
    private val kind: Int
    private val pictureCount: Int
    private val confirmState: MutableState<Boolean>
    private val owner: Any
    private val action: Any

    constructor(
        persisted: Preferences,
        setPicture: CameraSetup,
        pictureCount: Int,
        confirmState: MutableState<Boolean>
    ) {
        this.kind = 0
        this.pictureCount = pictureCount
        this.confirmState = confirmState
        this.owner = persisted
        this.action = setPicture
    }

    constructor(
        pictureCount: Int,
        confirmState: MutableState<Boolean>,
        context: Context,
        pickPicture: () -> Unit
    ) {
        this.kind = 1
        this.pictureCount = pictureCount
        this.confirmState = confirmState
        this.owner = context
        this.action = pickPicture
    }

    override fun invoke(
        item: LazyItemScope,
        composer: Composer,
        flags: Int
    ) {
        when (this.kind) {
            0 -> {
                // Uses the same skip test as the other list rows: flags and 81 equal to 16 while
                // the composer is skipping jumps past the card.
                if ((flags and 81) != 16 || !composer.skipping) {
                    // LightTask kind 0 receives the stored Preferences and CameraSetup, plus the
                    // count and the confirm state.
                    composer.call { GuideParser2.optionCard(
                        "Leave this square empty",
                        null,
                        Modifier.fillMaxWidth(1.0f),
                        onClick = LightTask(
                            this.owner as Preferences,
                            this.action as CameraSetup,
                            this.pictureCount,
                            this.confirmState as MutableState<Any?>,
                            0
                        ) as () -> Unit
                    ) }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if ((flags and 81) != 16 || !composer.skipping) {
                    var title = "Delete all pictures"
                    // The title depends on confirmState, so the card asks for a second press once
                    // it is true. With 12 pictures it reads "Press again to delete all 12
                    // pictures".
                    if (this.confirmState.value) {
                        title = "Press again to delete all ${this.pictureCount} pictures"
                    }
                    // Kind 1 of this class maps to LightTask kind 2, which receives the Context
                    // and the pick callback.
                    composer.call { GuideParser2.optionCard(
                        title,
                        "${this.pictureCount} on this TV",
                        Modifier.width(620.dp),
                        onClick = LightTask(
                            this.owner as Context,
                            this.action as () -> Unit,
                            this.pictureCount,
                            this.confirmState as MutableState<Any?>,
                            2
                        ) as () -> Unit
                    ) }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
