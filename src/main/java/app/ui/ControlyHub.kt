package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import app.HttpsSupport
import app.ServerState
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.security.Signature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.security.KeyPair
import java.security.interfaces.ECPublicKey

/**
 * Shared statics: DER and JWK encoding and the TLS folder for the certificate request, the
 * picture folder, and the one-file cache of the next episode that is fetched ahead of playback.
 */
object ControlyHub {
    /** Guards [pendingLabel], [lastError] and [storageDir]. */
    val lock = Any()

    /** URL of the episode being fetched ahead, or null before the first fetch. */
    @Volatile var pendingLabel: String? = null

    /** URL of the episode whose download into [storageDir] is complete; "" while none is. */
    @Volatile var lastError = ""

    /** The file the episode fetched ahead is written to. */
    @Volatile var storageDir: File? = null

    /** Today's screen time per profile; also the lock for reading and saving it. */
    val screenTime = ScreenTime

    /** This TV's online-backup key (the recovery code). */
    val dataLock = CloudKeyStore()

    /**
     * Moves everything in [source] into [target], keeping the folder layout and merging into
     * folders already there. A file whose name is already taken in [target] stays where it is.
     * Each file is renamed, or copied and then deleted when it goes to another drive; emptied
     * folders of [source] are removed. The first file that can't be moved stops the move with an
     * IOException.
     */
    fun mergeFolder(source: File, target: File): FolderMerge {
        var moved = 0
        var kept = 0
        // The files are listed before any moves, so the walk never sees a half-moved tree.
        for (file in source.walkTopDown().filter { it.isFile }.toList()) {
            val destination = File(target, file.relativeTo(source).path)
            if (destination.exists()) {
                kept++
                continue
            }
            destination.parentFile?.mkdirs()
            if (!file.renameTo(destination)) {
                file.copyTo(destination)
                if (!file.delete()) throw java.io.IOException("couldn't remove " + file.path + " after copying it")
            }
            moved++
        }
        // Bottom-up, so a folder is tried only after its subfolders; delete() fails on a
        // non-empty folder, which leaves it in place.
        source.walkBottomUp().filter { it.isDirectory && it != source }.forEach { it.delete() }
        return FolderMerge(source, target, moved, kept)
    }

    /** The folder that holds the certificate key, the certificate chain and the account key. */
    fun getTlsDir(context: Context): File = File(context.filesDir, "tls").apply { mkdirs() }

    /**
     * Gets or renews the Let's Encrypt certificate for the hostname of the dynamic DNS settings,
     * while https is turned on. Without [force] it runs only when there is no certificate or it is
     * older than 60 days, and at most once a day after a try; both spans are not visible in the
     * tree and are chosen here. [onResult] gets 0 and a message on success, 1 and the reason on
     * failure; after a new certificate the servers are restarted to use it.
     */
    suspend fun requestCertificate(context: Context, prefs: Preferences, force: Boolean, onResult: (Int, String) -> Unit) {
        val tls = prefs.getTlsConfig()
        val domain = prefs.getDdnsConfig().host.trim()
        if (!tls.enabled || domain.isEmpty()) {
            if (force) onResult(1, "Turn on secure access and set a hostname first.")
            return
        }
        val now = System.currentTimeMillis()
        val chain = File(getTlsDir(context), HttpsSupport.CHAIN_FILE)
        if (!force && ((chain.exists() && now - chain.lastModified() < 60 * 86_400_000L) || now - tls.lastTry < 86_400_000L)) return
        prefs.setTlsConfig(tls.copy(lastTry = now))
        try {
            withContext(Dispatchers.IO) { acmeCertificateRequest(context, domain, tls) }
        } catch (e: Exception) {
            onResult(1, e.message ?: "The certificate request failed.")
            return
        }
        ServerState.restartCallback?.invoke()
        onResult(0, "Certificate ready for $domain.")
    }

    /**
     * One plain request to [url]; [contentType] is sent with a [body]. Returns the reply (body and
     * Location) and its Replay-Nonce header. A reply of 400 or more throws with the server's text.
     */
    fun sendHttpRequest(method: String, url: String, body: String?, contentType: String?, accept: String? = null): Pair<AcmeResponse, String?> {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 20_000
            connection.readTimeout = 30_000
            if (accept != null) connection.setRequestProperty("Accept", accept)
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", contentType ?: "application/json")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val code = connection.responseCode
            val stream = if (code >= 400) connection.errorStream else connection.inputStream
            val text = stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
            if (code >= 400) {
                val detail = runCatching { JSONObject(text).optString("detail") }.getOrNull().orEmpty()
                throw IllegalStateException(detail.ifBlank { "Let's Encrypt answered $code." })
            }
            return AcmeResponse(text, connection.getHeaderField("Location")) to connection.getHeaderField("Replay-Nonce")
        } finally {
            connection.disconnect()
        }
    }

    /**
     * A signed (JWS, ES256) POST to the ACME server for the account [id]: [id].primary is the
     * directory, .secondary the account KeyPair and .tertiary the account URL once known (before
     * that the public key goes along as a JWK). A null [payload] is a POST-as-GET.
     */
    fun postAcmeRequest(id: PairedDeviceStore, url: String, payload: String?, accept: String?): AcmeResponse {
        val directory = id.primary as JSONObject
        val account = id.secondary as KeyPair
        val nonce = sendHttpRequest("HEAD", directory.getString("newNonce"), null, null).second
            ?: throw IllegalStateException("Let's Encrypt gave no nonce.")
        val kid = id.tertiary as String?
        val key = if (kid != null) "\"kid\":" + JSONObject.quote(kid) else "\"jwk\":" + encodePublicJwk(account)
        val header = base64Url(("{\"alg\":\"ES256\"," + key + ",\"nonce\":" + JSONObject.quote(nonce) +
            ",\"url\":" + JSONObject.quote(url) + "}").toByteArray(Charsets.UTF_8))
        val body = base64Url((payload ?: "").toByteArray(Charsets.UTF_8))
        val signer = Signature.getInstance("SHA256withECDSA")
        signer.initSign(account.private)
        signer.update("$header.$body".toByteArray(Charsets.US_ASCII))
        val signature = base64Url(rawEcdsa(signer.sign()))
        val jws = "{\"protected\":\"$header\",\"payload\":\"$body\",\"signature\":\"$signature\"}"
        return sendHttpRequest("POST", url, jws, "application/jose+json", accept).first
    }

    private fun base64Url(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    // A DER ECDSA signature (SEQUENCE of r and s) as the 64 bytes r || s that JWS asks for.
    private fun rawEcdsa(der: ByteArray): ByteArray {
        var offset = 2
        if (der[1].toInt() and 0x80 != 0) offset += der[1].toInt() and 0x7f
        val out = ByteArray(64)
        for (half in 0..1) {
            val length = der[offset + 1].toInt()
            val value = der.copyOfRange(offset + 2, offset + 2 + length)
            val n = minOf(value.size, 32)
            System.arraycopy(value, value.size - n, out, half * 32 + 32 - n, n)
            offset += 2 + length
        }
        return out
    }

    /**
     * One DER element: [tag], the length (short form below 128 bytes, long form above) and the
     * [parts] joined as its content.
     */
    fun encodeDerSequence(parts: Array<ByteArray>, tag: Int): ByteArray {
        val content = ByteArrayOutputStream()
        for (part in parts) content.write(part)
        val body = content.toByteArray()
        val out = ByteArrayOutputStream()
        out.write(tag)
        val length = body.size
        if (length < 128) {
            out.write(length)
        } else {
            // Long form: 0x80 plus the count of length bytes, then the length big-endian.
            val lengthBytes = BigInteger.valueOf(length.toLong()).toByteArray().dropWhile { it == 0.toByte() }
            out.write(0x80 or lengthBytes.size)
            out.write(lengthBytes.toByteArray())
        }
        out.write(body)
        return out.toByteArray()
    }

    /**
     * The public half of an EC P-256 account key as a JWK, members in the order RFC 7638 asks for
     * the thumbprint.
     */
    fun encodePublicJwk(keyPair: KeyPair): String {
        val point = (keyPair.public as ECPublicKey).w
        return "{\"crv\":\"P-256\",\"kty\":\"EC\",\"x\":\"" + coordinate(point.affineX) +
            "\",\"y\":\"" + coordinate(point.affineY) + "\"}"
    }

    // A coordinate as 32 big-endian bytes in unpadded base64url.
    private fun coordinate(value: BigInteger): String {
        val bytes = value.toByteArray()
        val fixed = ByteArray(32)
        val n = minOf(bytes.size, 32)
        System.arraycopy(bytes, bytes.size - n, fixed, 32 - n, n)
        return Base64.encodeToString(fixed, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    private fun photoDir(context: Context): File = File(context.filesDir, "photos").apply { mkdirs() }

    /** The pictures in the picture folder, by name. */
    fun listPhotos(context: Context): List<File> =
        photoDir(context).listFiles()?.filter { it.isFile }?.sortedBy { it.name }.orEmpty()

    /** Deletes the picture [name] from the picture folder. */
    fun deletePhoto(context: Context, name: String) {
        File(photoDir(context), name).delete()
    }

    /** The saved cameras, read off the main thread (LoadSettingsTask; ServiceContinuation2 is its resume state). */
    suspend fun loadCameraList(context: Context): List<CameraConfig> =
        withContext(Dispatchers.IO) { CameraSetupStore.loadCameras(Preferences(context)).cameras }

    /** The picture at [path] (a file path, or a name in the picture folder) at full size; null when it can't be decoded. */
    fun loadBitmap(context: Context, path: String): Bitmap? =
        BitmapFactory.decodeFile(if (File(path).isAbsolute) path else File(photoDir(context), path).path)

    /**
     * The picture [name] from the picture folder, decoded at a power-of-two reduction that keeps
     * its longer side at least [maxSize] pixels; null when it can't be decoded.
     */
    fun load(context: Context, name: String, maxSize: Int): Bitmap? {
        val path = File(photoDir(context), name).path
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSize) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /**
     * Reads the camera wall written by [CameraSetup.toJson]. A null object (nothing saved, or
     * unreadable text) gives an empty wall; cells are padded or cut to the 8 slots.
     */
    fun parseLayout(json: JSONObject?): CameraSetup {
        val o = json ?: JSONObject()
        val cams = o.optJSONArray("cameras") ?: JSONArray()
        val cameras = (0 until cams.length()).mapNotNull { cams.optJSONObject(it) }.map { c ->
            CameraConfig(
                c.optString("i"), c.optString("n"), c.optString("h"), c.optString("u"),
                c.optString("w"), c.optString("m"), c.optString("s"), c.optString("p"),
            )
        }
        val cellArray = o.optJSONArray("cells") ?: JSONArray()
        val cells = List(8) { cellArray.optString(it, "") }
        // The layout default is the one the format comment above CameraSetup shows.
        return CameraSetup(cameras, o.optInt("layout", 4), cells, o.optString("door"), o.optBoolean("cornerTop"))
    }

    /**
     * The extra-time requests waiting for a grown-up's answer: host is the request id, type the
     * minutes asked for, createdAt when it was asked. An unreadable list counts as empty.
     */
    fun loadRequests(prefs: Preferences): List<ProfileRecord> = runCatching {
        val array = org.json.JSONArray(prefs.getStringOrEmpty("time_requests"))
        (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            ProfileRecord(o.optString("id"), o.getString("profile"), o.optString("name"), o.optInt("minutes"), o.optLong("time"))
        }
    }.getOrElse { emptyList() }

    fun saveRequests(prefs: Preferences, requests: List<ProfileRecord>) {
        val array = org.json.JSONArray(requests.map {
            org.json.JSONObject().put("id", it.host).put("profile", it.profileId).put("name", it.name)
                .put("minutes", it.type).put("time", it.createdAt)
        })
        prefs.saveString("time_requests", array.toString())
    }

    /**
     * Makes one folder per console of SystemCatalog under [folder], named by the console's id
     * ("snes", "psx" ...), which is how the game list (RetroArchLauncher.addRomEntry, through
     * RomExtensions.byName) tells a game's console from its folder. Folders already there are
     * kept. True when every console's folder exists afterwards.
     */
    fun createConsoleFolders(folder: File): Boolean =
        SystemCatalog.systems.map { File(folder, it.id) }.all { it.isDirectory || it.mkdirs() }
}
