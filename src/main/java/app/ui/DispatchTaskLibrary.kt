/*
 * Routes one queued call, by its integer kind, to a handler that casts the target and payload to
 * concrete library types and acts on them directly. The handlers cover ExoPlayer playback-info
 * updates, analytics events, RTSP message handling, DRM session preacquiring, playlist reloading,
 * progressive seek maps and texture surface swaps. The function keeps no state of its own: every
 * change is written into the target object, so the target must be the live instance the payload
 * belongs to. A target or payload of the wrong type for its kind throws ClassCastException, and
 * any unlisted kind is handled as a TextureSurface swap.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import android.view.translation.ViewTranslationResponse
import analytics.StringEvent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.LongSparseArray
import android.view.PixelCopy
import android.view.Surface
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import com.google.common.collect.ImmutableList
import com.anthropic.core.AutoPagerAsync
import com.anthropic.core.http.AsyncStreamResponse
import com.bribenex.tvlauncher.MainActivity
import compat.HandlerCompat
import core.Link
import dadb.forwarding.TcpForwarder
import events.StampedEvent
import layout.ColumnArea
import loader.PlaylistLoader
import androidx.media3.common.MediaItem
import androidx.media3.common.Timeline
import androidx.media3.common.ParserException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Format
import message.MessageParts
import monitor.StatusListener
import pipeline.Stage
import androidx.media3.exoplayer.ExoPlayerImplInternal
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.media3.exoplayer.PlayerMessage
import androidx.media3.exoplayer.PlaylistTimeline
import player.SpeedChanged
import records.Record
import rtsp.DescriptionParser
import androidx.media3.exoplayer.rtsp.RtspClient
import rtsp.RtspHeaders
import rtsp.RtspRequest
import androidx.media3.exoplayer.rtsp.RtspMessageUtil
import rtsp.SessionTiming
import rtsp.TrackTimingParser
import rtsp.TransportError
import androidx.media3.extractor.SeekMap
import androidx.media3.exoplayer.rtsp.RtspMediaSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import source.ForwardingIndex
import androidx.media3.exoplayer.source.ProgressiveMediaPeriod
import state.ReadableState
import state.WritableState
import tasks.IdTask
import tasks.TaskItem
import text.LineJoiner
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Assertions
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.common.util.Log
import util.StatusSource
import util.Utils
import video.TextureSurface
import java.io.ByteArrayOutputStream
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList

/**
 * DispatchTask's branches that are libraries' own internal lambdas (media3 ExoPlayer, DRM, HLS and RTSP
 * internals, profileinstaller, dadb TcpForwarder, the Anthropic SDK AutoPagerAsync), moved here as they are:
 * each needs private library members, so it can't compile against the served libraries. The libraries run
 * their own; DispatchTask falls to its else branch for these kinds. Kind 10 is here too: no caller in the
 * tree and none of its types (MessageClient, ConfigChange, Hooks) exist, so it is taken for a library's.
 */
internal fun dispatchTaskLibrary(kind: Int, target: Any, payload: Any) {
        // Kinds 10, 15, 17, 18 and 20 through 28 each have a branch; every other value, such as 16
        // or 19, reaches the else branch.
        when (kind) {
            10 -> {
                val client = target as MessageClient
                val change = payload as ConfigChange
                // The client's change callback runs first; the global onChanged hook runs
                // afterwards, and only if it is non-null.
                @Suppress("UNCHECKED_CAST")
                (client.callbacks.onChange as ((ConfigChange) -> Unit)).invoke(change)
                Hooks.onChanged?.invoke()
            }
            15 -> {
                val player_2 = target as ExoPlayerImpl
                val playbackInfoUpdate = payload as ExoPlayerImplInternal.PlaybackInfoUpdate
                // Acks are counted down, and the new info is applied only when none remain. For
                // example, with 3 pending and an update acking 2, one remains, so only the
                // discontinuity and reason flags below are recorded for now.
                player_2.pendingAcks -= playbackInfoUpdate.acks
                val remaining = player_2.pendingAcks
                if (playbackInfoUpdate.hasDiscontinuity) {
                    player_2.discontinuityReason = playbackInfoUpdate.discontinuityReason
                    player_2.hasDiscontinuity = true
                }
                if (playbackInfoUpdate.hasReasonChange) {
                    player_2.changeReason = playbackInfoUpdate.changeReason
                }
                if (remaining == 0) {
                    val timeline = playbackInfoUpdate.info.timeline
                    // A timeline that goes from non-empty to empty resets the masked index to -1
                    // and the masked position to 0.
                    if (!player_2.info.timeline.isEmpty() && timeline.isEmpty()) {
                        player_2.maskIndex = -1
                        player_2.maskPositionMs = 0L
                    }
                    if (!timeline.isEmpty()) {
                        val timelines: List<*> = Arrays.asList(*(timeline as PlaylistTimeline).timelines)
                        // Each child timeline is matched by index to a holder snapshot, so the
                        // counts must agree; if they differ, checkState throws
                        // IllegalStateException.
                        Assertions.checkState(timelines.size == player_2.snapshots.size)
                        for (i in timelines.indices) {
                            (player_2.snapshots[i] as ExoPlayerImpl.MediaSourceHolderSnapshot).timeline = timelines[i] as Timeline
                        }
                    }
                    // The value -9223372036854775807 is media3's unset time (C.TIME_UNSET); it
                    // stays unset unless a real discontinuity position is worked out below.
                    var q = -9223372036854775807L
                    var discontinuity = true
                    if (player_2.hasDiscontinuity) {
                        // When the update is for the same period and its position equals the
                        // recorded discontinuity position, no discontinuity is reported.
                        if (playbackInfoUpdate.info.periodId == player_2.info.periodId &&
                            playbackInfoUpdate.info.positionUs == player_2.info.discontinuityUs
                        ) {
                            discontinuity = false
                        }
                        if (discontinuity) {
                            if (!timeline.isEmpty() && !playbackInfoUpdate.info.periodId.isAd()) {
                                val playbackInfoUpdate2 = playbackInfoUpdate.info
                                val mediaPeriodId = playbackInfoUpdate2.periodId
                                val requestedPositionUs = playbackInfoUpdate2.positionUs
                                val periodUid = mediaPeriodId.uid
                                val period = player_2.period
                                timeline.periodOf(periodUid, period)
                                // The period position is shifted by the period's offset. For
                                // example, a position of 2,000,000 us with an offsetUs of 500,000
                                // gives q = 2,500,000. Ad periods and empty timelines keep the raw
                                // position instead.
                                q = requestedPositionUs + period.offsetUs
                            } else {
                                q = playbackInfoUpdate.info.positionUs
                            }
                        }
                    } else {
                        q = -9223372036854775807L
                        discontinuity = false
                    }
                    // The flag is cleared before the info is applied, so the next batch of acks
                    // starts without a pending discontinuity.
                    player_2.hasDiscontinuity = false
                    player_2.applyInfo(playbackInfoUpdate.info, 1, player_2.changeReason, discontinuity, player_2.discontinuityReason, q, -1, false)
                }
            }
            17 -> {
                @Suppress("UNCHECKED_CAST")
                AutoPagerAsync.a(
                    target as AutoPagerAsync<Any?>,
                    payload as AsyncStreamResponse.Handler<Any?>,
                )
            }
            18 -> {
                val relay = target as AudioRendererEventListener.EventDispatcher
                val collector = (relay.listener as ExoPlayerImpl.ComponentListener).player.collector
                val time = collector.readingTime()
                collector.send(time, 1012, StringEvent(time, payload as String, 29))
            }
            20 -> {
                val handler: Handler =
                    if (Build.VERSION.SDK_INT >= 28) {
                        // From API 28 the handler is asynchronous, so its messages are not held
                        // back by sync barriers on the main looper.
                        HandlerCompat.createAsync(Looper.getMainLooper())
                    } else {
                        Handler(Looper.getMainLooper())
                    }
                // maxOf(1000, 1) is 1000, so the delay is 0 to 999 ms. With the 5000 added below,
                // the task runs 5000 to 5999 ms later on the main looper.
                val delay = Random().nextInt(maxOf(1000, 1))
                handler.postDelayed(
                    ContextTask(payload as Context, 5),
                    (delay + 5000).toLong(),
                )
            }
            21 -> TcpForwarder.b(target as TcpForwarder, payload as Socket)
            22 -> {
                val reference = target as DefaultDrmSessionManager.PreacquiredSessionReference
                val manager = reference.manager
                // A session is acquired only while the manager is prepared (prepareCount above 0)
                // and the reference has not been released. The looper must be set by then, or the
                // !! throws NullPointerException.
                if (manager.prepareCount != 0 && !reference.released) {
                    val looper = manager.looper!!
                    reference.session = manager.acquire(looper, reference.dispatcher, payload as Format, false)
                    // The reference is recorded on the manager only when a session was acquired.
                    manager.references.add(reference)
                }
            }
            23 -> {
                val loadTask = target as PlaylistLoader
                // The loading flag is cleared first, then the playlist at the payload Uri is
                // loaded.
                loadTask.loading = false
                loadTask.load(payload as Uri)
            }
            24 -> { // Incoming RTSP message: a response to a pending request, or a server request answered with 405
                @Suppress("UNCHECKED_CAST")
                val message = payload as ImmutableList<String>
                val link = target as Link
                val client = link.second as RtspClient
                RtspClient.logLines(client, message)
                // A first line that matches the status-line pattern makes the message a response;
                // anything else is handled as a request from the server.
                if (RtspMessageUtil.STATUS_LINE_PATTERN.matcher(message[0]).matches()) {
                    val matcher = RtspMessageUtil.STATUS_LINE_PATTERN.matcher(message[0])
                    Assertions.checkArgument(matcher.matches())
                    val codeText = matcher.group(1)!!
                    val statusCode = Integer.parseInt(codeText)
                    // The first empty line separates headers from body. For ["RTSP/1.0 200 OK",
                    // "CSeq: 3", "", "v=0", "s=x"], blankLine is 2, the header lines are ["CSeq:
                    // 3"] and the body is "v=0\r\ns=x". A missing blank line, or one right after
                    // the status line, throws IllegalArgumentException outside the try below.
                    val blankLine = message.indexOf("")
                    Assertions.checkArgument(blankLine > 0)
                    val headerLines = message.subList(1, blankLine)
                    val parts = MessageParts(2)
                    parts.addAll(headerLines)
                    val parsedHeaders = RtspHeaders(parts)
                    val body = LineJoiner(RtspMessageUtil.CRLF).join(message.subList(blankLine + 1, message.size))
                    val response = Record(body, statusCode, 9, parsedHeaders)
                    val headers = response.meta as RtspHeaders
                    val cseqText = headers.value("CSeq")
                    Assertions.checkNotNull(cseqText)
                    val cseq = Integer.parseInt(cseqText)
                    // The response is matched to its request by CSeq. A response with no pending
                    // request is ignored, and removing the entry means a repeated response with
                    // the same CSeq is ignored too.
                    val request = RtspClient.pendingRequests(client).get(cseq) as RtspRequest?
                    if (request != null) {
                        RtspClient.pendingRequests(client).remove(cseq)
                        val status = response.number
                        val method = request.method
                        val failure: Exception = try {
                            if (status != 200) {
                                val error: RtspMediaSource.RtspPlaybackException
                                if (status != 401) {
                                    // A 461 becomes a TransportError only for method 10 when the
                                    // request's Transport header lacks "TCP". Every other 461
                                    // becomes a plain RtspMediaSource.RtspPlaybackException.
                                    if (status == 461) {
                                        val text = RtspMessageUtil.toMethodString(method) + " " + status
                                        val transport = request.headers.value("Transport")
                                        Assertions.checkNotNull(transport)
                                        RtspClient.fail(
                                            client,
                                            if (method == 10 && !transport.contains("TCP")) TransportError(text) else RtspMediaSource.RtspPlaybackException(text),
                                        )
                                        return
                                    }
                                    if (status == 301 || status == 302) {
                                        // A redirect resets the keep-alive state to 0 unless it is
                                        // -1.
                                        if (client.keepAliveState != -1) {
                                            client.keepAliveState = 0
                                        }
                                        val location = headers.value("Location")
                                        if (location == null) {
                                            client.listener.onSessionError("Redirection without new location.", null)
                                            return
                                        }
                                        // User info in the new location is split off: the URI is
                                        // stored without it and any credentials it held are kept
                                        // separately. OPTIONS is then sent again to the new URI
                                        // with the current session id.
                                        val uri = Uri.parse(location)
                                        client.uri = RtspMessageUtil.removeUserInfo(uri)
                                        client.credentials = RtspMessageUtil.parseUserInfo(uri)
                                        RtspClient.requestSender(client).sendOptions(RtspClient.uriOf(client), client.sessionId)
                                        return
                                    }
                                    error = RtspMediaSource.RtspPlaybackException(RtspMessageUtil.toMethodString(method) + " " + status)
                                } else {
                                    // A 401 is retried once, and only when credentials exist. A
                                    // second 401, or one without credentials, falls through to a
                                    // playback error.
                                    if (client.credentials != null && !client.authRetried) {
                                        val challenges = headers.values("WWW-Authenticate")
                                        if (challenges.isEmpty()) {
                                            // This ParserException is caught below and ends the
                                            // session through fail.
                                            throw ParserException.createForMalformedManifest("Missing WWW-Authenticate header in a 401 response.", null)
                                        }
                                        // Challenges are parsed in order, and the loop stops at
                                        // the first whose scheme is 2. If none is, the last one
                                        // parsed is kept.
                                        for (i in 0 until challenges.size) {
                                            client.authHeader = RtspMessageUtil.parseWwwAuthenticateHeader(challenges[i] as String)
                                            if (client.authHeader.scheme == 2) {
                                                break
                                            }
                                        }
                                        RtspClient.requestSender(client).retry()
                                        // authRetried is set so the next 401 for this client is
                                        // not retried.
                                        client.authRetried = true
                                        return
                                    }
                                    error = RtspMediaSource.RtspPlaybackException(RtspMessageUtil.toMethodString(method) + " " + status)
                                }
                                RtspClient.fail(client, error)
                                return
                            }
                            when (method) {
                                // These methods need no callback on success.
                                1, 3, 7, 8, 9, 11, 12 -> Unit
                                2 -> link.onDescribeResponse(Link(headers, DescriptionParser.parse(response.content as String)))
                                4 -> link.onOptionsResponse(MessageParts(RtspMessageUtil.parsePublicHeader(headers.value("Public"))))
                                5 -> link.onPauseResponse()
                                6 -> {
                                    val range = headers.value("Range")
                                    // A missing Range header falls back to SessionTiming.DEFAULT.
                                    val timing = if (range == null) SessionTiming.DEFAULT else SessionTiming.parse(range)
                                    // An absent or unparseable RTP-Info header gives an empty
                                    // track list, so a bad header does not fail the PLAY response.
                                    val trackInfos = try {
                                        val rtpInfo = headers.value("RTP-Info")
                                        if (rtpInfo == null) {
                                            ImmutableList.empty()
                                        } else {
                                            TrackTimingParser.parse(RtspClient.uriOf(client), rtpInfo)
                                        }
                                    } catch (e: ParserException) {
                                        ImmutableList.empty()
                                    }
                                    val playResponse = Link()
                                    playResponse.first = timing
                                    playResponse.second = ImmutableList.copyOf(trackInfos)
                                    link.onPlayResponse(playResponse)
                                }
                                10 -> {
                                    val session = headers.value("Session")
                                    val transport = headers.value("Transport")
                                    if (session == null || transport == null) {
                                        // A ParserException thrown here is caught below and ends the
                                        // session through fail.
                                        throw ParserException.createForMalformedManifest("Missing mandatory session or transport header", null)
                                    }
                                    val sessionHeader = RtspMessageUtil.parseSessionHeader(session)
                                    link.onSetupResponse(MessageParts(sessionHeader, 7))
                                }
                                else -> throw IllegalStateException()
                            }
                            // The success path returns here, so the fail call after the catches is
                            // reached only through a ParserException or IllegalArgumentException. An
                            // IllegalStateException from an unknown method is not caught and
                            // leaves run.
                            return
                        } catch (e: ParserException) {
                            e
                        } catch (e: IllegalArgumentException) {
                            e
                        }
                        RtspClient.fail(client, RtspMediaSource.RtspPlaybackException(failure))
                    }
                } else {
                    // A server request must match the request-line pattern, or
                    // IllegalArgumentException is thrown.
                    val matcher = RtspMessageUtil.REQUEST_LINE_PATTERN.matcher(message[0])
                    Assertions.checkArgument(matcher.matches())
                    val methodText = matcher.group(1)!!
                    RtspMessageUtil.parseMethodString(methodText)
                    val uriText = matcher.group(2)!!
                    Uri.parse(uriText)
                    val blankLine = message.indexOf("")
                    Assertions.checkArgument(blankLine > 0)
                    val headerList = message.subList(1, blankLine)
                    val parts = MessageParts(2)
                    parts.addAll(headerList)
                    val headers = parts.build()
                    LineJoiner(RtspMessageUtil.CRLF).join(message.subList(blankLine + 1, message.size))
                    // A server request must carry CSeq; without it the !! throws
                    // NullPointerException.
                    val cseqText = headers.value("CSeq")!!
                    val cseq = Integer.parseInt(cseqText)
                    val sender = client.sender
                    val owner = sender.content as RtspClient
                    // Each server request is answered with 405 and an empty body. The reply's
                    // headers are built from the client's user agent and session id and the
                    // request's CSeq, so the reply echoes the server's sequence number.
                    val reply = Record("", 405, 9, MessageParts(owner.userAgent, owner.sessionId, cseq).build())
                    val replyHeaders = reply.meta as RtspHeaders
                    Assertions.checkArgument(replyHeaders.value("CSeq") != null)
                    val lines = ImmutableList.Builder<String>()
                    val responseCode = reply.number
                    // The status line reads, for example, "RTSP/1.0 405 Method Not Allowed". A
                    // code missing from the table below would throw IllegalArgumentException.
                    lines.add(
                        Utils.format(
                            "%s %s %s",
                            "RTSP/1.0",
                            responseCode,
                            when (responseCode) {
                                200 -> "OK"
                                301 -> "Move Permanently"
                                302 -> "Move Temporarily"
                                400 -> "Bad Request"
                                401 -> "Unauthorized"
                                404 -> "Not Found"
                                405 -> "Method Not Allowed"
                                454 -> "Session Not Found"
                                455 -> "Method Not Valid In This State"
                                456 -> "Header Field Not Valid"
                                457 -> "Invalid Range"
                                461 -> "Unsupported Transport"
                                500 -> "Internal Server Error"
                                505 -> "RTSP Version Not Supported"
                                else -> throw IllegalArgumentException()
                            },
                        ),
                    )
                    // Each header value becomes its own "name: value" line, so a header with two
                    // values produces two lines.
                    val multimap = replyHeaders.asMultimap()
                    val names = multimap.keys().iterate()
                    while (names.hasNext()) {
                        val name = names.next() as String
                        val values = multimap.valuesOf(name)
                        for (i in 0 until values.size) {
                            lines.add(Utils.format("%s: %s", name, values[i]))
                        }
                    }
                    // The blank line ends the headers and is followed by the body, which is empty
                    // here.
                    lines.add("")
                    lines.add(reply.content as String)
                    val built = lines.build()
                    RtspClient.logLines(owner, built)
                    owner.channel.send(built)
                    // The client's next CSeq is raised past the server's. With number 4 and a
                    // server CSeq of 7 it becomes 8; with a server CSeq of 2 it stays 4.
                    sender.number = maxOf(sender.number, cseq + 1)
                }
            }
            25 -> {
                val period = target as ProgressiveMediaPeriod
                // When stream headers are present, the period uses an unseekable index with an
                // unset duration instead of the payload's index.
                val streamHeaders = period.streamHeaders
                val seekIndex = payload as SeekMap
                // When streamHeaders is set, the payload index is replaced by a SeekMap.Unseekable.
                // Seekability is still reported from the payload index.
                period.seekIndex = if (streamHeaders == null) {
                    seekIndex
                } else {
                    SeekMap.Unseekable(-9223372036854775807L)
                }
                // When the payload has no duration but the period already knows one, the chosen
                // index is wrapped in a ForwardingIndex.
                if (seekIndex.durationUs() == -9223372036854775807L && period.durationUs != -9223372036854775807L) {
                    period.seekIndex = ForwardingIndex(period, period.seekIndex)
                }
                // The duration comes from the index finally chosen, not from the payload.
                period.durationUs = period.seekIndex.durationUs()
                // The period is live only when its length is unknown and the payload's duration is
                // unset.
                period.live = !period.lengthKnown && seekIndex.durationUs() == -9223372036854775807L
                period.dataType = if (period.live) 7 else 1
                // The seekability passed to the listener comes from the payload index, even when
                // an unseekable index replaced it.
                period.listener.onSourceInfo(period.durationUs, seekIndex.isSeekable(), period.live)
                if (!period.prepared) {
                    // maybePrepare is called only until the period is prepared, so later seek maps
                    // update the source info without preparing again.
                    period.maybePrepare()
                }
            }
            26 -> {
                val link = target as Link
                val player_7 = (link.second as ExoPlayerImpl.ComponentListener).player
                val playbackParameters = payload as PlaybackParameters
                // The new playback parameters are stored on the player before listeners get the
                // speed-change event.
                player_7.speed = playbackParameters
                player_7.events.sendEvent(25, SpeedChanged(playbackParameters))
            }
            27 -> {
                val link = target as Link
                val collector = (link.second as ExoPlayerImpl.ComponentListener).player.collector
                val time = collector.readingTime()
                // Same pattern as kind 18: the collector's current reading time stamps both the
                // send and the event, here carrying the payload exception.
                collector.send(time, 1030, StampedEvent(time, payload as Exception, 17))
            }
            28 -> {
                val link = target as Link
                val collector = (link.second as ExoPlayerImpl.ComponentListener).player.collector
                val time = collector.readingTime()
                // Same pattern again, with the payload string wrapped in a StampedEvent.
                collector.send(time, 1019, StampedEvent(time, payload as String, 25))
            }
            else -> { // Swaps in a surface for the new texture and releases the old ones
                val player_4 = target as TextureSurface
                val oldTexture = player_4.texture
                val oldSurface = player_4.surface
                val texture = payload as SurfaceTexture
                // A fresh Surface wraps the new texture and is stored before it is handed to the
                // players.
                val surface = Surface(texture)
                player_4.texture = texture
                player_4.surface = surface
                // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed
                // meanwhile do not break the loop.
                for (listener in player_4.listeners as CopyOnWriteArrayList<*>) {
                    (listener as ExoPlayerImpl.ComponentListener).player.setOutput(surface)
                }
                // The old texture and surface are released only after every player has been
                // switched to the new surface; either may be null on the first swap.
                oldTexture?.release()
                oldSurface?.release()
            }
        }
}
