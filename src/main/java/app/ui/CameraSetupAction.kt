/*
 * Packs one camera-form action into a callable whose behaviour is chosen by mode, with config and
 * callback cast to a different type in each branch. Mode 0 builds a JSON form from the field
 * states and launches ServerClient.cameraSetup, using connecting as a busy flag and statusMessage
 * for progress and errors. Modes 1 and 2 pass a DdnsConfig and all the field states to
 * GuideParser2.syncSettings. In mode 1 the DdnsConfig comes from config and callback is a state
 * that receives "Saved."; mode 2 swaps these roles, taking the DdnsConfig from callback and
 * calling config as a function.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

// Mode 0 adds a camera; modes 1 and 2 save the settings
class CameraSetupAction(
    private val mode: Int,
    private val repository: Preferences,
    private val scope: CoroutineScope,
    private val config: Any?,
    private val callback: Any?,
    private val connecting: MutableState<Boolean>,
    private val statusMessage: MutableState<String?>,
    private val name: MutableState<String>,
    private val host: MutableState<String>,
    private val user: MutableState<String>,
    private val password: MutableState<String>,
    private val address: MutableState<String>,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (mode) {
            0 -> {
                // Ignores repeat presses while a request is still in flight, so only one setup
                // runs at a time.
                if (!connecting.value) {
                    connecting.value = true
                    statusMessage.value = "Connecting to the camera. This can take up to half a minute..."
                    // Throws ClassCastException if mode 0 is built with anything other than a
                    // CameraConfig2.
                    val c = config as CameraConfig2
                    val form: JSONObject =
                        JSONObject()
                            .put("do", "add")
                            .put("id", c.id)
                            .put("name", name.value)
                            .put("host", host.value)
                            .put("user", user.value)
                            .put("password", password.value)
                            .put("address", address.value)
                            .put("onvif", if (host.value == c.host) c.onvif else "")
                            .put("port", c.port)
                    // The launched coroutine outlives invoke, which returns Unit at once.
                    // connecting is reset in finally, whether the call succeeds, fails or throws.
                    scope.launch {
                        try {
                            val status = ServerClient.cameraSetup(repository, form)
                            // A successful status goes to the callback; a failed one only updates
                            // the message shown to the user.
                            if (status.ok) {
                                (callback as (Any?) -> Any?).invoke(status)
                            } else {
                                statusMessage.value = status.message
                            }
                        } catch (e: Exception) {
                            // The exception message may be null, which clears the status text.
                            statusMessage.value = e.message
                        } finally {
                            connecting.value = false
                        }
                    }
                }
                Unit
            }
            1 -> {
                val c = config as DdnsConfig
                GuideParser2.syncSettings(repository, c, scope, connecting, statusMessage, name, host, user, password, address)
                (callback as MutableState<String?>).value = "Saved."
                Unit
            }
            else -> {
                // Unlike mode 1, the DdnsConfig comes from callback and config is the function
                // called afterwards.
                val c = callback as DdnsConfig
                GuideParser2.syncSettings(repository, c, scope, connecting, statusMessage, name, host, user, password, address)
                (config as () -> Any?).invoke()
                Unit
            }
        }
    }
}
