/*
 * Checks two things. The first is what a logger from LogFactory prints across three phases: after
 * Environment.init, after configure and after shutdown. Output is captured by redirecting
 * System.out around each call. The second is how FallbackProperties parses a properties text and
 * falls back to a second instance.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Job 11: loggers print one line per call at or above the configured level, until shutdown; and
 * the properties file that configures them.
 */
public class LoggingTest {

    /**
     * Runs the calls with System.out swapped for an autoflushing stream over a buffer. It restores
     * the original in finally, so a failing call cannot leave later tests writing into the buffer.
     */
    private static String printed(Runnable calls) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            calls.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void callsPrintAtTheConfiguredLevelUntilShutdown() {
        Logger logger = LogFactory.getLogger(AudioRecorder.class);
        // The logger is obtained before init, and the test expects it to follow the level that
        // init sets anyway.
        Environment.init();
        assertEquals("", printed(() -> logger.debug("hidden")));
        // One line per call: the simple class name, the level, the message and the throwable's
        // toString, ended by the platform line separator.
        assertEquals("AudioRecorder ERROR failed java.io.IOException: disk" + System.lineSeparator(),
                printed(() -> logger.error("failed", new java.io.IOException("disk"))));

        LogFactory.configure(LogLevel.DEBUG, new PrecisionFormatter());
        assertEquals("AudioRecorder DEBUG shown" + System.lineSeparator(), printed(() -> logger.debug("shown")));
        // TRACE stays hidden at DEBUG, so the configured level is a threshold and not an exact
        // match.
        assertEquals("", printed(() -> logger.trace("hidden")));

        LogFactory.shutdown();
        // After shutdown even ERROR, here with a null throwable, prints nothing.
        assertEquals("", printed(() -> logger.error("hidden", null)));
    }

    @Test
    public void propertiesFollowTheFileRulesAndTheFallback() {
        FallbackProperties properties = new FallbackProperties();
        properties.load(new ByteArrayInputStream(
                "# level=TRACE\r\nlevel=DEBUG\r\nurl=a=b\n=x\nnoequals\nprecision=2".getBytes()));
        assertEquals("DEBUG", properties.lookup("level"));
        assertEquals("a=b", properties.lookup("url"));
        assertEquals("2", properties.lookup("precision"));
        // Only level, url and precision count, so the comment, "=x" and "noequals" each add
        // nothing.
        assertEquals(3, properties.size());

        FallbackProperties blankFirstLine = new FallbackProperties();
        // A leading empty line must not hide the entry after it.
        blankFirstLine.load(new ByteArrayInputStream("\nlevel=WARN".getBytes()));
        assertEquals("WARN", blankFirstLine.lookup("level"));

        FallbackProperties local = new FallbackProperties();
        local.fallback = properties;
        local.put("level", "WARN");
        // The local value wins over the fallback's DEBUG. A key only in the fallback gives its
        // value, and a key in neither gives the default.
        assertEquals("WARN", local.lookupOrDefault("level", "INFO"));
        assertEquals("2", local.lookupOrDefault("precision", "1"));
        assertEquals("1", local.lookupOrDefault("missing", "1"));
    }
}
