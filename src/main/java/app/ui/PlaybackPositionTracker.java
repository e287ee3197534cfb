/*
 * Media clock that reports a position as a stored base plus the real time passed since a start
 * point. start sets the start point once, and setPositionUs replaces the base and, while running,
 * restarts the count from now. getPositionUs adds the elapsed time, scaled by the playback speed,
 * to the base. Changing the parameters while running first folds the time so far into the base, so
 * past time keeps the old speed.
 */
package app.ui;

import android.os.SystemClock;

import java.time.LocalDate;

public final class PlaybackPositionTracker implements androidx.media3.exoplayer.MediaClock {
   public long positionUs;
   public long startRealtimeMs;
   public boolean started;
   public final Object clock;
   public Object playbackParams;

   public PlaybackPositionTracker(androidx.media3.common.util.Clock clock) {
      this.clock = clock;
      // The default parameters play at speed 1.
      this.playbackParams = androidx.media3.common.PlaybackParameters.DEFAULT;
   }

   public PlaybackPositionTracker(long positionUs, long startRealtimeMs, boolean started, LocalDate clock, LocalDate playbackParams) {
      this.positionUs = positionUs;
      this.startRealtimeMs = startRealtimeMs;
      this.started = started;
      this.clock = clock;
      this.playbackParams = playbackParams;
   }

   public void start() {
      // A second start while running is ignored and leaves the start point where it was.
      if (!this.started) {
         androidx.media3.common.util.SystemClock systemClock = (androidx.media3.common.util.SystemClock) (androidx.media3.common.util.Clock) this.clock;
         systemClock.getClass();
         this.startRealtimeMs = SystemClock.elapsedRealtime();
         this.started = true;
      }

   }

   public void setPositionUs(long positionUs) {
      this.positionUs = positionUs;
      if (this.started) {
         androidx.media3.common.util.SystemClock systemClock = (androidx.media3.common.util.SystemClock) (androidx.media3.common.util.Clock) this.clock;
         systemClock.getClass();
         this.startRealtimeMs = SystemClock.elapsedRealtime();
      }

   }

   @Override
   public androidx.media3.common.PlaybackParameters getPlaybackParameters() {
      return (androidx.media3.common.PlaybackParameters) this.playbackParams;
   }

   @Override
   public void setPlaybackParameters(androidx.media3.common.PlaybackParameters playbackParameters) {
      if (this.started) {
         // Example: 2 s after start at speed 2, the position is the base plus 4 s. That value
         // becomes the new base, and only later time uses the new speed.
         long position = this.getPositionUs();
         this.setPositionUs(position);
      }

      this.playbackParams = playbackParameters;
   }

   @Override
   public long getPositionUs() {
      long position = this.positionUs;
      if (!this.started) {
         return position;
      } else {
         androidx.media3.common.util.SystemClock systemClock = (androidx.media3.common.util.SystemClock) (androidx.media3.common.util.Clock) this.clock;
         systemClock.getClass();
         // This is the milliseconds since start, or since the last setPositionUs call made while
         // running.
         long elapsedMs = SystemClock.elapsedRealtime() - this.startRealtimeMs;
         androidx.media3.common.PlaybackParameters params = (androidx.media3.common.PlaybackParameters) this.playbackParams;
         // At normal speed convert ms to us directly, otherwise scale by the playback speed
         position += params.speed == 1.0F ? androidx.media3.common.util.Util.msToUs(elapsedMs) : params.getMediaTimeUsForPlayoutTimeMs(elapsedMs);
         return position;
      }
   }

   @Override
   public boolean hasSkippedSilenceSinceLastCall() {
      return false;
   }
}
