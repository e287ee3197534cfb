// Stand-in for media3-exoplayer-rtsp's RtspMediaSource, because no registry here serves
// media3-exoplayer-rtsp: its Factory hands on to MediaSource.Factory.UNSUPPORTED, so an RTSP item
// is refused as it is when the module is missing.
package androidx.media3.exoplayer.rtsp

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

class RtspMediaSource private constructor() {
    class Factory : MediaSource.Factory {
        override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): Factory = this

        override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): Factory = this

        override fun getSupportedTypes(): IntArray = MediaSource.Factory.UNSUPPORTED.supportedTypes

        override fun createMediaSource(mediaItem: MediaItem): MediaSource =
            MediaSource.Factory.UNSUPPORTED.createMediaSource(mediaItem)
    }
}
