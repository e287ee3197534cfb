/*
 * Sets the guide status to a progress message, then to the text FreeTvManager.loadGuides returns.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun loadGuideStatus(
    showEpgGuide: Boolean,
    connectedIptv: List<*>,
    context: Context,
    orchestrator: FreeTvConfig,
    onRunGuideStatus: MutableState<String>
) {
    // A hidden guide or no connected channels leaves the status untouched.
    if (!showEpgGuide || connectedIptv.isEmpty()) return
    onRunGuideStatus.value = "Getting the TV guide..."
    onRunGuideStatus.value = FreeTvManager.loadGuides(
        context,
        orchestrator,
        connectedIptv as List<FreeChannel>,
        false
    )
}
