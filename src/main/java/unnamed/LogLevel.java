/*
 * Fixed set of six log levels, each with a severity and a label. The private constructor means
 * these constants are the only instances. equals and hashCode use only severity.
 */
package unnamed;

public final class LogLevel {
    public static final LogLevel FATAL = new LogLevel(16, "FATAL");
    public static final LogLevel ERROR = new LogLevel(8, "ERROR");
    public static final LogLevel WARN = new LogLevel(4, "WARN");
    public static final LogLevel INFO = new LogLevel(2, "INFO");
    public static final LogLevel DEBUG = new LogLevel(1, "DEBUG");
    public static final LogLevel TRACE = new LogLevel(0, "TRACE");

    /**
     * This field is package-visible, and a higher value means more severe, from FATAL 16 down to
     * TRACE 0.
     */
    int severity;

    private String label = "";

    private LogLevel(final int severity, final String label) {
        this.severity = severity;
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }

    @Override
    public final boolean equals(final Object o) {
        boolean result = false;
        if (o instanceof LogLevel) { // also checks for null
            final LogLevel otherLevel = (LogLevel) o;
            result = this.severity == otherLevel.severity;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // The hash depends only on severity, so it stays consistent with equals.
        return 217 + this.severity;
    }
}
