/*
 * Runs the button-request handler on a JSON payload and returns the reply's "message" text wrapped
 * in a Result.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

private class MessageParser(
    private val payload: JSONObject?,
    private val request: Preferences,
) : suspend (CoroutineScope) -> Result<Any?> {

    /**
     * runCatching turns a null payload or any handler exception into a failed Result instead of
     * throwing.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<Any?> = runCatching {
        // optString gives an empty string when the reply has no "message".
        Accounts.handleButtonRequest(
            payload = payload!!,
            media = { request },
            device = { request },
            bridge = CameraSetupStore::myAddresses,
        ).optString("message")
    }
}
