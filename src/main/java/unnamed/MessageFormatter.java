package unnamed;

/**
 * Turns one log call into the text that the logger prints.
 */
public interface MessageFormatter {

    /**
     * Format message.
     *
     * @param configLevel
     *            the config level
     * @param category
     *            the category, a class name
     * @param time
     *            the time
     * @param level
     *            the level
     * @param object
     *            the object
     * @param exc
     *            the exc
     * @return the string
     */
    String format(String configLevel, String category, long time,
            LogLevel level, Object object, Throwable exc);
}
