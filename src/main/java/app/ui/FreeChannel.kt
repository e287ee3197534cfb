/*
 * Channel record whose cache key comes from the URL alone, so channels sharing a URL share a key.
 */
package app.ui

import java.security.MessageDigest

data class FreeChannel(
    val name: String,
    val url: String,
    val logo: String,
    val group: String,
    val agent: String,
    val referrer: String,
    val guideId: String
) {
    fun cacheKey(): String {
        val bytes = MessageDigest.getInstance("SHA-1").digest(url.toByteArray(Charsets.UTF_8))
        // The SHA-1 digest is hex-encoded and 20 of its 40 characters are kept, which is the first
        // 10 bytes, after the "free:" prefix.
        return "free:${
            bytes.joinToString(
                "",
                transform = { "%02x".format(it) }
            ).take(
                20
            )
        }"
    }
}
