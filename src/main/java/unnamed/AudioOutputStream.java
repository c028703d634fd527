/*
 * Buffers written bytes until commit, which decodes them as PCM, resamples them to the target rate
 * and appends them to a ring buffer that readLatest copies from. The write methods only append to
 * an in-memory buffer, and each commit drains and empties it. Decoding updates the shared Settings
 * sample rate and deallocation flag, and failures go to the optional ErrorListener.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AudioOutputStream extends OutputStream {
    private static final Logger log = LogFactory.getLogger(AudioOutputStream.class);

    private int blockSize = 420;
    private PcmDecoder converter;

    /**
     * ringBuffer holds resampled output with room for fftSize samples; resampleBuffer takes the
     * raw decoded samples and is sized 2 * blockSize = 840.
     */
    private RingBuffer ringBuffer, resampleBuffer;
    private Settings settings = Settings.getInstance();
    private ByteArrayOutputStream byteBuffer;
    private SignalFilter resampler;

    private ErrorListener errorListener;

    public final void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public AudioOutputStream(int fftSize) {
        this.converter = new PcmDecoder();
        byteBuffer = new ByteArrayOutputStream(32768);
        ringBuffer = new RingBuffer(fftSize);
        new FrameCounter(blockSize);
        resampleBuffer = new RingBuffer(2 * blockSize);
    }

    public synchronized void write(int b) {
        byteBuffer.write(b);
    }

    public synchronized void write(byte[] bytes, int offset, int length) {
        byteBuffer.write(bytes, offset, length);
    }

    public synchronized void write(byte[] bytes) throws IOException {
        byteBuffer.write(bytes);
    }

    public final void commit() {
        if (log.isDebugEnabled()) {
            log.debug("********** commit: " + byteBuffer.size());
        }

        try {
            // Chunks of 1024 bytes or fewer are not decoded here, but the reset below still clears
            // them.
            if (byteBuffer.size() > 1024) {

                int[] toResample = converter.decode(byteBuffer.toByteArray());
                WaveFormatHeader hdr = converter.getHeader();

                if (hdr != null) {
                    settings.setSampleRate(hdr.getSampleRate());
                }
                // Flags a chunk longer than 1.6 sleep periods of audio: at 100 ms and 44100 Hz the
                // limit is 1.6 * 100 * 44100 / 1000 = 7056 samples.
                if (toResample.length > 1.6 * settings.getSleepMs() * settings.getSampleRate() / 1000.0) {
                    log.trace("deallocateNeeded");
                    settings.setDeallocateOnStop(true);
                }
                if (log.isTraceEnabled()) {
                    log.trace("toResample: " + toResample.length);
                }

                resampleBuffer.writeSamples(toResample);

                // Built once from the rates seen at the first decoded commit, so later sample-rate
                // changes do not rebuild it.
                if (resampler == null) {
                    resampler = new SignalFilter(settings.getSampleRate(), settings.getTargetSampleRate());
                }
                int[] resampled = resampler.filter(toResample, 0);
                ringBuffer.writeSamples(resampled);
                if (log.isTraceEnabled()) {
                    log.trace("commited: " + resampled.length);
                }

            }
        } catch (Exception e) {
            String err = "commitError(ind, size, ex): " + ringBuffer.getPosition() + ", " + byteBuffer.size() + ", "
                    + e;
            if (errorListener != null) {
                errorListener.notifyError(new RuntimeException(err));
            }
            log.error("Commit error", e);
        }
        // Runs after a decoded chunk, a skipped one or a failure alike.
        byteBuffer.reset();
        if (log.isTraceEnabled()) {
            log.trace("baos after reset: " + byteBuffer.size());
        }
    }

    /**
     * Fills samples with the newest resampled values.
     */
    public final synchronized void readLatest(int[] samples) {
        ringBuffer.readLatest(samples);
    }
}
