/*
 * Key-value table filled from a UTF-8 text stream of key=value lines, with lookups that fall back
 * to a chained table. load reads the whole stream through readStream and splits it on '\n',
 * dropping one trailing '\r'. It skips lines that start with '#' and lines with no '=' after the
 * first character, then stores the text on each side of the first '='. lookup returns the local
 * value as a string or, when the key is absent here, asks fallback, which may chain further.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class FallbackProperties extends Hashtable {
    /**
     * Consulted by lookup only when a key is missing here; it may be null.
     */
    protected FallbackProperties fallback;

    /**
     * This buffer is reused by every readStream call on this instance.
     */
    private final byte[] readBuffer = new byte[256];

    public String lookup(final String key) {
        final Object value = get(key);
        String result = null;
        if (value instanceof String) {
            result = (String) value;
        } else if (value != null) {
            // Values that are not strings are returned through toString.
            result = value.toString();
        }
        if ((result == null) && (fallback != null)) {
            result = fallback.lookup(key);
        }
        return result;
    }

    public String lookupOrDefault(final String key, final String defValue) {
        String tmp;
        // The default applies only when the key is absent from the whole fallback chain.
        if ((tmp = lookup(key)) == null) {
            tmp = defValue;
        }
        return tmp;
    }

    public final void load(final InputStream inputStream) {
        final String propFileContent;
        // Content of three characters or fewer is ignored, so a stream holding just "a=b" loads
        // nothing.
        if (((propFileContent = readStream(inputStream)) != null) && (propFileContent.length() > 3)) {
            int index = 0;
            final int length = propFileContent.length();
            while (index < length) {
                final int eol = propFileContent.indexOf('\n', index);
                String nextline;
                int pos = propFileContent.length();
                if (eol != -1) {
                    pos = eol;
                    // The pos > index check keeps an empty line from reaching back into the
                    // previous line.
                    if ((pos > index) && (propFileContent.charAt(pos - 1) == '\r')) {
                        --pos;
                    }
                    nextline = propFileContent.substring(index, pos);
                } else {
                    nextline = propFileContent.substring(index);
                }

                int idx;
                // idx > 0 rejects lines that start with '='. Keys and values are not trimmed, so
                // "k = v" gives key "k " and value " v".
                if (!nextline.startsWith("#") && ((idx = nextline.indexOf('=')) > 0)) {
                    final String key = nextline.substring(0, idx);
                    final String val = nextline.substring(idx + 1);
                    // For a duplicate key, the later line wins.
                    put(key, val);
                }

                // With no newline left, index jumps to the end and the loop stops.
                index = eol == -1 ? propFileContent.length() : eol + 1;
            }
        }
    }

    /**
     * The bytes of all reads are decoded together, so a multibyte character split across two reads
     * decodes whole, and a second load sees only its own text.
     */
    private String readStream(final InputStream inputStream) {
        String readText = null;
        try {
            final ByteArrayOutputStream readBytesBuffer = new ByteArrayOutputStream();
            int readBytes = inputStream.read(readBuffer);
            // A read of 0 bytes ends the loop just as -1 does.
            while (readBytes > 0) {
                readBytesBuffer.write(readBuffer, 0, readBytes);
                readBytes = inputStream.read(readBuffer);
            }
            final String text = new String(readBytesBuffer.toByteArray(), "UTF-8");

            // Empty content becomes null, which load skips.
            if (text.length() > 0) {
                readText = text;
            }
        } catch (final IOException e) {
            System.err.println("Failed to read property file " + e);
        } finally {
            try {
                // The stream is closed even when reading fails.
                inputStream.close();
            } catch (final IOException e) {
                System.err.println("Failed to close the property file " + e);
            }
        }
        return readText;
    }

}
