package unnamed;

/**
 * Prints one line for each call at or above the level that LogFactory holds.
 */
public final class Logger {

    /** The class name. */
    private final String category;

    /**
     * Instantiates a new logger.
     *
     * @param category
     *            the class name
     */
    Logger(final String category) {
        this.category = category;
    }

    /**
     * Checks if is enabled.
     *
     * @return false once logging is shut down
     */
    public boolean isEnabled() {
        return !LogFactory.isShutDown();
    }

    /**
     * Checks if a level is enabled.
     *
     * @param level
     *            the level
     * @return true, if calls at the level print
     */
    private boolean isEnabled(final LogLevel level) {
        // A call prints only when its level's severity is at least that of the configured level
        // and logging is not shut down.
        return this.isEnabled() && (level.severity >= LogFactory.getLevel().severity);
    }

    /**
     * Checks if is trace enabled.
     *
     * @return true, if is trace enabled
     */
    public boolean isTraceEnabled() {
        return this.isEnabled(LogLevel.TRACE);
    }

    /**
     * Checks if is debug enabled.
     *
     * @return true, if is debug enabled
     */
    public boolean isDebugEnabled() {
        return this.isEnabled(LogLevel.DEBUG);
    }

    /**
     * Trace.
     *
     * @param message
     *            the message
     */
    public void trace(final Object message) {
        this.log(LogLevel.TRACE, message, null);
    }

    /**
     * Debug.
     *
     * @param message
     *            the message
     */
    public void debug(final Object message) {
        this.log(LogLevel.DEBUG, message, null);
    }

    /**
     * Debug.
     *
     * @param message
     *            the message
     * @param t
     *            the throwable
     */
    public void debug(final Object message, final Throwable t) {
        this.log(LogLevel.DEBUG, message, t);
    }

    /**
     * Error.
     *
     * @param message
     *            the message
     * @param t
     *            the throwable
     */
    public void error(final Object message, final Throwable t) {
        this.log(LogLevel.ERROR, message, t);
    }

    /**
     * Prints the formatted class name, the level, the message and the throwable on one line.
     *
     * @param level
     *            the level
     * @param message
     *            the message
     * @param t
     *            the throwable, or null
     */
    private void log(final LogLevel level, final Object message, final Throwable t) {
        if (this.isEnabled(level)) {
            // The formatter gets the configured level's name, not the call's. Its result leads the
            // line, followed by the call's level.
            final String name = LogFactory.getFormatter().format(LogFactory.getLevel().toString(),
                    this.category, System.currentTimeMillis(), level, message, t);
            // A null message prints as "null". A throwable adds only its toString, with no stack
            // trace.
            System.out.println(name + " " + level + " " + message + ((t != null) ? " " + t : ""));
        }
    }
}
