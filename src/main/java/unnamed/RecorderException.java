package unnamed;

/**
 * The Class RecorderException.
 */
public final class RecorderException extends Exception {

    /**
     * Instantiates a new recorder exception.
     *
     * @param message the message
     */
    public RecorderException(String message) {
        super(message);
    }

    /**
     * Instantiates a new recorder exception.
     */
    public RecorderException() {
        // The no-argument form always carries the message "Unknown error".
        super("Unknown error");
    }
}
