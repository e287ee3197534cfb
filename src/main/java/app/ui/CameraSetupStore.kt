package app.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import org.json.JSONObject

object CameraSetupStore {
    /**
     * neverEqualPolicy notifies readers on every assignment, even of an equal value.
     */
    val version = mutableStateOf(0, neverEqualPolicy())

    fun loadCameras(prefs: Preferences): CameraSetup {
        // Reading `version` subscribes Compose callers; `saveCameras` bumps it
        // to trigger re-composition of any reader.
        @Suppress("UNUSED_EXPRESSION") version.value
        // Unparseable stored text reaches parseLayout as null.
        return ControlyHub.parseLayout(runCatching { JSONObject(prefs.getStringOrEmpty("cameras")) }.getOrNull())
    }

    fun saveCameras(setup: CameraSetup, prefs: Preferences) {
        prefs.saveString("cameras", setup.toJson().toString())
        // Bumped after saving so re-composed readers load the new JSON.
        version.value += 1
    }

    val selectedCamera = mutableStateOf("", neverEqualPolicy())

    fun setSelectedCamera(cameraId: String) { selectedCamera.value = cameraId }

    /** Find the currently-selected camera's full entry, or null if none
     *  picked. Read-tracks `selectedCamera` so any caller composes. */
    fun findSelectedCamera(prefs: Preferences): CameraConfig? {
        // An empty id means no camera is selected.
        val id = selectedCamera.value.ifEmpty { null } ?: return null
        // loadCameras also read-tracks version, so edits to the list re-compose callers.
        return loadCameras(prefs).cameras.firstOrNull { it.cameraId == id }
    }

    val enabled = mutableStateOf(false, neverEqualPolicy())
}
