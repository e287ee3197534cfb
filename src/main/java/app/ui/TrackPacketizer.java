package app.ui;

/**
 * Splits incoming packets into samples for trackOutput; sampleCount and previousTimestampUs hold a
 * frame that spans packets until it is complete.
 */
public final class TrackPacketizer implements m1.h_2 {
    public Object bitReader;
    public int sampleCount;
    public long timeBaseUs;
    public long previousTimestampUs;
    public Object trackOutput;
    public Object format;
    public long durationUs;

    @Override
    public void a(long timestamp, long timeUs) {
        this.timeBaseUs = timestamp;
        this.durationUs = timeUs;
    }

    @Override
    public void b(Y0.t_2 packet, long timestamp, int sequenceNumber, boolean marker) {
        // frameType keeps the low two bits, so it is 0 to 3; frameCount is masked to 0 to 255.
        int frameType = packet.v() & 3;
        int frameCount = packet.v() & 0xff;
        // Compute the timestamp
        long sampleTimeUs = N3.d_2.e0(this.durationUs, timestamp, this.timeBaseUs, ((l1.k_2) this.format).b);
        int frame = 0;
        if (frameType != 0) {
            if (frameType != 1 && frameType != 2) {
                if (frameType != 3) {
                    throw new IllegalArgumentException(String.valueOf(frameType));
                }
            } else {
                // Types 1 and 2 begin a new frame, so bytes still pending from an earlier one are
                // written out first under their own timestamp.
                int pending = this.sampleCount;
                if (pending > 0) {
                    u1.F_2 pendingOutput = (u1.F_2) this.trackOutput;
                    int ignored = Y0.B_2.a_3;
                    pendingOutput.a(this.previousTimestampUs, 1, pending, 0, null);
                    this.sampleCount = 0;
                }
            }
            int bytes = packet.a();
            u1.F_2 output = (u1.F_2) this.trackOutput;
            output.f(bytes, packet);
            int total = this.sampleCount += bytes;
            this.previousTimestampUs = sampleTimeUs;
            // Type 3 adds to the pending frame and writes it only when marker is set.
            if (marker && frameType == 3) {
                u1.F_2 finalOutput = (u1.F_2) this.trackOutput;
                int ignored = Y0.B_2.a_3;
                finalOutput.a(sampleTimeUs, 1, total, 0, null);
                this.sampleCount = 0;
            }
        } else {
            // Type 0 writes complete samples, so any pending partial frame is written out first.
            int pending = this.sampleCount;
            if (pending > 0) {
                u1.F_2 pendingOutput = (u1.F_2) this.trackOutput;
                int ignored = Y0.B_2.a_3;
                pendingOutput.a(this.previousTimestampUs, 1, pending, 0, null);
                this.sampleCount = 0;
            }
            if (frameCount == 1) {
                int bytes = packet.a();
                u1.F_2 output = (u1.F_2) this.trackOutput;
                output.f(bytes, packet);
                u1.F_2 sampleOutput = (u1.F_2) this.trackOutput;
                int ignored = Y0.B_2.a_3;
                sampleOutput.a(sampleTimeUs, 1, bytes, 0, null);
            } else {
                byte[] data = packet.a;
                R1.f_2 bits = (R1.f_2) this.bitReader;
                bits.n(data.length, data);
                bits.t(2);
                for (; frame < frameCount; frame++) {
                    u1.c_2 frameInfo = u1.b_2.n(bits);
                    u1.F_2 output = (u1.F_2) this.trackOutput;
                    int frameSize = frameInfo.d;
                    output.f(frameSize, packet);
                    u1.F_2 sampleOutput = (u1.F_2) this.trackOutput;
                    int ignored = Y0.B_2.a_3;
                    sampleOutput.a(sampleTimeUs, 1, frameInfo.d, 0, null);
                    sampleTimeUs += frameInfo.e / frameInfo.b * 1000000L;
                    bits.t(frameSize);
                }
            }
        }
    }

    @Override
    public void c(long timestamp) {
        Y0.b_2.n(this.timeBaseUs == -9223372036854775807L);
        this.timeBaseUs = timestamp;
    }

    @Override
    public void d(u1.q_2 outputImpl, int i) {
        u1.F_2 output = outputImpl.v(i, 1);
        this.trackOutput = output;
        output.d(((l1.k_2) this.format).c);
    }

    public void scheduleRetry(long now, String message) {
        int failures = this.sampleCount;
        int attempts = this.sampleCount = failures + 1;
        this.bitReader = message;
        // Back off from two minutes up to one hour as failures repeat
        this.timeBaseUs = now + (attempts <= 0 ? 900000L : Math.min(3600000L, 120000L << Math.min(failures, 5)));
    }
}
