// Stand-in for media3-exoplayer-rtsp's RtspMessageUtil, because no registry here serves
// media3-exoplayer-rtsp: the RTSP/1.0 message helpers the launcher's copied RTSP code calls.
package androidx.media3.exoplayer.rtsp

import android.net.Uri
import androidx.media3.common.ParserException
import com.google.common.collect.ImmutableList
import java.util.regex.Pattern

object RtspMessageUtil {
    const val DEFAULT_RTSP_TIMEOUT_MS = 60_000L
    const val CRLF = "\r\n"

    @JvmField val REQUEST_LINE_PATTERN: Pattern = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0")
    @JvmField val STATUS_LINE_PATTERN: Pattern = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)")
    private val SESSION_HEADER_PATTERN = Pattern.compile("([\\w$\\-_.+]+)(?:;\\s?timeout=(\\d+))?")
    private val BASIC_PATTERN = Pattern.compile("Basic realm=\"([^\"]+)\"")
    private val DIGEST_PATTERN =
        Pattern.compile("Digest realm=\"([^\"]+)\",\\s?(?:domain=\"(.+)\",\\s?)?nonce=\"([^\"]+)\"(?:,\\s?opaque=\"([^\"]+)\")?")

    // Method numbers as in RtspRequest: 1 ANNOUNCE ... 12 TEARDOWN.
    private val METHODS = arrayOf(
        "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY",
        "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN",
    )

    class RtspAuthUserInfo(@JvmField val username: String, @JvmField val password: String)

    class RtspSessionHeader(@JvmField val sessionId: String, @JvmField val timeoutMs: Long)

    @JvmStatic
    fun toMethodString(method: Int): String {
        // A number outside 1 to 12, such as 0, fails require here with IllegalArgumentException,
        // whereas media3's toMethodString throws IllegalStateException for it.
        require(method in 1..METHODS.size)
        return METHODS[method - 1]
    }

    @JvmStatic
    fun parseMethodString(method: String): Int {
        val index = METHODS.indexOf(method)
        require(index >= 0)
        return index + 1
    }

    /** The URI without its user information (user:password@). */
    @JvmStatic
    fun removeUserInfo(uri: Uri): Uri {
        val userInfo = uri.encodedUserInfo ?: return uri
        val authority = uri.encodedAuthority ?: return uri
        return uri.buildUpon().encodedAuthority(authority.removePrefix("$userInfo@")).build()
    }

    /** The user name and password in the URI, or null when it has none. */
    @JvmStatic
    fun parseUserInfo(uri: Uri): RtspAuthUserInfo? {
        val userInfo = uri.userInfo ?: return null
        val colon = userInfo.indexOf(':')
        if (colon < 0) return null
        return RtspAuthUserInfo(userInfo.substring(0, colon), userInfo.substring(colon + 1))
    }

    @JvmStatic
    fun parseWwwAuthenticateHeader(headerValue: String): RtspAuthenticationInfo {
        val digest = DIGEST_PATTERN.matcher(headerValue)
        if (digest.find()) {
            return RtspAuthenticationInfo(
                RtspAuthenticationInfo.DIGEST, digest.group(1)!!, digest.group(3)!!, digest.group(4) ?: "",
            )
        }
        val basic = BASIC_PATTERN.matcher(headerValue)
        if (basic.matches()) {
            return RtspAuthenticationInfo(RtspAuthenticationInfo.BASIC, basic.group(1)!!, "", "")
        }
        throw ParserException.createForMalformedManifest("Invalid WWW-Authenticate header $headerValue", null)
    }

    /** The Session header: its id and the timeout, 60 s when the header gives none. */
    @JvmStatic
    fun parseSessionHeader(headerValue: String): RtspSessionHeader {
        val matcher = SESSION_HEADER_PATTERN.matcher(headerValue)
        if (!matcher.matches()) {
            throw ParserException.createForMalformedManifest(headerValue, null)
        }
        val timeout = matcher.group(2)
        val timeoutMs = if (timeout == null) DEFAULT_RTSP_TIMEOUT_MS else timeout.toLong() * 1000
        return RtspSessionHeader(matcher.group(1)!!, timeoutMs)
    }

    /** The methods listed in a Public header; none for a missing header. */
    @JvmStatic
    fun parsePublicHeader(publicHeader: String?): ImmutableList<Int> {
        if (publicHeader == null) return ImmutableList.of()
        val methods = ImmutableList.builder<Int>()
        for (method in publicHeader.split(Regex(",\\s?"))) {
            methods.add(parseMethodString(method))
        }
        return methods.build()
    }
}
