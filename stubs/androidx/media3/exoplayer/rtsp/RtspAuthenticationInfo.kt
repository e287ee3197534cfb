// Stand-in for media3-exoplayer-rtsp's RtspAuthenticationInfo, because no registry here serves
// media3-exoplayer-rtsp: the parsed WWW-Authenticate challenge (see RtspMessageUtil).
package androidx.media3.exoplayer.rtsp

class RtspAuthenticationInfo(
    @JvmField val authenticationMechanism: Int,
    @JvmField val realm: String,
    @JvmField val nonce: String,
    @JvmField val opaque: String,
) {
    companion object {
        const val BASIC = 1
        const val DIGEST = 2
    }
}
