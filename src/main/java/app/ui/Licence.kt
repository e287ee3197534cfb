/*
 * Tracks this device's licence or free trial from a signed token kept in a JSON file, and exposes
 * status, error, welcome and warning values as Compose state. Replies to check, trial and activate
 * calls go through applyReply, which keeps a token only if its ECDSA signature verifies against
 * the built-in key, then saves and recomputes the status. computeStatus turns the token and the
 * latest time seen into a LicenseState, which statusText renders. Token, code, seenMillis and the
 * welcomed flag are written back by save after each change.
 */
package app.ui

import androidx.compose.runtime.MutableState
import okhttp3.OkHttpClient

import app.actions.decodeBase64
import app.ui.lambda.UiLambda
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.runtime.mutableStateOf
import java.io.File
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class Licence(
    val licenceFile: File,
    val deviceId: String,
    val appVersion: String
) {
    /**
     * Read as a Long and compared with the stored times; computeStatus never lets the effective
     * time fall below seenMillis.
     */
    val clock: Function0<Number> = BackgroundTask.CURRENT_TIME as Function0<Number>
    val publicKey =
        "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAErbA4zmoC0QGWt71un2p+M9wo44kR2UUq0S4gTXfGqog8gmc1uucLQy7x7tAJikxvzy2T8Pp3osTaWwL9zHLQLg=="
    val api: Function2<String, JSONObject, JSONObject> =
        UiLambda("https://licence-server.example/api/licence/", 7) as Function2<String, JSONObject, JSONObject>
    val statusFlow: MutableState<LicenseState> =
        mutableStateOf(LicenseStatus.licensed, structuralEqualityPolicy())
    val errorFlow: MutableState<String> =
        mutableStateOf("", structuralEqualityPolicy())
    val welcomedFlow: MutableState<Boolean> =
        mutableStateOf(false, structuralEqualityPolicy())
    val warnedFlow: MutableState<Boolean> =
        mutableStateOf(false, structuralEqualityPolicy())
    var token = ""
    var code = ""
    /**
     * Latest time seen, from the clock or a server reply; it only ever moves forward, so winding
     * the clock back cannot lengthen a trial.
     */
    var seenMillis = 0L
    var lastCheckMillis = 0L

    init {
        // A missing or unreadable file leaves the empty defaults, which computeStatus reports as
        // unknown.
        try {
            val o = JSONObject(licenceFile.readText())
            token = o.optString("token")
            seenMillis = o.optLong("seen")
            code = o.optString("code")
            welcomedFlow.value = o.optBoolean("welcomed")
        } catch (th: Throwable) {
            // do nothing
        }
        statusFlow.value = computeStatus()
    }

    companion object {
        val httpClient =
            OkHttpClient.Builder().let { builder ->
                val unit = TimeUnit.SECONDS
                // Shared by every instance: 10 seconds to connect, 15 to read.
                builder.connectTimeout(10L, unit)
                builder.readTimeout(15L, unit)
                builder.build()
            }
    }

    fun startTrial() {
        errorFlow.value = ""
        val outcome = try {
            val currentStatus = currentStatus()
            val full = LicenseStatus.unlicensed
            // Nothing is sent when the status already equals LicenseStatus.unlicensed, which
            // computeStatus gives for a token of kind full.
            if (currentStatus != full) {
                val o = requestBody()
                // An existing licence or trial is first looked up with check; only when that reply
                // carries no valid token is a trial requested.
                if (!applyReply(api("check", o) as JSONObject)) {
                    val o2 = requestBody()
                    val r = api("trial", o2) as JSONObject
                    if (!applyReply(r)) {
                        errorFlow.value =
                            r.optString(
                                "error",
                                "The licence server gave an unexpected reply."
                            )
                    }
                }
            }
            Unit
        } catch (th: Throwable) {
            th
        }

        // Any exception, such as a failed request, shows an offline message and recomputes the
        // status from the saved token.
        if (outcome is Throwable) {
            errorFlow.value = "Couldn't reach licence-server.example. Check this TV is online."
            statusFlow.value = computeStatus()
        }
    }

    fun currentStatus(): LicenseState {
        return statusFlow.value
    }

    fun isLicensed(): Boolean = currentStatus() === LicenseStatus.unlicensed

    fun computeStatus(): LicenseState {
        val data = verifyToken(token)
        val result =
            if (data == null || data.device != deviceId) {
                LicenseStatus.unknown
            } else {
                val now = maxOf(clock().toLong(), seenMillis)
                // Saved only when time has advanced, so repeated calls do not rewrite the file.
                if (now > seenMillis) {
                    seenMillis = now
                    save()
                }
                if (data.kind == "full") {
                    LicenseStatus.unlicensed
                } else {
                    //Trial: number of whole days left, rounded up, or the licence has ended.
                    if (now >= data.end) {
                        LicenseStatus.expired
                    } else {
                        // Days round up: 90,000,000 ms left gives (90,000,000 + 86,399,999) /
                        // 86,400,000 = 2, exactly one day gives 1, and a single millisecond still
                        // gives 1.
                        TrialState(((data.end - now + 86_399_999L) / 86_400_000L).toInt())
                    }
                }
            }
        statusFlow.value = result
        return result
    }

    /**
     * Asks the server again, at most once every 4 seconds, until fully licensed.
     */
    fun refreshIfDue(): Boolean {
        // Once fully licensed, no request is made.
        if (!isLicensed()) {
            // E.g. last check at 7,000 and clock at 10,000: 3,000 is under 4,000, so nothing is
            // sent. Failures are swallowed and retried later.
            if (clock().toLong() - lastCheckMillis >= 4_000) {
                lastCheckMillis = clock().toLong()
                try {
                    val o = requestBody()
                    applyReply(api("check", o) as JSONObject)
                } catch (th: Throwable) {
                    // ignore
                }
            }
        }
        return isLicensed()
    }

    //Returns an error message, or null if it worked.
    fun activate(typed: String): String? {
        var result: String? = "Type the code from your email."
        // Blank input returns the prompt without contacting the server.
        if (typed.isNotBlank()) {
            val outcome =
                try {
                    val o = requestBody()
                    val body =
                        o.put("code", typed.trim())
                    val r = api("activate", body) as JSONObject
                    if (applyReply(r)) {
                        // The typed code is stored only after the server returns a valid token.
                        code = typed.trim()
                        save()
                        null
                    } else {
                        r.optString("error", "The licence server gave an unexpected reply.")
                    }
                } catch (th: Throwable) {
                    th
                }
            if (outcome is Throwable) {
                result = "Couldn't reach licence-server.example. Check this TV is online."
            } else {
                result = outcome as String?
            }
        }
        return result
    }

    fun deactivate(): String? {
        val outcome =
            try {
                val o = JSONObject()
                val body = o.put("code", code).put("device", deviceId)
                val r = api("deactivate", body) as JSONObject
                // Any error key in the reply returns that message and leaves the local licence
                // untouched.
                if (r.has("error")) {
                    r.optString("error")
                } else {
                    // With the token cleared, computeStatus reports unknown from now on.
                    token = ""
                    code = ""
                    save()
                    statusFlow.value = computeStatus()
                    null
                }
            } catch (th: Throwable) {
                th
            }

        return if (outcome is Throwable) {
            "Couldn't reach licence-server.example. Check this TV is online."
        } else outcome as String?
    }

    /**
     * During a trial, flags the last-day warning and records that the
     * welcome has been seen.
     */
    fun updateTrialWarning() {
        val s = currentStatus()
        if (s is TrialState) {
            if (s.daysLeft <= 1) warnedFlow.value = true
            if (!welcomedFlow.value) {
                welcomedFlow.value = true
                // Saved once, the first time a trial status is seen here.
                save()
            }
        }
    }

    fun buyUrl(): String =
        "https://licence-server.example/buy?d=" + deviceId

    fun applyReply(reply: JSONObject): Boolean {
        val t = reply.optString("token")
        val accepted =
            if (verifyToken(t) == null) {
                false
            } else {
                // Only the signature is checked before storing; device and expiry are judged later
                // by computeStatus.
                token = t
                // A blank or missing code keeps the previous one.
                val c = reply.optString("code").ifBlank { null }
                if (c != null) code = c
                // Server time can push seenMillis forward but never back; a missing now reads as 0
                // and changes nothing.
                val now = reply.optLong("now")
                if (now > seenMillis) seenMillis = now
                save()
                statusFlow.value = computeStatus()
                true
            }
        return accepted
    }

    fun save() {
        try {
            // Write failures are ignored, so state lives on in memory until the next successful
            // save.
            licenceFile.parentFile?.mkdirs()
            val o = JSONObject()
                .put("token", token)
                .put("seen", seenMillis)
                .put("code", code)
                .put("welcomed", welcomedFlow.value)
            licenceFile.writeText(o.toString())
        } catch (th: Throwable) {
            // ignore
        }
    }

    /**
     * Built fresh on each call because activate adds a code field to it.
     */
    fun requestBody(): JSONObject =
        JSONObject()
            .put("device", deviceId)
            .put("platform", "android")
            .put("version", appVersion)

    fun statusText(): String =
        when (val s = currentStatus()) {
            is LicenseStatus -> {
                when (s) {
                    LicenseStatus.unknown -> "Waiting for the internet to start the free trial"
                    LicenseStatus.unlicensed -> "Full licence: yours for life"
                    LicenseStatus.expired -> "Free trial ended"
                    else -> "Checking..."
                }
            }

            is TrialState -> {
                val days =
                    if (s.daysLeft == 1) "day" else "days"
                "Free trial: ${s.daysLeft} $days left"
            }

            else -> ""
        }

    fun verifyToken(text: String): LicenceToken? {
        val r =
            try {
                // A token is exactly two dot-separated parts, a body and a signature; anything
                // else throws and yields null.
                val parts = text.split('.')
                if (parts.size != 2) throw IllegalArgumentException("Failed requirement.")
                val body = parts[0]
                val sig = parts[1]
                val kf = KeyFactory.getInstance("EC")
                val keyBytes = publicKey.decodeBase64()
                val key = kf.generatePublic(X509EncodedKeySpec(keyBytes))
                val verifier = Signature.getInstance("SHA256withECDSA")
                verifier.initVerify(key)
                // The signature covers the body text as sent, before it is decoded.
                verifier.update(body.toByteArray(Charsets.UTF_8))
                if (!verifier.verify(sig.decodeBase64())) {
                    null
                } else {
                    // Fields s, e, t and d become start, end, kind and device; missing ones read
                    // as 0 or empty.
                    val j = JSONObject(body.decodeBase64().toString(Charsets.UTF_8))
                    LicenceToken(
                        start = j.optLong("s"),
                        end = j.optLong("e"),
                        kind = j.optString("t"),
                        device = j.optString("d"),
                    )
                }
            } catch (th: Throwable) {
                null
            }
        return if (r is LicenceToken) r else null
    }
}
