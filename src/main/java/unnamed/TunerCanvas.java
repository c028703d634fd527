package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The tuner screen: the preset, the selected string, the detected pitch against it, the level
 * and the spectrum. LEFT/RIGHT pick the string, UP/DOWN the sensitivity.
 */
public final class TunerCanvas extends Canvas implements CommandListener {

    /** The control. */
    private final TunerControl control;

    /** The settings. */
    private final Settings settings = Settings.getInstance();

    /** The back command. */
    private final Command cmdBack = new Command("Back", Command.BACK, 0);

    /** The tuning. */
    private TuningPreset tuning;

    /** The frequencies of the tuning's strings. */
    float[] frequencies;

    /** The selected string. */
    int selected;

    /** The last pitch. */
    float pitch;

    /** The last level. */
    private float level;

    /** The last spectrum. */
    private float[] spectrum;

    /**
     * Instantiates a new tuner canvas.
     *
     * @param control
     *            the MIDlet
     */
    public TunerCanvas(final TunerControl control) {
        this.control = control;
        this.addCommand(this.cmdBack);
        this.setCommandListener(this);
    }

    /**
     * Shows a tuning with its first string selected.
     *
     * @param preset
     *            the tuning
     */
    public void setTuning(final TuningPreset preset) {
        final NoteFrequency noteFrequency = new NoteFrequency();
        final String[] notes = preset.getNotes();
        final float[] freqs = new float[notes.length];
        for (int i = 0; i < notes.length; i++) {
            // The frequencies are worked out once per preset, not on each paint.
            freqs[i] = noteFrequency.frequencyOf(notes[i]);
        }
        this.frequencies = freqs;
        this.tuning = preset;
        // Selection and pitch are reset so an old pitch is not drawn against a new string.
        this.selected = 0;
        this.pitch = 0;
        this.repaint();
    }

    /**
     * Show spectrum.
     *
     * @param spectrum
     *            the spectrum
     * @throws IOException
     *             if the screen cannot show it
     */
    public void showSpectrum(final float[] spectrum) throws IOException {
        // This only stores the spectrum; it shows at the next repaint.
        this.spectrum = spectrum;
    }

    /**
     * Show pitch.
     *
     * @param pitch
     *            the pitch in Hz
     */
    public void showPitch(final float pitch) {
        // This only stores the pitch; it shows at the next repaint.
        this.pitch = pitch;
    }

    /**
     * Show level.
     *
     * @param level
     *            the level
     */
    public void showLevel(final float level) {
        this.level = level;
    }

    /**
     * Paint.
     *
     * @param g
     *            the graphics
     */
    protected void paint(final Graphics g) {
        final int w = this.getWidth();
        final int h = this.getHeight();
        final int lh = g.getFont().getHeight();
        final int anchor = Graphics.TOP | Graphics.LEFT;
        g.setColor(0xffffff);
        g.fillRect(0, 0, w, h);
        g.setColor(0x000000);
        // Before any tuning is set, only the blank screen is drawn, so frequencies is never read
        // while still null.
        if (this.tuning == null) {
            return;
        }

        // selected stays in range: setTuning sets it to 0 and the keys wrap it modulo the string
        // count.
        final float target = this.frequencies[this.selected];
        g.drawString(this.tuning.getName(), 0, 0, anchor);
        g.drawString("String " + this.tuning.getNotes()[this.selected] + ": "
                + this.control.round10(target) + " Hz", 0, lh, anchor);
        // A pitch of 0 or less means none has been detected, and the pitch lines are left out.
        if (this.pitch > 0) {
            // The difference is rounded before the sign test, so one that rounds to 0 reads in
            // tune.
            final float diff = this.control.round10(this.pitch - target);
            g.drawString("Pitch: " + this.control.round10(this.pitch) + " Hz", 0, 2 * lh, anchor);
            g.drawString(diff + " Hz " + ((diff < 0) ? "flat" : (diff > 0) ? "sharp" : "in tune"), 0,
                    3 * lh, anchor);
        }

        // The bar is full when the level reaches the scale of the sensitivity.
        final String label = "Level " + this.settings.getLevel() + " ";
        final int barX = g.getFont().stringWidth(label);
        final int barW = w - barX - 1;
        g.drawString(label, 0, 4 * lh, anchor);
        g.drawRect(barX, 4 * lh, barW, lh - 2);
        // The fill is capped at the bar width: with barW 100, level 30 and scale 60 it is 50 px,
        // and any level above the scale fills the bar.
        g.fillRect(barX, 4 * lh, (int) Math.min(barW, barW * this.level / this.settings.getScale()), lh - 2);

        if (this.spectrum != null) {
            float max = 0;
            for (int i = 0; i < this.spectrum.length; i++) {
                max = Math.max(max, this.spectrum[i]);
            }
            final int height = this.settings.getSpectrumHeight();
            // An empty or all-zero spectrum draws nothing; max > 0 also guards the division.
            for (int x = 0; (x < w) && (max > 0); x++) {
                // Each column takes one bin by index: 512 bins on 128 columns uses every fourth
                // bin, and with fewer bins than columns, bins repeat.
                final float value = this.spectrum[x * this.spectrum.length / w];
                g.drawLine(x, h - 1, x, h - 1 - (int) (height * value / max));
            }
        }
    }

    /**
     * LEFT/RIGHT select the next/previous string, going round at the ends; UP/DOWN make the
     * tuner less/more sensitive.
     *
     * @param keyCode
     *            the key code
     */
    protected void keyPressed(final int keyCode) {
        final int n = this.frequencies.length;
        switch (this.getGameAction(keyCode)) {
        case LEFT:
            // LEFT steps up the list and RIGHT steps down. With 6 strings, LEFT from 5 gives 0 and
            // RIGHT from 0 gives 5; adding n keeps the remainder non-negative.
            this.selected = (this.selected + 1) % n;
            break;
        case RIGHT:
            this.selected = (this.selected + n - 1) % n;
            break;
        case UP:
            this.settings.increaseLevel();
            break;
        case DOWN:
            this.settings.decreaseLevel();
            break;
        default:
            // Other keys return without a repaint.
            return;
        }
        this.repaint();
    }

    /**
     * Back leaves the tuner.
     *
     * @param c
     *            the command
     * @param d
     *            the displayable
     */
    public void commandAction(final Command c, final Displayable d) {
        if (c == this.cmdBack) {
            this.control.exit(this);
        }
    }
}
