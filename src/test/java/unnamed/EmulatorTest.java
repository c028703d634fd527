/*
 * Runs the tuner MIDlet in MicroEmulator's headless launcher and drives it as a user would,
 * through its lists, soft-key commands and keys. startTuner runs once per test class: it clears
 * capture.file, launches the MIDlet and waits for its menu. After that, subclasses act with
 * choose, press and key, poll with waitFor, and check for a live "RecorderThread" with recording.
 * tune writes a 110 Hz tone to a temporary WAV, sets capture.file to it and then opens the tuner
 * screen. wav and tone also build the audio for AudioPathTest.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import pl.lorlevo.tuner.Tuner;

/**
 * Starts the tuner in MicroEmulator's headless launcher, and works its screens as the user does.
 */
public abstract class EmulatorTest {

    protected static Tuner tuner;

    protected static DisplayAccess display;

    @BeforeClass
    public static void startTuner() throws Exception {
        // Clears any path left by an earlier test class in the same JVM before the launch.
        System.clearProperty("capture.file");
        Headless.main(new String[] { "--usesystemclassloader", "pl.lorlevo.tuner.Tuner" });
        tuner = (Tuner) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(tuner).getDisplayAccess();
        // Launching alone does not mean the menu is shown, so this polls until it becomes the
        // current screen.
        waitFor(() -> current() == tuner.getLstMenu());
    }

    protected static Displayable current() {
        return tuner.getDisplay().getCurrent();
    }

    /** Highlights the entry and presses select. */
    protected static void choose(List list, String entry) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                // Matches exact text; with duplicates the last match stays selected, and with no
                // match the select below still fires on the old selection.
                list.setSelectedIndex(i, true);
            }
        }
        display.commandAction(List.SELECT_COMMAND, list);
    }

    /** Picks the preset with a 110 Hz tone at the capture, and returns the tuner screen. */
    protected static TunerCanvas tune(String preset) throws Exception {
        captureTone(110);
        choose(tuner.getLstMenu(), "Tune");
        choose(tuner.getLstInstruments(), preset);
        waitFor(() -> current() instanceof TunerCanvas);
        return (TunerCanvas) current();
    }

    /** Presses the soft key of the current screen's command of this type. */
    protected static void press(int commandType) {
        // The first command of the given type is pressed; the test fails if the screen has none.
        for (Object ui : display.getCurrentUI().getCommandsUI()) {
            if (((CommandUI) ui).getCommand().getCommandType() == commandType) {
                display.commandAction(((CommandUI) ui).getCommand(), current());
                return;
            }
        }
        fail("no command of type " + commandType + " on " + current());
    }

    /** Presses the key of the game action on the current canvas, and waits for its handling. */
    protected static void key(int gameAction) throws InterruptedException {
        display.keyPressed(((Canvas) current()).getKeyCode(gameAction));
        CountDownLatch handled = new CountDownLatch(1);
        // callSerially runs the countdown serialized with the event stream, so the latch opens
        // only after the queued key event has been handled.
        tuner.getDisplay().callSerially(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms; after 8 seconds the assertion fails and names the current screen.
        for (long end = System.currentTimeMillis() + 8000; !condition.call(); Thread.sleep(50)) {
            assertTrue("timed out on " + current(), System.currentTimeMillis() < end);
        }
    }

    protected static boolean recording() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("RecorderThread") && t.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /** A WAV of the samples, given frame by frame with channels interleaved. */
    static byte[] wav(int rate, int bits, int channels, int[] samples) throws IOException {
        int bytes = bits / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes());
        // RIFF size is 36 plus the data bytes: 4 for "WAVE", 8 + 16 for the fmt chunk and 8 for
        // the data header. Two 16-bit samples give 40.
        le(out, 36 + samples.length * bytes, 4);
        out.write("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, channels, 2);
        le(out, rate, 4);
        le(out, rate * channels * bytes, 4);
        // Block align is bytes per frame: 16-bit stereo gives 4, which PcmDecoder uses as its
        // frame step.
        le(out, channels * bytes, 2);
        le(out, bits, 2);
        out.write("data".getBytes());
        le(out, samples.length * bytes, 4);
        for (int s : samples) {
            // 8-bit WAV samples are unsigned, so -128 becomes 0 and 127 becomes 255; PcmDecoder
            // subtracts 128 again.
            le(out, bits == 8 ? s + 128 : s, bytes);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int length) {
        for (int i = 0; i < length; i++) {
            // ByteArrayOutputStream.write keeps only the low 8 bits, so -2 written with 2 bytes
            // gives 0xfe, 0xff.
            out.write(value >> (8 * i));
        }
    }

    static int[] tone(int rate, double hz, int count) {
        int[] samples = new int[count];
        for (int i = 0; i < count; i++) {
            // An amplitude of 10000 stays inside the 16-bit range.
            samples[i] = (int) (10000 * Math.sin(2 * Math.PI * hz * i / rate));
        }
        return samples;
    }

    /** Points the capture stand-in at a WAV of a 16 kHz tone. */
    private static void captureTone(double hz) throws IOException {
        File file = File.createTempFile("tone", ".wav");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 32000 samples at 16 kHz make two seconds of tone.
            out.write(wav(16000, 16, 1, tone(16000, hz, 32000)));
        }
        // Set only after try-with-resources has closed the file, so the path names a complete WAV.
        System.setProperty("capture.file", file.getPath());
    }
}
