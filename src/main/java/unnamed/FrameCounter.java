package unnamed;

/**
 * The Class FrameCounter.
 */
public final class FrameCounter {

    /** The block size. */
    private final int blockSize;

    /**
     * Instantiates a new frame counter.
     *
     * @param blockSize
     *            the block size
     */
    public FrameCounter(final int blockSize) {
        // The size is kept as given; zero and negative values are accepted.
        this.blockSize = blockSize;
    }
}
