package app.ui;

/**
 * Splits incoming packets into samples for trackOutput; sampleCount and previousTimestampUs hold a
 * frame that spans packets until it is complete.
 */
public final class TrackPacketizer {
    public Object bitReader;
    public int sampleCount;
    public long timeBaseUs;
    public long previousTimestampUs;
    public Object trackOutput;
    public Object format;
    public long durationUs;


    public void scheduleRetry(long now, String message) {
        int failures = this.sampleCount;
        int attempts = this.sampleCount = failures + 1;
        this.bitReader = message;
        // Back off from two minutes up to one hour as failures repeat
        this.timeBaseUs = now + (attempts <= 0 ? 900000L : Math.min(3600000L, 120000L << Math.min(failures, 5)));
    }
}
