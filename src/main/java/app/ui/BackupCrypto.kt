package app.ui

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

/**
 * The online backup server's calls and the lock on what it keeps. The server at [CloudConfig.url]
 * is signed in to with the config's token; it is only ever told a hash of a TV's key, never the
 * key. A backup is an AES-GCM box opened with a key made from the TV's key (or a transfer code)
 * and the backup password, so neither the server nor a wrong password can read it.
 */
object BackupCrypto {
    private const val USER_AGENT = "Mozilla/5.0 (Linux; Android 9) TVLauncher/0.1"

    /**
     * The backups of TV [serial] that open with [key], newest first. Throws when the server can't
     * be reached or turns the request down.
     */
    fun listTvs(config: CloudConfig, serial: String, key: String): List<TvBackup> {
        val reply = JSONArray(String(fetch(config, "tvs/" + URLEncoder.encode(serial, "UTF-8") + "/backups", key), Charsets.UTF_8))
        return (0 until reply.length()).map { reply.getJSONObject(it) }
            .map { TvBackup(it.optString("id"), it.optString("name"), it.optLong("time")) }
            .sortedByDescending { it.timestamp }
    }

    /**
     * The body the server gives for [path] under its address, asked for with [key]'s hash. Any
     * reply but 200 throws an IOException naming the status.
     */
    fun fetch(config: CloudConfig, path: String, key: String): ByteArray {
        val base = H264Parser.normalizeBaseUrl(config.url) ?: throw IOException("no backup server address is set")
        val connection = URL("$base/$path").openConnection() as HttpURLConnection
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        connection.setRequestProperty("User-Agent", USER_AGENT)
        // A blank token falls back to the built-in one, as CloudConfig.hasToken counts it.
        connection.setRequestProperty("Authorization", "Bearer " + config.token.ifBlank { "YOUR_CLOUD_TOKEN" })
        connection.setRequestProperty("X-Key-Id", keyId(key))
        try {
            val code = connection.responseCode
            if (code != 200) throw IOException("the backup server answered HTTP $code")
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Opens a backup: 16 bytes of salt, a 12-byte IV, then the AES-GCM text. The box key is
     * PBKDF2-SHA256 of [key] and [password] ("" when the backup has none). A wrong key or password
     * throws AEADBadTagException.
     */
    fun open(sealed: ByteArray, key: String, password: String): JSONObject {
        if (sealed.size < 28) throw IOException("the backup is empty or cut short")
        val salt = sealed.copyOfRange(0, 16)
        val iv = sealed.copyOfRange(16, 28)
        val spec = PBEKeySpec((key + "\n" + password).toCharArray(), salt, 120_000, 256)
        val secret = SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded, "AES")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, secret, GCMParameterSpec(128, iv))
        return JSONObject(String(cipher.doFinal(sealed, 28, sealed.size - 28), Charsets.UTF_8))
    }

    /**
     * Locks [backup] so [open] opens it with the same [key] and [password]: a new random salt and
     * IV each time, then the AES-GCM text.
     */
    fun seal(backup: JSONObject, key: String, password: String): ByteArray {
        val random = java.security.SecureRandom()
        val salt = ByteArray(16).also { random.nextBytes(it) }
        val iv = ByteArray(12).also { random.nextBytes(it) }
        val spec = PBEKeySpec((key + "\n" + password).toCharArray(), salt, 120_000, 256)
        val secret = SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded, "AES")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, secret, GCMParameterSpec(128, iv))
        return salt + iv + cipher.doFinal(backup.toString().toByteArray(Charsets.UTF_8))
    }

    /**
     * Puts [body] at [path] under the server's address, sent with [key]'s hash as [fetch] asks.
     * Any reply but 200, 201 or 204 throws an IOException naming the status.
     */
    fun upload(config: CloudConfig, path: String, key: String, body: ByteArray) {
        val base = H264Parser.normalizeBaseUrl(config.url) ?: throw IOException("no backup server address is set")
        val connection = URL("$base/$path").openConnection() as HttpURLConnection
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        connection.requestMethod = "PUT"
        connection.doOutput = true
        connection.setRequestProperty("User-Agent", USER_AGENT)
        connection.setRequestProperty("Authorization", "Bearer " + config.token.ifBlank { "YOUR_CLOUD_TOKEN" })
        connection.setRequestProperty("X-Key-Id", keyId(key))
        connection.setRequestProperty("Content-Type", "application/octet-stream")
        try {
            connection.outputStream.use { it.write(body) }
            val code = connection.responseCode
            if (code != 200 && code != 201 && code != 204) throw IOException("the backup server answered HTTP $code")
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Deletes what the server keeps at [path] under its address, asked with [key]'s hash. Nothing
     * there (404) counts as deleted; any other reply but 200 or 204 throws an IOException.
     */
    fun delete(config: CloudConfig, path: String, key: String) {
        val base = H264Parser.normalizeBaseUrl(config.url) ?: throw IOException("no backup server address is set")
        val connection = URL("$base/$path").openConnection() as HttpURLConnection
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        connection.requestMethod = "DELETE"
        connection.setRequestProperty("User-Agent", USER_AGENT)
        connection.setRequestProperty("Authorization", "Bearer " + config.token.ifBlank { "YOUR_CLOUD_TOKEN" })
        connection.setRequestProperty("X-Key-Id", keyId(key))
        try {
            val code = connection.responseCode
            if (code != 200 && code != 204 && code != 404) throw IOException("the backup server answered HTTP $code")
        } finally {
            connection.disconnect()
        }
    }

    /** What the server is told instead of a key: its SHA-256, in hex. */
    fun keyId(key: String): String =
        MessageDigest.getInstance("SHA-256").digest(key.trim().toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
