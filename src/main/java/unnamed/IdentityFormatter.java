package unnamed;

/**
 * Ignores every argument except the first and returns it unchanged.
 */
public final class IdentityFormatter implements MessageFormatter {

    /**
     * Format message.
     *
     * @param configLevel
     *            the config level
     * @param className
     *            the class name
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
    @Override
    public final String format(final String configLevel, final String className,
            final long time, final LogLevel level, final Object object,
            final Throwable exc) {
        return configLevel;
    }

}
