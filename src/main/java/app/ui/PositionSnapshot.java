/*
 * Immutable record of a position, a timestamp and a playing flag; the constructor takes the flag
 * last.
 */
package app.ui;

public final class PositionSnapshot {
   public final boolean playing;
   public final long positionUs;
   public final long timestampMs;

   public PositionSnapshot(long positionUs, long timestampMs, boolean playing) {
      this.playing = playing;
      this.positionUs = positionUs;
      this.timestampMs = timestampMs;
   }
}
