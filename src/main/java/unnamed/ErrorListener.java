package unnamed;

/**
 * Receives what the recorder reports: events, errors and the sample frames to analyse.
 */
public interface ErrorListener {

    /**
     * Notify event.
     *
     * @param msg
     *            the event description
     */
    void notifyEvent(String msg);

    /**
     * Notify error.
     *
     * @param e
     *            the error
     */
    void notifyError(Exception e);

    /**
     * Notify data.
     *
     * @param samples
     *            the sample frames
     */
    void notifyData(int[][] samples);
}
