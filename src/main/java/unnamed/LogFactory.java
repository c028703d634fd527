package unnamed;

/**
 * Hands out loggers and holds what they share: the level and the formatter that Environment
 * configures, and whether logging is shut down.
 */
public final class LogFactory {

    /** The level. */
    private static LogLevel level = LogLevel.INFO;

    /** The formatter. */
    private static MessageFormatter formatter = new PrecisionFormatter();

    /** The shut down flag. */
    private static boolean shutDown;

    /**
     * Instantiates a new log factory.
     */
    private LogFactory() {
    }

    /**
     * Gets the logger.
     *
     * @param clazz
     *            the class that logs
     * @return the logger
     */
    public static Logger getLogger(final Class clazz) {
        // Each call makes a new logger. Loggers read the level, formatter and shutdown flag from
        // here on every call, so configure also reaches loggers made earlier.
        return new Logger(clazz.getName());
    }

    /**
     * Configures the level and the formatter.
     *
     * @param configLevel
     *            the level
     * @param messageFormatter
     *            the formatter
     */
    public static void configure(final LogLevel configLevel, final MessageFormatter messageFormatter) {
        level = configLevel;
        formatter = messageFormatter;
        // A prior shutdown ends here.
        shutDown = false;
    }

    /**
     * Shutdown: nothing prints after it.
     */
    public static void shutdown() {
        // This stays in force until configure is called again.
        shutDown = true;
    }

    /**
     * Gets the level.
     *
     * @return the level
     */
    static LogLevel getLevel() {
        return level;
    }

    /**
     * Gets the formatter.
     *
     * @return the formatter
     */
    static MessageFormatter getFormatter() {
        return formatter;
    }

    /**
     * Checks if is shut down.
     *
     * @return true, if logging is shut down
     */
    static boolean isShutDown() {
        return shutDown;
    }
}
