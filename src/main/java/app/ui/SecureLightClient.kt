/*
 * Opens an encrypted session with a light when constructed, then sends JSON commands through it.
 * The init block runs handshake1, checks the light's proof, answers it in handshake2, and derives
 * the key, IV prefix, counter and MAC key from both randoms and the credential hash. Any failed
 * step throws, so no half-built client exists. requestJson uses these values on every call and
 * advances the shared counter under a lock.
 */
package app.ui

import java.security.MessageDigest
import java.util.Arrays

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.json.JSONObject

/** Encrypted session with a light: a two-step handshake proves both sides share
 *  `sha256(sha1(user) ‖ sha1(password))`; each request is then AES-CBC encrypted
 *  and prefixed with `sha256(macKey ‖ seq ‖ encoded)`. */
class SecureLightClient(
  private val host: String,
  user: String,
  password: String,
) : JsonClient() {
  private val key: ByteArray
  private val iv: ByteArray
  private val macKey: ByteArray
  private var counter: Int
  private val sessionId: String

  init {
    val clientRandom = ByteArray(16).also(LightApi.random::nextBytes)
    val handshake1 = LightApi.post("http://$host/app/handshake1", clientRandom, null, false)
    val body = handshake1.body.takeIf { handshake1.statusCode == 200 }
    // A reply needs at least 48 bytes: 16 bytes of server random followed by a 32-byte proof.
    if (body == null || body.size < 48) throw ErrorCodeException(handshake1.statusCode)
    val serverRandom = body.copyOfRange(0, 16)
    val serverProof = body.copyOfRange(16, 48)
    val expected = LightApi.sha256(
      MessageDigest.getInstance("SHA-1").digest(user.toByteArray(Charsets.UTF_8)),
      MessageDigest.getInstance("SHA-1").digest(password.toByteArray(Charsets.UTF_8)),
    )
    // The light must prove it knows the credential hash, or the session stops here.
    if (!Arrays.equals(LightApi.sha256(clientRandom, serverRandom, expected), serverProof)) throw StopException()

    sessionId = handshake1.sessionCookie ?: throw SetupException("the light sent no session")
    val handshake2 = LightApi.post(
      "http://$host/app/handshake2",
      LightApi.sha256(serverRandom, clientRandom, expected),
      sessionId,
      false,
    )
    if (handshake2.statusCode != 200) throw SetupException("the light refused the login (${handshake2.statusCode})")

    // The first 16 bytes of this digest make an AES-128 key.
    key = LightApi.sha256("lsk".toByteArray(Charsets.UTF_8), clientRandom, serverRandom, expected).copyOfRange(0, 16)
    val ivMaterial = LightApi.sha256("iv".toByteArray(Charsets.UTF_8), clientRandom, serverRandom, expected)
    iv = ivMaterial.copyOfRange(0, 12)
    // The last four bytes of the IV digest, read big-endian, seed the sequence counter.
    counter = ((ivMaterial[28].toInt() and 0xFF) shl 24) or
      ((ivMaterial[29].toInt() and 0xFF) shl 16) or
      ((ivMaterial[30].toInt() and 0xFF) shl 8) or
      (ivMaterial[31].toInt() and 0xFF)
    macKey = LightApi.sha256("ldk".toByteArray(Charsets.UTF_8), clientRandom, serverRandom, expected).copyOfRange(0, 28)
  }

  @Synchronized
  override fun requestJson(method: String, params: JSONObject?): JSONObject {
    // Pre-increment gives each request a sequence one past the last. The 12-byte IV prefix plus
    // these four big-endian bytes makes the 16-byte CBC IV.
    val seq = ++counter
    val requestIv = iv.plus(byteArrayOf(
      (seq ushr 24).toByte(),
      (seq ushr 16).toByte(),
      (seq ushr 8).toByte(),
      seq.toByte(),
    ))
    val plaintext = JSONObject()
      .put("method", method)
      .also { json ->
        if (params != null) json.put("params", params)
      }
      .put("requestTimeMils", 0)
      .toString().toByteArray(Charsets.UTF_8)
    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(requestIv))
    val encoded = cipher.doFinal(plaintext)
    val mac = LightApi.sha256(macKey, byteArrayOf(
      (seq ushr 24).toByte(),
      (seq ushr 16).toByte(),
      (seq ushr 8).toByte(),
      seq.toByte(),
    ), encoded)
    val call = LightApi.post("http://$host/app/request?seq=$seq", mac.plus(encoded), sessionId, false)
    // The body must hold more than the 32-byte prefix that comes before the ciphertext.
    if (call.statusCode != 200 || call.body.size <= 32) throw SetupException("the light answered ${call.statusCode}")

    val decipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    decipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(requestIv))
    // The reply is decrypted with the same IV as the request, skipping its first 32 bytes.
    val responseBytes = decipher.doFinal(call.body, 32, call.body.size - 32)
    val response = JSONObject(String(responseBytes, Charsets.UTF_8))
    return LightApi.unwrapResult(response)
  }
}
