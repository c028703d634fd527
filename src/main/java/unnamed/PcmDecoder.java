package unnamed;

/**
 * Decodes one recording into int samples: a RIFF/WAVE buffer through its fmt and data chunks,
 * anything else as raw 16-bit little-endian mono.
 */
public final class PcmDecoder {

    /** The header of the last decode, null for raw bytes. */
    private WaveFormatHeader header;

    /**
     * Decodes the buffer.
     *
     * @param data
     *            the recorded bytes
     * @return the samples of the first channel
     */
    public int[] decode(final byte[] data) {
        // The header is cleared first, so a raw buffer decoded after a WAV leaves no header from
        // before.
        this.header = null;
        int start = 0;
        int end = data.length;
        int bits = 16;
        int frameSize = 2;

        // Only the RIFF and WAVE tags are checked; bytes 4 to 7, the RIFF size, are not read.
        if ((data.length >= 12) && "RIFF".equals(new String(data, 0, 4))
                && "WAVE".equals(new String(data, 8, 4))) {
            final WaveFormatHeader hdr = new WaveFormatHeader();
            int pos = 12;
            start = pos;
            // If no data chunk turns up, start equals end and no samples come out.
            end = pos;
            // Walks the chunks: fmt fills the header, data gives the samples; chunks are
            // word aligned.
            while (pos + 8 <= data.length) {
                final String id = new String(data, pos, 4);
                final int size = readInt(data, pos + 4, 4);
                final int body = pos + 8;
                if ("fmt ".equals(id)) {
                    hdr.setCompressionCode(readInt(data, body, 2));
                    hdr.setChannelCount(readInt(data, body + 2, 2));
                    hdr.setSampleRate(readInt(data, body + 4, 4));
                    hdr.setAvgBytesPerSecond(readInt(data, body + 8, 4));
                    // The block align becomes the step between samples, so only the first channel
                    // of each frame is read: 16-bit stereo steps 4 bytes.
                    frameSize = readInt(data, body + 12, 2);
                    hdr.setBlockAlign(frameSize);
                    hdr.setBitsPerSample(readInt(data, body + 14, 2));
                    bits = hdr.getBitsPerSample();
                } else if ("data".equals(id)) {
                    start = body;
                    // A data size past the end of the buffer is cut to the bytes received.
                    end = Math.min(data.length, body + size);
                    break;
                }
                // Odd-sized chunks are followed by a pad byte: size 7 moves pos on by 16.
                pos = body + size + (size & 1);
            }
            hdr.setSampleCount((end - start) / frameSize);
            this.header = hdr;
        }

        // Raw input drops an odd trailing byte: 5 bytes give 2 samples.
        final int[] samples = new int[(end - start) / frameSize];
        for (int i = 0; i < samples.length; i++) {
            final int at = start + i * frameSize;
            if (bits == 8) {
                // 8-bit PCM is unsigned and centred on 128: byte 0 gives -128 and 255 gives 127.
                samples[i] = (data[at] & 0xff) - 128;
            } else {
                // Every width other than 8 is read as signed 16-bit. The short cast keeps the
                // sign: bytes 0xff 0xff give -1.
                samples[i] = (short) ((data[at] & 0xff) | (data[at + 1] << 8));
            }
        }
        return samples;
    }

    /**
     * Reads an unsigned little-endian number.
     *
     * @param data
     *            the bytes
     * @param offset
     *            the offset
     * @param length
     *            the length in bytes, 2 or 4
     * @return the number
     */
    private static int readInt(final byte[] data, final int offset, final int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            // Bytes are taken from the highest down: 0x10 0x27 gives 0x2710, which is 10000. With
            // length 4, a set top bit gives a negative int.
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }

    /**
     * Gets the header.
     *
     * @return the header of the last decode, null when it had no RIFF header
     */
    public WaveFormatHeader getHeader() {
        return this.header;
    }
}
