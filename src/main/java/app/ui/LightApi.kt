package app.ui

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Local control of a Tapo light. Sessions are cached per host and email; signing in tries
 * [SecureLightClient] first and falls back to [SecureDeviceSession].
 */
object LightApi {

    /**
     * Short timeouts make an unreachable light fail within seconds. A timeout throws
     * SocketTimeoutException, which userMessage words as "Can't reach".
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(4, TimeUnit.SECONDS)
        .readTimeout(6, TimeUnit.SECONDS)
        .build()

    val random = SecureRandom()

    // One session per host and email.
    val sessions = ConcurrentHashMap<String, JsonClient>()

    /** The `result` of a device answer, or a [SetupException] worded for its `error_code`. */
    fun unwrapResult(response: JSONObject): JSONObject {
        // A missing error_code counts as success.
        val code = response.optInt("error_code", 0)
        if (code != 0) {
            throw SetupException(
                when (code) {
                    -1501, -1005 -> "The Tapo email or password was refused."
                    1003 -> "The light doesn't understand that."
                    9999 -> "The light needs a restart."
                    else -> "The light answered with error $code."
                }
            )
        }
        // A success without a result gives an empty object, so callers never get null.
        return response.optJSONObject("result") ?: JSONObject()
    }

    /** SHA-256 over all [parts] in order. */
    fun sha256(vararg parts: ByteArray): ByteArray {
        // A new digest is made on every call because MessageDigest instances aren't thread-safe,
        // and this object can be used from many threads.
        val digest = MessageDigest.getInstance("SHA-256")
        for (part in parts) {
            digest.update(part)
        }
        return digest.digest()
    }

    /**
     * Sign in to the light. Tries [SecureLightClient] first and falls back to [SecureDeviceSession].
     */
    fun connect(host: String, email: String, password: String): JsonClient {
        // Try the email both as typed and lowercased.
        val emails = listOf(email.trim(), email.trim().lowercase()).distinct()
        var refused = false
        for (em in emails) {
            refused = true
            try {
                // StopException moves on to the next spelling. ErrorCodeException switches this
                // spelling to SecureDeviceSession.
                return SecureLightClient(host, em, password)
            } catch (e: StopException) {
                // Refused with this spelling; try the next one.
            } catch (e: ErrorCodeException) {
                // Fall back to the device-session protocol.
                try {
                    return SecureDeviceSession(host, em, password)
                } catch (e2: SetupException) {
                    // The 403 message replaces the fallback's error only when the first client
                    // failed with 403.
                    if (e.code == 403) {
                        throw SetupException(
                            "The light is refusing local control. In the Tapo app open Me, Tapo Lab, and turn on Third-Party Compatibility, then try again.",
                            0
                        )
                    }
                    throw e2
                }
            } catch (e: SetupException) {
                // Any other session error ends the loop without trying the other spelling.
                throw e
            }
        }
        // This is reached only when every spelling ended in StopException, because each other
        // outcome returns or throws.
        if (refused) {
            throw SetupException("The Tapo email or password was refused.", 0)
        }
        throw SetupException("Couldn't connect to the light.", 0)
    }

    /** What [e] says, for showing: a [SetupException]'s own message, else up to 80 characters of the
     *  message, or the exception's class name. */
    fun errorMessage(e: Exception): String =
        (e as? SetupException)?.message ?: e.message?.take(80) ?: e.javaClass.simpleName

    /** POST [body] to [url], sending [cookie] if given; returns the session cookie, status and body. */
    fun post(url: String, body: ByteArray, cookie: String?, json: Boolean): HttpReply {
        val builder = Request.Builder()
        builder.url(url)
        // The json flag picks the content type, application/json or application/octet-stream.
        builder.post(body.toRequestBody((if (json) "application/json" else "application/octet-stream").toMediaType()))
        if (cookie != null) {
            builder.header("Cookie", cookie)
        }
        // use closes the response and frees its connection, even if reading the body throws.
        return httpClient.newCall(builder.build()).execute().use { response ->
            // The session cookie, without its attributes.
            val sessionCookie = response.headers.values("Set-Cookie")
                .firstOrNull { it.startsWith("TP_SESSIONID") }
                ?.substringBefore(';')
            // A response with no body gives an empty array.
            HttpReply(sessionCookie, response.code, response.body?.bytes() ?: ByteArray(0))
        }
    }

    /**
     * Turn the light on/off and/or set its brightness (1–100).
     */
    fun setDevice(host: String, email: String, password: String, on: Boolean?, brightness: Int?) {
        // Send only what was asked; nothing asked, nothing sent.
        val params = JSONObject()
        if (on != null) params.put("device_on", on)
        // Brightness is clamped, e.g. 0 becomes 1 and 150 becomes 100.
        if (brightness != null) params.put("brightness", brightness.coerceIn(1, 100))
        // With nothing to send, this returns before any sign-in or network call.
        if (params.length() == 0) return
        withSession(host, email, password) { session -> JsonFunction(params, 1)(session) }
    }

    /** The light's current state. */
    fun getDeviceInfo(host: String, email: String, password: String): DeviceInfo =
        withSession(host, email, password) { o ->
                val client = o as JsonClient
                val info = client.requestJson("get_device_info", null)
                val on = info.optBoolean("device_on")
                // When the reply has no "brightness", the value falls back to 100.
                val brightness = info.optInt("brightness", 100)
                val model = info.optString("model")
                DeviceInfo(on, brightness, model)
        }

    /**
     * Run [block] over a session — the cached one for this host and email, connecting and caching it on
     * demand. If a cached session fails, it's dropped, re-connected once and retried.
     */
    fun <T> withSession(host: String, email: String, password: String, block: (JsonClient) -> T): T {
        // The key uses the email as given, so spellings that differ in case get separate sessions.
        val key = "$host|$email"
        // Any exception here triggers one reconnect, so block may run twice.
        sessions[key]?.let { session ->
            try { return block(session) } catch (e: Exception) {
                // Drop the stale session; sign in again below and retry once.
                sessions.remove(key)
            }
        }
        // A failure to sign in again propagates from here without another retry.
        val session = connectDiagnosed(host, email, password)
        sessions[key] = session
        // A second failure is not retried, and the session is not kept.
        return try { block(session) } catch (e: SetupException) {
            // Drop the session and pass the error on.
            sessions.remove(key); throw e
        } catch (e: Exception) {
            // Drop the session and report the failure in plain words.
            sessions.remove(key); throw SetupException(e.message?.take(80) ?: e.javaClass.simpleName, 0)
        }
    }

    /**
     * Sign in, turning transport failures into a user-facing [SetupException].
     */
    private fun connectDiagnosed(host: String, email: String, password: String): JsonClient = try {
        connect(host, email, password)
    } catch (e: SetupException) {
        // A SetupException is already worded for the user, so it passes through unchanged.
        throw e
    } catch (e: Exception) {
        throw SetupException(userMessage(e, host), 0)
    }

    /** What went wrong while reaching [host], in plain words. */
    private fun userMessage(e: Exception, host: String): String = when (e) {
        is SocketTimeoutException,
        is ConnectException -> "Can't reach the light at $host."
        is UnknownHostException -> "Can't find the light at $host."
        else -> e.message?.take(80) ?: e.javaClass.simpleName
    }
}
