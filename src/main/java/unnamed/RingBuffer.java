package unnamed;

import java.io.OutputStream;

/**
 * The Class RingBuffer.
 */
public final class RingBuffer extends OutputStream {

    /** The buffer. */
    private int[] buffer;

    /** The position. */
    private int position = 0;

    /**
     * Instantiates a new ring buffer.
     *
     * @param size
     *            the size
     */
    public RingBuffer(final int size) {
        // Size must be positive; write on a zero-size buffer fails.
        this.buffer = new int[size];
    }

    /**
     * Write.
     *
     * @param sample
     *            the sample
     */
    @Override
    public final synchronized void write(final int sample) {
        this.buffer[this.position] = sample;
        this.position = (this.position + 1) % this.buffer.length;
    }

    /**
     * Write samples.
     *
     * @param data
     *            the data
     */
    public final synchronized void writeSamples(final int[] data) {
        int pointer = 0;

        // Copies in pieces up to the end of the array, then wraps, so data longer than the buffer
        // keeps only its last part.
        while (pointer < data.length) {
            final int curLen = this.buffer.length - this.position;
            final int len = Math.min(curLen, data.length - pointer);
            System.arraycopy(data, pointer, this.buffer, this.position, len);
            pointer += len;
            this.position += len;
            this.position %= this.buffer.length;
        }
    }

    /**
     * Read.
     *
     * @param buff
     *            the buff
     */
    public final synchronized void readLatest(final int[] buff) {
        this.copyLatest(buff, this.position);
    }

    /**
     * Read.
     *
     * @param buff
     *            the buff
     * @param index
     *            the index
     */
    private synchronized void copyLatest(final int[] buff, final int index) {
        // Throws when the index is outside the buffer.
        if ((index < 0) || (index >= this.buffer.length)) {
            throw new IllegalArgumentException("CIB: index out of range!");
        }

        // Copies the len samples that end just before index, oldest first, into the tail of buff.
        // With buffer 8, index 2 and buff 4, it copies slots 6, 7, 0 and 1.
        final int len = Math.min(buff.length, this.buffer.length);
        int start = index - len; // which may be < 0
        final int nextPos = buff.length - len;
        if (start < 0) {
            start += this.buffer.length;
        }

        final int size1 = Math.min(len, this.buffer.length - start);
        System.arraycopy(this.buffer, start, buff, nextPos, size1);
        if (size1 < len) {
            System.arraycopy(this.buffer, 0, buff, nextPos + size1, len - size1);
        }
    }

    /**
     * Gets the position.
     *
     * @return the position
     */
    public final int getPosition() {
        return this.position;
    }

}
