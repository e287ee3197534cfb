package app.ui;

import android.os.SystemClock;

import j$.time.LocalDate;

/**
 * Position is a base value plus the real time elapsed since the last rebase, and it advances only
 * while started.
 */
public final class PlaybackPositionTracker implements b1.O_2 {
   public long positionUs;
   public long startRealtimeMs;
   public boolean started;
   public final Object clock;
   public Object playbackParams;

   public PlaybackPositionTracker(Y0.a_2 clock) {
      this.clock = clock;
      this.playbackParams = V0.O_2.d;
   }

   public PlaybackPositionTracker(long positionUs, long startRealtimeMs, boolean started, LocalDate clock, LocalDate playbackParams) {
      this.positionUs = positionUs;
      this.startRealtimeMs = startRealtimeMs;
      this.started = started;
      this.clock = clock;
      this.playbackParams = playbackParams;
   }

   /**
    * Calling start again while already running does nothing, so the first start time is kept.
    */
   public void start() {
      if (!this.started) {
         Y0.v_2 systemClock = (Y0.v_2) (Y0.a_2) this.clock;
         systemClock.getClass();
         this.startRealtimeMs = SystemClock.elapsedRealtime();
         this.started = true;
      }

   }

   /**
    * When running, the time base restarts here, so time elapsed before this call is not added on
    * top of the new position.
    */
   public void setPositionUs(long positionUs) {
      this.positionUs = positionUs;
      if (this.started) {
         Y0.v_2 systemClock = (Y0.v_2) (Y0.a_2) this.clock;
         systemClock.getClass();
         this.startRealtimeMs = SystemClock.elapsedRealtime();
      }

   }

   @Override
   public V0.O_2 getPlaybackParameters() {
      return (V0.O_2) this.playbackParams;
   }

   @Override
   public void setPlaybackParameters(V0.O_2 playbackParameters) {
      // Fold the elapsed time in at the old speed before switching, or the whole run would be
      // rescaled by the new speed.
      if (this.started) {
         long position = this.getPositionUs();
         this.setPositionUs(position);
      }

      this.playbackParams = playbackParameters;
   }

   @Override
   public long getPositionUs() {
      long position = this.positionUs;
      // When stopped, the stored position is returned without reading the clock.
      if (!this.started) {
         return position;
      } else {
         Y0.v_2 systemClock = (Y0.v_2) (Y0.a_2) this.clock;
         systemClock.getClass();
         long elapsedMs = SystemClock.elapsedRealtime() - this.startRealtimeMs;
         V0.O_2 params = (V0.O_2) this.playbackParams;
         // At normal speed convert ms to us directly, otherwise scale by the playback speed
         position += params.a == 1.0F ? Y0.B_2.Q(elapsedMs) : elapsedMs * params.c;
         return position;
      }
   }

   /**
    * This always reports false.
    */
   @Override
   public boolean hasSkippedSilenceSinceLastCall() {
      return false;
   }
}
