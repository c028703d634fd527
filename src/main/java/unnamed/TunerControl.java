package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * What the tuner canvas calls on the MIDlet.
 */
public interface TunerControl {

    /**
     * Leaves the given screen.
     *
     * @param d
     *            the screen
     */
    void exit(Displayable d);

    /**
     * Cuts a value to one decimal place for display.
     *
     * @param value
     *            the value
     * @return the value with one decimal place
     */
    float round10(float value);
}
