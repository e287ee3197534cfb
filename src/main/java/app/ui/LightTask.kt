/*
 * Runs one of three no-argument actions picked by kind, taking its inputs from payload, owner,
 * position and flag: clearing one camera cell, building the next rail item, or a two-step delete
 * of every photo.
 */
package app.ui

import androidx.compose.runtime.MutableState

import android.content.Context
import kotlin.jvm.internal.Lambda

/** No-argument callbacks; [kind] picks which one runs. */
class LightTask(
    val payload: Any?,
    val owner: Any?,
    val position: Int,
    val flag: MutableState<Any?>,
    val kind: Int
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Builds a kind-1 task, with the rail kept as payload and the client as owner.
     */
    constructor(position: Int, client: PlexClient, rail: List<*>, flag: MutableState<Any?>) : this(rail, client, position, flag, 1)

    override fun invoke(): Any? {
        val i = position
        return when (kind) {
            0 -> {
                val setup = (owner as CameraSetup).withCell(i, "")
                CameraSetupStore.saveCameras(setup, payload as Preferences)
                flag.value = null
                Unit
            }

            1 -> {
                val rail = payload as List<PlexItem>
                // Looks one past position. At position 2 on a three-item rail, getOrNull(3) is
                // null, so nothing is built, and an item with an empty fileUrl also gives null.
                val item = rail.getOrNull(i + 1)
                if (item == null || item.fileUrl.isEmpty()) {
                    null
                } else {
                    Accounts.buildListItem(i + 1, owner as PlexClient, rail, flag)
                }
            }

            else -> {
                val f = flag
                // A first call with a position above 0 only arms the flag. The next call sees
                // true, deletes each listed photo, runs the owner callback and disarms the flag. A
                // flag that holds no Boolean throws here.
                if (f.value as Boolean) {
                    val ctx = payload as Context
                    for (shot in ControlyHub.listPhotos(ctx)) {
                        ControlyHub.deletePhoto(ctx, shot.name)
                    }
                    @Suppress("UNCHECKED_CAST")
                    (owner as () -> Unit).invoke()
                    f.value = false
                    Unit
                } else {
                    if (i > 0) {
                        f.value = true
                    }
                    Unit
                }
            }
        }
    }
}
