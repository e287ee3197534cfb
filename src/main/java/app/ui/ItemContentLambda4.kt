/*
 * Draws one settings row as a composable lambda: the second argument is the Composer and the third
 * is the change flags. The row is 560 dp wide and gains a focus group only when liveChannelId is
 * 0. Its click action is a SettingsRowContent built from the stored account, settings and state
 * holders, which it hands to GuideParser2.optionCard.
 */
package app.ui

import androidx.compose.ui.unit.dp

import androidx.compose.foundation.layout.width

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import app.ui.GuideParser2.withFocusGroup
import androidx.compose.runtime.Composable

class ItemContentLambda4(
    val mediaId: String?,
    val liveChannelId: Int,
    val hiddenChannelIds: String?,
    val urlCache: MutableState<Any?>,
    val iptv: IptvAccount,
    val vpn: MutableState<Any?>,
    val vpnState: (Any?) -> Any?,
    val epr: Context,
    val prefetchEnabled: AppSettings,
    val pendingState: MutableState<Any?>,
    val scope: CoroutineScope,
    val statusState: MutableState<Any?>,
) : Function3<Any?, Any?, Any?, Unit> {

    override operator fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?
    ) {
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        // When the masked change bits equal 16 and composer.skipping is true, the row is not drawn and
        // composer.skipToGroupEnd() runs instead.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val base = Modifier
            val sized = base.width(560.dp)
            // The focus choice contains a composable call on only one branch, so it sits in its
            // own replaceable group and the group structure stays consistent whichever branch
            // runs.
            composer.startReplaceableGroup(1721441179)
            // Only the first row takes the initial focus.
            val focus = if (liveChannelId == 0) (@Composable { base.withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0) else base
            composer.endReplaceableGroup()
            // When focus is plain Modifier, then leaves sized unchanged, so other rows keep only
            // the width.
            val modifier = sized.then(focus)
            val content = SettingsRowContent(
                hiddenChannelIds,
                urlCache,
                iptv,
                vpn,
                vpnState,
                epr,
                prefetchEnabled,
                pendingState,
                scope,
                statusState
            )
            composer.call { GuideParser2.optionCard(mediaId, null, modifier, onClick = content) }
        }
    }
}
