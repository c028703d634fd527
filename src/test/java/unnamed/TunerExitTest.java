/*
 * Job 7 through the emulator: once tuning records, choosing Exit must stop recording, disable
 * logging and make the tuner no longer the current MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 7: Exit stops recording, shuts logging down and destroys the MIDlet.
 */
public class TunerExitTest extends EmulatorTest {

    @Test
    public void exitStopsRecordingAndDestroysTheMidlet() throws Exception {
        tune("Standard - EADGBE");
        waitFor(() -> recording());

        choose(tuner.getLstMenu(), "Exit");
        assertFalse(recording());
        assertFalse(LogFactory.getLogger(getClass()).isEnabled());
        // The MIDlet change is polled for rather than asserted at once.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != tuner);
        assertNotSame(tuner, MIDletBridge.getCurrentMIDlet());
    }
}
