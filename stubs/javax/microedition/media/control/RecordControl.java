/*
 * Stand-in for the phone's microphone capture, which MicroEmulator does not have: the record
 * control that the capture player of Manager serves. Only the members the tuner calls.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

/**
 * Records what the player captures into a stream.
 */
public interface RecordControl extends Control {

    /**
     * Sets the stream that the next commit writes to.
     *
     * @param stream
     *            the stream
     */
    void setRecordStream(OutputStream stream);

    /**
     * Starts recording.
     */
    void startRecord();

    /**
     * Ends recording and writes what was recorded to the stream.
     *
     * @throws IOException
     *             if the stream fails
     */
    void commit() throws IOException;
}
