/*
 * Stand-in for the phone's microphone capture, which MicroEmulator does not have. It shadows
 * MicroEmulator's Manager, whose createPlayer(String) returns null: a capture://audio locator
 * gets a player that reads the WAV file named by the system property capture.file.
 */
package javax.microedition.media;

import java.io.File;
import java.io.IOException;

/**
 * Creates players. Only the member the tuner calls.
 */
public final class Manager {

    /**
     * Instantiates a new manager.
     */
    private Manager() {
    }

    /**
     * Creates the capture player; without a readable capture.file, or for any other locator, it
     * refuses as a phone without capture does.
     *
     * @param locator
     *            the locator
     * @return the capture player
     * @throws IOException
     *             if the file cannot be read
     * @throws MediaException
     *             if there is no capture
     */
    public static Player createPlayer(final String locator) throws IOException, MediaException {
        final String name = System.getProperty("capture.file");
        // A null locator throws NullPointerException here; MMAPI throws IllegalArgumentException.
        if (!locator.startsWith("capture://audio") || (name == null) || !new File(name).canRead()) {
            throw new MediaException("No capture device for " + locator);
        }
        return new CapturePlayer(name);
    }
}
