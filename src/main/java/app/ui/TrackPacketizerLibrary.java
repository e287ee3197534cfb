/*
 * Turns RTP packets that carry AC-3 audio into samples on one audio track. createTracks must run
 * before consume, since it stores the TrackOutput that consume writes to. format and bitReader
 * must already hold an RtpPayloadFormat and a ParsableBitArray, or the casts throw.
 * onReceivingFirstPacket fixes the RTP timestamp base and seek moves it. A frame split over
 * several packets is written piece by piece while sampleCount counts its uncommitted bytes and
 * previousTimestampUs keeps its time, until a closing packet or the next frame start commits it as
 * one sample.
 */
package app.ui;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.ParsableBitArray;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.rtsp.RtpPayloadFormat;
import androidx.media3.exoplayer.rtsp.reader.RtpPayloadReader;
import androidx.media3.exoplayer.rtsp.reader.RtpReaderUtils;
import androidx.media3.extractor.Ac3Util;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.TrackOutput;

/**
 * The library-internal branch of app.ui.TrackPacketizer: media3's RTP AC-3 payload reader. The
 * media3 rtsp module is not served here, so it can't compile in the app; the library runs its own.
 */
final class TrackPacketizerLibrary implements RtpPayloadReader {
    public Object bitReader;
    public int sampleCount;
    public long timeBaseUs;
    public long previousTimestampUs;
    public Object trackOutput;
    public Object format;
    public long durationUs;

    @Override
    public void seek(long timestamp, long timeUs) {
        // Re-bases the timeline: later RTP timestamps are counted from timestamp and added to
        // timeUs.
        this.timeBaseUs = timestamp;
        this.durationUs = timeUs;
    }

    @Override
    public void consume(ParsableByteArray packet, long timestamp, int sequenceNumber, boolean marker) {
        // These are the two header bytes: the low two bits of the first give the fragment type,
        // and the second gives the number of frames.
        int frameType = packet.readUnsignedByte() & 3;
        int frameCount = packet.readUnsignedByte() & 0xff;
        // Compute the timestamp
        long sampleTimeUs = RtpReaderUtils.toSampleTimeUs(this.durationUs, timestamp, this.timeBaseUs, ((RtpPayloadFormat) this.format).clockRate);
        int frame = 0;
        if (frameType != 0) {
            if (frameType != 1 && frameType != 2) {
                if (frameType != 3) {
                    throw new IllegalArgumentException(String.valueOf(frameType));
                }
            } else {
                // A packet that starts a new fragmented frame first commits any bytes still
                // pending from an unfinished one, at that frame's time.
                int pending = this.sampleCount;
                if (pending > 0) {
                    TrackOutput pendingOutput = (TrackOutput) this.trackOutput;
                    int ignored = Util.SDK_INT;
                    pendingOutput.sampleMetadata(this.previousTimestampUs, 1, pending, 0, null);
                    this.sampleCount = 0;
                }
            }
            int bytes = packet.bytesLeft();
            TrackOutput output = (TrackOutput) this.trackOutput;
            output.sampleData(packet, bytes);
            // Fragment types 1, 2 and 3 append their whole payload. Only a type 3 packet with the
            // marker bit commits the total, so a frame sent in three packets becomes one sample
            // covering all of its bytes.
            int total = this.sampleCount += bytes;
            this.previousTimestampUs = sampleTimeUs;
            if (marker && frameType == 3) {
                TrackOutput finalOutput = (TrackOutput) this.trackOutput;
                int ignored = Util.SDK_INT;
                finalOutput.sampleMetadata(sampleTimeUs, 1, total, 0, null);
                this.sampleCount = 0;
            }
        } else {
            int pending = this.sampleCount;
            if (pending > 0) {
                TrackOutput pendingOutput = (TrackOutput) this.trackOutput;
                int ignored = Util.SDK_INT;
                pendingOutput.sampleMetadata(this.previousTimestampUs, 1, pending, 0, null);
                this.sampleCount = 0;
            }
            // A single whole frame is written as one sample without reading its header.
            if (frameCount == 1) {
                int bytes = packet.bytesLeft();
                TrackOutput output = (TrackOutput) this.trackOutput;
                output.sampleData(packet, bytes);
                TrackOutput sampleOutput = (TrackOutput) this.trackOutput;
                int ignored = Util.SDK_INT;
                sampleOutput.sampleMetadata(sampleTimeUs, 1, bytes, 0, null);
            } else {
                byte[] data = packet.getData();
                ParsableBitArray bits = (ParsableBitArray) this.bitReader;
                // The bit reader reads the same bytes as packet. Skipping 2 puts it past the
                // header bytes just read, and skipBytes(frameSize) below keeps it in step with
                // what sampleData consumed.
                bits.reset(data, data.length);
                bits.skipBytes(2);
                for (; frame < frameCount; frame++) {
                    Ac3Util.SyncFrameInfo frameInfo = Ac3Util.parseAc3SyncframeInfo(bits);
                    TrackOutput output = (TrackOutput) this.trackOutput;
                    int frameSize = frameInfo.frameSize;
                    output.sampleData(packet, frameSize);
                    TrackOutput sampleOutput = (TrackOutput) this.trackOutput;
                    int ignored = Util.SDK_INT;
                    sampleOutput.sampleMetadata(sampleTimeUs, 1, frameInfo.frameSize, 0, null);
                    // Each further frame starts later by its duration: 1536 samples at 48000 Hz
                    // add 32000 µs.
                    sampleTimeUs += frameInfo.sampleCount * 1000000L / frameInfo.sampleRate;
                    bits.skipBytes(frameSize);
                }
            }
        }
    }

    @Override
    public void onReceivingFirstPacket(long timestamp, int sequenceNumber) {
        // checkState throws unless timeBaseUs still holds the value compared here, so the base is
        // taken from the first packet only.
        Assertions.checkState(this.timeBaseUs == -9223372036854775807L);
        this.timeBaseUs = timestamp;
    }

    @Override
    public void createTracks(ExtractorOutput outputImpl, int i) {
        TrackOutput output = outputImpl.track(i, 1);
        this.trackOutput = output;
        output.format(((RtpPayloadFormat) this.format).format);
    }
}
