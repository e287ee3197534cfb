/*
 * Draws one settings card chosen by tag. Tag 0 cycles the extra picture source through none and
 * each saved net share, and any other tag toggles two-step sign-in. A click passes a changed copy
 * of the LauncherSettings to onEvent and saves nothing here.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.GuideParser2.optionCard

class PictureSourceItem(
    private val state: LauncherSettings,
    private val context: Context,
    private val onEvent: (LauncherSettings) -> Unit,
    private val tag: Int,
) {
    @Composable
    internal operator fun invoke(it: LazyItemScope) {
        if (tag == 0) {
            val shares = remember { Preferences(context).getNetShares() }
            // The leading empty id means no share. If the current id is no longer listed, indexOf
            // gives -1, so the next click lands on index 0, the empty entry. Clicking the last
            // share wraps back to it too.
            val choices = listOf("") + shares.map { it.id }
            optionCard(
                "Also use pictures from",
                shares.firstOrNull { it.id == state.photoShareId }?.name ?: "Nothing",
                onClick = {
                    val next = choices[(choices.indexOf(state.photoShareId) + 1) % choices.size]
                    onEvent(state.copy(photoShareId = next))
                },
            )
        } else {
            // Read so a reset of the two-step phone (BackgroundTaskRunner 3) redraws the label.
            prefsSaves.intValue
            optionCard(
                "Two-step sign-in from outside",
                GuideParser2.onOffLabel(state.twoFactor) + if (state.twoFactor) {
                    // The phone counts as set up as soon as any non-empty totp_secret is stored.
                    if (Preferences(context).getStringOrEmpty("totp_secret").isNotEmpty()) {
                        ", phone set up"
                    } else {
                        ", asks at the next sign-in"
                    }
                } else {
                    ""
                },
                Modifier.width(620.dp),
                onClick = { onEvent(state.copy(twoFactor = !state.twoFactor)) },
            )
        }
    }
}
