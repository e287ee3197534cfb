package app.ui

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

/** Phone keys: random tokens, and the print of a key that is stored in its place. */
object KeyPrints {
    private val random = SecureRandom()

    /** [bytes] random bytes as lower-case hex, so twice as many characters: 32 bytes give 64. */
    fun randomToken(bytes: Int): String =
        ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /** SHA-256 of the key, as lower-case hex. */
    @Throws(NoSuchAlgorithmException::class)
    fun keyPrintOf(key: String): String =
        MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
