/*
 * Jobs 1–6 and 8–10 drive the tuner MIDlet's lists, canvas, alerts and forms through helpers
 * inherited from EmulatorTest. The @After hook brings every test back to the main menu, so tests
 * can run in any order. Tuning tests depend on capture.file pointing to a readable WAV. The
 * no-capture test depends on that property being cleared, which the hook does.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;

/**
 * Jobs 1 to 6 and 8 to 10: the tuner in MicroEmulator, worked through its screens.
 */
public class TunerJobsTest extends EmulatorTest {

    @After
    public void backToMenu() throws Exception {
        // Recording stops before capture.file is cleared, so no later Tune finds a capture file
        // left over from this test.
        tuner.stop();
        System.clearProperty("capture.file");
        tuner.switchDisplayable(null, tuner.getLstMenu());
        waitFor(() -> current() == tuner.getLstMenu());
    }

    @Test
    public void menuShowsItsEntriesAndKeepsTheScreenOverAPause() throws Exception {
        List menu = tuner.getLstMenu();
        String[] entries = { "Tune", "Help", "About", "Exit" };
        assertEquals(entries.length, menu.size());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], menu.getString(i));
            assertNotNull(menu.getImage(i));
        }

        choose(menu, "Tune");
        waitFor(() -> current() == tuner.getLstInstruments());
        // A pause and restart must leave the instrument list on screen. The sleep gives any screen
        // switch time to happen before the assertion.
        tuner.pauseApp();
        tuner.startApp();
        Thread.sleep(200);
        assertSame(tuner.getLstInstruments(), current());
    }

    @Test
    public void tuneListsThePresetsAndBackReturnsToTheMenu() throws Exception {
        choose(tuner.getLstMenu(), "Tune");
        waitFor(() -> current() == tuner.getLstInstruments());
        List presets = tuner.getLstInstruments();
        // Eleven presets, with Standard first and Low C last, and the first one preselected.
        assertEquals(11, presets.size());
        assertEquals("Standard - EADGBE", presets.getString(0));
        assertEquals("Low C - CGDGAD", presets.getString(10));
        assertEquals(0, presets.getSelectedIndex());

        press(Command.BACK);
        waitFor(() -> current() == tuner.getLstMenu());
    }

    /** Jobs 3 and 5: a captured 110 Hz tone reaches the canvas, frame after frame; Back stops recording. */
    @Test
    public void tuningShowsThePitchOfTheCapturedTone() throws Exception {
        TunerCanvas canvas = tune("Standard - EADGBE");
        // The lowest string of the standard preset is E2, whose note frequency is 82.41 Hz.
        assertEquals(82.4f, canvas.frequencies[0], 0.1f);
        // The canvas must settle within 1 Hz of the 110 Hz captured tone.
        waitFor(() -> Math.abs(canvas.pitch - 110) < 1);
        float[] spectrum = Settings.getInstance().getSpectrum();
        assertNotNull(spectrum);
        // A new spectrum array, compared by reference, shows that a later frame was processed.
        waitFor(() -> Settings.getInstance().getSpectrum() != spectrum);

        press(Command.BACK);
        waitFor(() -> current() == tuner.getLstInstruments());
        assertFalse(recording());
    }

    @Test
    public void keysMoveTheStringAndTheSensitivity() throws Exception {
        TunerCanvas canvas = tune("Open G - DGDGBD");
        Settings settings = Settings.getInstance();

        key(Canvas.LEFT);
        // From the start, one LEFT press gives string 1.
        assertEquals(1, canvas.selected);
        key(Canvas.RIGHT);
        key(Canvas.RIGHT);
        // From 1, two RIGHT presses reach 5, so RIGHT lowers the index and wraps from 0 to 5 over
        // the six strings.
        assertEquals(5, canvas.selected);
        for (int i = 0; i < 12; i++) {
            key(Canvas.UP);
        }
        // Twelve UP presses stop at 9, and twelve DOWN presses stop at 0, so the level is clamped
        // to 0–9.
        assertEquals(9, settings.getLevel());
        for (int i = 0; i < 12; i++) {
            key(Canvas.DOWN);
        }
        assertEquals(0, settings.getLevel());
        for (int i = 0; i < 4; i++) {
            key(Canvas.UP);
        }
        // Four UP presses from level 0 give a scale of 324.
        assertEquals(324f, settings.getScale(), 0f);
    }

    @Test
    public void helpAndAboutShowTheirAlertsUntilDismissed() throws Exception {
        choose(tuner.getLstMenu(), "Help");
        waitFor(() -> current() == tuner.getAlertHelp());
        assertTrue(tuner.getAlertHelp().getString().indexOf("LEFT/RIGHT") >= 0);
        // Dismissing goes through the display's command handler with the alert as the source, as a
        // user's dismiss would.
        display.commandAction(Alert.DISMISS_COMMAND, current());
        waitFor(() -> current() == tuner.getLstMenu());

        choose(tuner.getLstMenu(), "About");
        waitFor(() -> current() == tuner.getAlertAbout());
        assertNotNull(tuner.getAlertAbout().getImage());
        display.commandAction(Alert.DISMISS_COMMAND, current());
        waitFor(() -> current() == tuner.getLstMenu());
    }

    @Test
    public void withoutCaptureTheErrorAlertLeadsToTheMenu() throws Exception {
        choose(tuner.getLstMenu(), "Tune");
        choose(tuner.getLstInstruments(), "Standard - EADGBE");
        waitFor(() -> current() == tuner.getAlert());
        assertEquals("Sorry, Your phone doesn't support PCM encoding.", tuner.getAlert().getString());
        // Recording must already be off before the alert is dismissed.
        waitFor(() -> !recording());
        display.commandAction(Alert.DISMISS_COMMAND, current());
        waitFor(() -> current() == tuner.getLstMenu());
    }

    /** Fills the configuration form as the user does and presses Ok. */
    private static void saveConfiguration(int fftIndex, int targetIndex, String cSlow, String cFast, String cVar) {
        // Each call fires the item's change handling before Save is dispatched directly to the
        // form.
        tuner.getCgFftSize().setSelectedIndex(fftIndex, true);
        tuner.getCgTargetFreq().setSelectedIndex(targetIndex, true);
        tuner.getTfCSlow().setString(cSlow);
        tuner.getTfCFast().setString(cFast);
        tuner.getTfCVar().setString(cVar);
        tuner.commandAction(tuner.getCmdSave(), tuner.getFrmConfig());
    }

    @Test
    public void configurationStoresAllFiveValuesOrNone() throws Exception {
        Settings settings = Settings.getInstance();
        try {
            // Choice index 3 stores an FFT size of 2048, and index 2 stores a target rate of 2000.
            // All three thresholds are stored as typed.
            saveConfiguration(3, 2, "2.5", "1.5", "20");
            assertEquals(2048, settings.getFftSize());
            assertEquals(2000, settings.getTargetSampleRate());
            assertEquals(2.5f, settings.getThreshold(), 0f);
            assertEquals(1.5f, settings.getFastThreshold(), 0f);
            assertEquals(20f, settings.getVariationThreshold(), 0f);
            waitFor(() -> current() == tuner.getLstMenu());

            // An empty third threshold rejects the whole save: the FFT size stays 2048 even though
            // index 0 was chosen.
            saveConfiguration(0, 2, "2.5", "1.5", "");
            assertEquals(2048, settings.getFftSize());
            assertEquals(20f, settings.getVariationThreshold(), 0f);

            tuner.switchDisplayable(null, tuner.getFrmConfig());
            // Cancel leaves the settings alone and returns to the menu.
            tuner.commandAction(tuner.getCmdCancel(), tuner.getFrmConfig());
            waitFor(() -> current() == tuner.getLstMenu());
        } finally {
            // Puts back a fixed set of values, so later tests never run with this test's settings.
            saveConfiguration(2, 1, "3.0", "1.3", "25.0");
        }
    }

    @Test
    public void logFormClearsAndGoesBack() throws Exception {
        // An item is appended first, so that Clear visibly empties the log form.
        tuner.getFrmLog().append(new StringItem(null, "line"));
        tuner.switchDisplayable(null, tuner.getFrmLog());
        tuner.commandAction(tuner.getCmdLogClear(), tuner.getFrmLog());
        assertEquals(0, tuner.getFrmLog().size());
        tuner.commandAction(tuner.getCmdLogBack(), tuner.getFrmLog());
        waitFor(() -> current() == tuner.getLstMenu());
    }
}
