package app.ui

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** The answer to a camera setup request: whether it worked, the text to show, and the saved camera. */
class CameraSetupStatus(val ok: Boolean, val message: String?, val camera: CameraConfig?)

/** Camera setup requests from the camera forms. */
object ServerClient {
    /**
     * Runs a camera form ("do": "add"): the camera at host is asked, with the form's user and
     * password, whether it answers (its saved snapshot address when it has one, else its web page).
     * When it answers and takes the sign-in, the camera (id, name, host, login, its rtsp address) is
     * saved in CameraSetupStore, which places a new camera on the wall.
     */
    suspend fun cameraSetup(prefs: Preferences, form: JSONObject): CameraSetupStatus = withContext(Dispatchers.IO) {
        val host = form.optString("host").trim()
        val user = form.optString("user")
        if (host.isEmpty()) return@withContext CameraSetupStatus(false, "Type the camera's address.", null)
        val setup = CameraSetupStore.loadCameras(prefs)
        val id = form.optString("id").ifEmpty { "cam" + System.currentTimeMillis() }
        val old = setup.cameras.firstOrNull { it.cameraId == id }
        // Left blank in the form ("Password saved. Type to change it"), a saved camera's password is kept.
        val password = form.optString("password").ifEmpty { old?.password.orEmpty() }
        val port = form.optInt("port", 554)
        val address = form.optString("address").trim().ifEmpty { old?.mainStream?.replace(old.host, host) ?: "rtsp://$host:$port/" }
        val camera = CameraConfig(
            id, form.optString("name").trim().ifEmpty { host }, host, user, password,
            address, old?.smallStream.orEmpty(), old?.snapshotUrl.orEmpty(),
        )
        val code = try {
            if (camera.snapshotUrl.isNotEmpty()) {
                ControlyHub.fetchAuthenticated(6000, 8, camera.snapshotUrl, user, password, null).code
            } else {
                CameraProbe.status(host, user, password)
            }
        } catch (e: IOException) {
            return@withContext CameraSetupStatus(false, "no answer", null)
        }
        when (code) {
            200 -> {
                CameraSetupStore.saveCameras(setup.withCamera(camera), prefs)
                CameraSetupStatus(true, "answers and accepts the sign-in", camera)
            }
            401, 403 -> CameraSetupStatus(false, "refused the sign-in", null)
            404 -> CameraSetupStatus(false, "video not found", null)
            else -> CameraSetupStatus(false, "didn't work", null)
        }
    }
}
