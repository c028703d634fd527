/*
 * Stand-in for the phone's microphone capture, which MicroEmulator does not have. The microphone
 * is a WAV file: from startRecord to commit the player takes as many sample frames of it as the
 * time elapsed holds at the file's own rate, going round to its start at its end, and commit
 * writes them to the record stream as one WAV, as a phone does.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.media.control.RecordControl;

/**
 * A capture player that is its own record control.
 */
final class CapturePlayer implements Player, RecordControl {

    /** The fmt chunk's body. */
    private byte[] format;

    /** The sample frames of the data chunk. */
    private byte[] samples;

    /** The file's sample rate. */
    private final int rate;

    /** The bytes of one sample frame. */
    private final int frameSize;

    /** Where the next recording starts in samples. */
    private int position;

    /** The record stream. */
    private OutputStream stream;

    /** When recording started, -1 when it does not record. */
    private long recordStart = -1;

    /** The state. */
    private int state = UNREALIZED;

    /**
     * Reads the WAV file.
     *
     * @param fileName
     *            the file
     * @throws IOException
     *             if the file cannot be read
     * @throws MediaException
     *             if it is not a PCM WAV file
     */
    CapturePlayer(final String fileName) throws IOException, MediaException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final InputStream in = new FileInputStream(fileName);
        try {
            final byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        final byte[] file = bytes.toByteArray();
        if ((file.length < 12) || !"RIFF".equals(new String(file, 0, 4, "US-ASCII"))
                || !"WAVE".equals(new String(file, 8, 4, "US-ASCII"))) {
            throw new MediaException("Not a WAV file: " + fileName);
        }
        for (int pos = 12; pos + 8 <= file.length;) {
            final String id = new String(file, pos, 4, "US-ASCII");
            final int size = Math.min(littleEndian(file, pos + 4, 4), file.length - pos - 8);
            final byte[] body = new byte[size];
            System.arraycopy(file, pos + 8, body, 0, size);
            if ("fmt ".equals(id)) {
                this.format = body;
            } else if ("data".equals(id)) {
                this.samples = body;
            }
            pos += 8 + size + (size & 1);
        }
        if ((this.format == null) || (this.format.length < 16) || (this.samples == null)) {
            throw new MediaException("No PCM data in " + fileName);
        }
        this.rate = littleEndian(this.format, 4, 4);
        this.frameSize = littleEndian(this.format, 12, 2);
        if ((this.frameSize == 0) || (this.samples.length < this.frameSize)) {
            throw new MediaException("No PCM data in " + fileName);
        }
    }

    /**
     * Reads an unsigned little-endian number.
     */
    private static int littleEndian(final byte[] data, final int offset, final int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }

    /**
     * Writes a little-endian number.
     */
    private static void writeLittleEndian(final OutputStream out, final int value, final int length)
            throws IOException {
        for (int i = 0; i < length; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    public void setRecordStream(final OutputStream stream) {
        this.stream = stream;
    }

    public void startRecord() {
        this.recordStart = System.currentTimeMillis();
    }

    public void commit() throws IOException {
        if (this.recordStart < 0) {
            return;
        }
        final long frames = (System.currentTimeMillis() - this.recordStart) * this.rate / 1000;
        this.recordStart = -1;
        final int usable = this.samples.length - this.samples.length % this.frameSize;
        final byte[] data = new byte[(int) frames * this.frameSize];
        for (int i = 0; i < data.length; i++) {
            data[i] = this.samples[this.position];
            this.position = (this.position + 1) % usable;
        }

        final ByteArrayOutputStream wav = new ByteArrayOutputStream(44 + data.length);
        wav.write("RIFF".getBytes("US-ASCII"));
        writeLittleEndian(wav, 4 + 8 + this.format.length + 8 + data.length, 4);
        wav.write("WAVEfmt ".getBytes("US-ASCII"));
        writeLittleEndian(wav, this.format.length, 4);
        wav.write(this.format);
        wav.write("data".getBytes("US-ASCII"));
        writeLittleEndian(wav, data.length, 4);
        wav.write(data);
        this.stream.write(wav.toByteArray());
    }

    public Control getControl(final String type) {
        // Only the short name matches here; MMAPI also accepts the fully qualified
        // javax.microedition.media.control.RecordControl.
        return "RecordControl".equals(type) ? this : null;
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public void realize() {
        // No state checks here: MMAPI throws IllegalStateException on a closed player.
        this.state = REALIZED;
    }

    public void prefetch() {
        this.state = PREFETCHED;
    }

    public void start() {
        this.state = STARTED;
    }

    public void stop() {
        this.state = PREFETCHED;
    }

    public void deallocate() {
        this.state = REALIZED;
    }

    public void close() {
        this.state = CLOSED;
    }

    public long setMediaTime(final long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return this.state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "audio/x-wav";
    }

    public void setLoopCount(final int count) {
    }

    /**
     * Listeners are ignored, so no player events are delivered, unlike MMAPI.
     */
    public void addPlayerListener(final PlayerListener listener) {
    }

    public void removePlayerListener(final PlayerListener listener) {
    }
}
