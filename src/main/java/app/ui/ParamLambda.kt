/*
 * Keeps a composable call's arguments in generic fields so it can be replayed later with a
 * Composer. Each secondary constructor fixes the kind and the slot order, and invoke casts the
 * slots back in that same order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.internal.Lambda

/** Recomposes a notification detail (kind 0) or a resume dialog (kind 1) with its saved arguments. */
class ParamLambda(
    private val kind: Int,
    private val value: Any?,
    private val callback: Any?,
    private val flags: Int,
    private val arg: Long,
    private val item: Any?,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    /**
     * Kind 0 slots: value holds the doorbell, callback the remove action, item the camera and arg
     * the timestamp.
     */
    constructor(doorbell: Doorbell, timestamp: Long, camera: CameraConfig, remove: RemoveCameraAction, changed: Int) : this(0, doorbell, remove, changed, timestamp, camera)

    /**
     * Kind 1 slots: value holds the title, callback the resume action, item the dismiss action and
     * arg the duration.
     */
    constructor(title: String, duration: Long, resume: ResumeAction, dismiss: ActionLambda8, changed: Int) : this(1, title, resume, changed, duration, dismiss)

    override fun invoke(composer: Composer, changedArg: Int) {
        when (kind) {
            0 -> {
                var changed = flags

                // The saved flags are used and the caller's changedArg is ignored; or 1 sets the
                // lowest bit, so flags 6 become 7.
                changed = updateChangedFlags(changed or 1)

                val camera = item as CameraConfig
                val remove = callback as RemoveCameraAction
                Accounts.NotificationDetail(value as Doorbell, arg, camera, remove, composer, changed)
            }
            else -> {
                var changed = flags

                changed = updateChangedFlags(changed or 1)

                val resume = callback as ResumeAction
                val dismiss = item as ActionLambda8
                BrowserScreensKt.resumeDialog(value as String, arg, resume, dismiss, composer, changed)
            }
        }
    }
}
