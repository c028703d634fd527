package unnamed;

import java.io.InputStream;

/**
 * Configures logging from the /logging.properties resource.
 */
public final class Environment {

    /** The levels, by name. */
    private static final LogLevel[] LEVELS = { LogLevel.TRACE, LogLevel.DEBUG,
            LogLevel.INFO, LogLevel.WARN, LogLevel.ERROR, LogLevel.FATAL };

    /**
     * Instantiates a new environment.
     */
    private Environment() {
    }

    /**
     * Reads the level name and the class name precision; a missing resource or key keeps INFO and
     * a precision of 1.
     */
    public static void init() {
        final FallbackProperties properties = new FallbackProperties();
        final InputStream in = Environment.class.getResourceAsStream("/logging.properties");
        if (in != null) {
            properties.load(in);
        }

        final String levelName = properties.lookupOrDefault("level", "INFO");
        LogLevel level = LogLevel.INFO;
        // The name must match a level's toString exactly; an unknown or differently cased name
        // matches nothing and leaves INFO.
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].toString().equals(levelName)) {
                level = LEVELS[i];
            }
        }

        final PrecisionFormatter formatter = new PrecisionFormatter();
        formatter.setPrecision(properties.lookupOrDefault("precision", "1"));
        // Configuring also clears a shutdown, so calling init again turns logging back on.
        LogFactory.configure(level, formatter);
    }
}
