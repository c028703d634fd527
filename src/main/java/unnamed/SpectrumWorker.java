package unnamed;

/**
 * Processes one frame of the recorder off the recording thread.
 */
public final class SpectrumWorker extends Thread {

    /** The recorder. */
    private final AudioRecorder recorder;

    /** The frame. */
    private final int[][] frame;

    /**
     * Instantiates a new spectrum worker.
     *
     * @param recorder
     *            the recorder
     * @param frame
     *            the frame
     */
    public SpectrumWorker(final AudioRecorder recorder, final int[][] frame) {
        this.recorder = recorder;
        this.frame = frame;
    }

    /**
     * Run.
     */
    public void run() {
        // The frame is used as passed, without a copy, so whoever filled it must not refill it
        // until this returns.
        this.recorder.processFrame(this.frame);
    }
}
