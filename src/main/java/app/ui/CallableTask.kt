/*
 * Runs one of two background jobs chosen by kind. Kind 0 applies the function in source to input.
 * Any other kind builds a JSON status record for the device entry in source, using the Tapo
 * credentials in input. Failures from LightApi are caught and go into the record's error field
 * rather than being thrown.
 */
package app.ui

import java.util.concurrent.Callable
import org.json.JSONObject

/**
 * Background work selected by [kind]: runs a function, or reads the status of a Tapo light.
 */
class CallableTask(
    val kind: Int,
    val source: Any?,
    val input: Any?,
) : Callable<Any?> {
    override fun call(): Any? {
        when (kind) {
            0 -> {
            return (source as (Any?) -> Any?).invoke(input)
        }
            else -> {
            val entry = source as DeviceEntry
            val config = input as TapoConfig
            val json = JSONObject()
                .put("id", entry.id)
                .put("name", entry.name)
                .put("host", entry.serverHost)
            // Blank credentials skip the network call, so the record then holds only id, name,
            // host and error.
            return if (config.email.isBlank() || config.password.isBlank()) {
                json.put("error", "Enter the Tapo email and password first.")
            } else {
                try {
                    val status = LightApi.getDeviceInfo(entry.serverHost, config.email, config.password)
                    json.put("on", status.isOn).put("brightness", status.brightness).put("model", status.model)
                } catch (exception: Exception) {
                    json.put("error", LightApi.errorMessage(exception))
                }
            }
        }
        }
    }
}
