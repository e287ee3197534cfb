/*
 * Applies one edit to a CameraSetup and saves it: kind 0 clears the door, kind 1 toggles
 * cornerTop, other kinds cycle the door.
 */
package app.ui

class ActionLambda(private val kind: Int, private val source: CameraSetup, private val model: Preferences) : () -> Unit {
    constructor(source: CameraSetup, model: Preferences) : this(2, source, model)

    override fun invoke() {
        val c = source
        // The cycle is the empty door then each camera ID; an unknown door gives index -1 + 1 = 0,
        // so it resets to empty.
        when (kind) {
            0 -> CameraSetupStore.saveCameras(c.withDoor(""), model)
            1 -> CameraSetupStore.saveCameras(c.copy(cornerTop = !c.cornerTop), model)
            // Steps to the next entry after the current one, wrapping around.
            else -> listOf("")
                .let { it + c.cameras.map { m -> m.cameraId } }
                .let { items -> items[(items.indexOf(c.door) + 1) % items.size] }
                .let { CameraSetupStore.saveCameras(c.withDoor(it), model) }
        }
    }
}
