/*
 * Cycles one share setting of LauncherSettings to the next entry in options when invoked with no
 * arguments, then hands the copied settings to onUpdate; kind 0 moves the photo share, 1 the
 * record share, and any other value the update share.
 */
package app.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class FilterUpdateAction(
    private val onUpdate: (LauncherSettings) -> Unit,
    private val settings: LauncherSettings,
    private val options: List<String>,
    private val kind: Int,
) : Lambda<Unit>(0), Function0<Unit> {

    private fun UpdateNext(curr: String): String {
        val currentIndex = options.indexOf(curr)
        val nextIndex = currentIndex + 1
        // Wraps around: with options [A, B, C] and current C, index 2 becomes 3 % 3 = 0, giving A;
        // a value not in the list has index -1 and so gives the first option; options must be
        // non-empty.
        val nextVal = options[nextIndex % options.size]
        return nextVal
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                val next = UpdateNext(settings.photoShareId)
                val newSettings = settings.copy(photoShareId = next, photoFolder = "")
                onUpdate(newSettings)
            }
            1 -> {
                val next = UpdateNext(settings.recordShareId)
                // Picking a new share also resets that share's folder, to "IPTV Recordings" here
                // and to empty for the other kinds.
                val newSettings = settings.copy(recordShareId = next, recordFolder = "IPTV Recordings")
                onUpdate(newSettings)
            }
            else -> {
                val next = UpdateNext(settings.updateShareId)
                val newSettings = settings.copy(updateShareId = next, updateFolder = "")
                onUpdate(newSettings)
            }
        }
    }
}
