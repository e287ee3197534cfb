/*
 * Opens an encrypted session with a light over HTTP. The constructor sends a fresh RSA public key
 * in a handshake, keeps the returned session cookie, and RSA-decrypts the reply to get an AES key
 * and IV. It then logs in through the encrypted channel and stores the token. After construction,
 * requestJson wraps each call and sends it through sendEncrypted. sendEncrypted AES-encrypts the
 * inner JSON inside a securePassthrough envelope, posts it with the session cookie, and decrypts
 * and unwraps the reply. Any non-200 status, missing session or empty token throws SetupException.
 */
package app.ui

import android.util.Base64
import java.security.KeyPairGenerator
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

class SecureDeviceSession(val host: String, name: String, pass: String) : JsonClient() {
    val sessionId: String
    val aesKey: ByteArray
    val aesIv: ByteArray

    /**
     * Stays empty until login succeeds at the end of init; requestJson sends it as a query
     * parameter.
     */
    var token: String = ""

    init {
        val rsaGen = KeyPairGenerator.getInstance("RSA")
        rsaGen.initialize(1024)
        val pair = rsaGen.generateKeyPair()
        // The encoded key becomes PEM text; for example, 216 Base64 characters become lines of 64,
        // 64, 64 and 24 between the header and footer.
        val publicKey =
            Base64.encodeToString(pair.public.encoded, Base64.NO_WRAP)
                .chunked(64).joinToString("\n", prefix = "-----BEGIN PUBLIC KEY-----\n", postfix = "\n-----END PUBLIC KEY-----\n")

        // The handshake is sent in clear with no cookie, because the session does not exist yet.
        val hs = LightApi.post(
            url = "http://$host/app",
            body = JSONObject()
                .put("method", "handshake")
                .put("params", JSONObject().put("key", publicKey))
                .put("requestTimeMils", 0)
                .toString()
                .toByteArray(Charsets.UTF_8),
            cookie = null,
            true,
        )
        if (hs.statusCode != 200) throw SetupException("the light answered ${hs.statusCode}")

        val hsBody = LightApi.unwrapResult(JSONObject(hs.body.toString(Charsets.UTF_8)))
        val keyB64 = hsBody.optString("key")
        // Every later post sends this cookie, so a reply without one aborts construction.
        sessionId = hs.sessionCookie ?: throw SetupException("the light sent no session", 0)

        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        // The private key exists only inside init and is used once, to read the key material the
        // light returns.
        cipher.init(Cipher.DECRYPT_MODE, pair.private)
        val material = cipher.doFinal(Base64.decode(keyB64, Base64.DEFAULT))
        // The decrypted material holds the AES key followed by the IV.
        aesKey = material.copyOfRange(0, 16)
        // Bytes after index 32 are ignored; material shorter than 32 bytes makes copyOfRange
        // throw.
        aesIv = material.copyOfRange(16, 32)

        // The user name is sent as the Base64 of its hex SHA-1 digest.
        val userDigest = MessageDigest.getInstance("SHA-1").digest(name.toByteArray(Charsets.UTF_8))
        // The password is only Base64-encoded UTF-8, with no digest.
        val loginParams = JSONObject()
            .put(
                "username",
                Base64.encodeToString(
                    userDigest.joinToString("") { "%02x".format(it) }.toByteArray(Charsets.UTF_8),
                    Base64.NO_WRAP,
                ),
            )
            .put("password", Base64.encodeToString(pass.toByteArray(Charsets.UTF_8), Base64.NO_WRAP))
        // Login runs before any token exists, so it must go without one; its reply arrives already
        // decrypted and unwrapped.
        val login = sendEncrypted(
            JSONObject()
                .put("method", "login_device")
                .put("params", loginParams)
                .put("requestTimeMils", 0),
            withToken = false,
        )
        token = login.optString("token")
        // optString yields "" when the field is missing, so a missing token and an empty one both
        // fail here.
        if (token.isEmpty()) throw SetupException("the light gave no token", 0)
    }

    /**
     * Calls to requestJson on one session run one at a time.
     */
    @Synchronized
    override fun requestJson(method: String, params: JSONObject?): JSONObject {
        val inner = JSONObject().put("method", method)
        // With null params the key is left out rather than sent as null.
        if (params != null) inner.put("params", params)
        inner.put("requestTimeMils", 0)
        return sendEncrypted(inner, withToken = true)
    }

    fun sendEncrypted(inner: JSONObject, withToken: Boolean): JSONObject {
        // A new Cipher is made on each call, and every call reuses the same key and IV.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(aesKey, "AES"),
            IvParameterSpec(aesIv),
        )
        val wire = JSONObject()
            .put("method", "securePassthrough")
            .put(
                "params",
                JSONObject()
                    .put(
                        "request",
                        Base64.encodeToString(
                            cipher.doFinal(inner.toString().toByteArray(Charsets.UTF_8)),
                            Base64.NO_WRAP,
                        ),
                    ),
            )
            .toString()
            .toByteArray(Charsets.UTF_8)

        // The token travels as a query parameter, while the session goes as a cookie.
        val suffix = if (withToken) "?token=$token" else ""
        val resp = LightApi.post(
            url = "http://$host/app$suffix",
            body = wire,
            cookie = sessionId,
            true,
        )
        if (resp.statusCode != 200) throw SetupException("the light answered ${resp.statusCode}")

        val outer = JSONObject(resp.body.toString(Charsets.UTF_8))
        // The reply is wrapped twice: the outer result holds a Base64 "response" string, and its
        // decrypted JSON is unwrapped again before being returned.
        val payload = LightApi.unwrapResult(outer).optString("response")
        val decipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        decipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(aesKey, "AES"),
            IvParameterSpec(aesIv),
        )
        val decrypted =
            JSONObject(decipher.doFinal(Base64.decode(payload, Base64.DEFAULT)).toString(Charsets.UTF_8))
        return LightApi.unwrapResult(decrypted)
    }
}
