/*
 * Lazily created singleton holding a fixed list of guitar tuning presets, each a label plus six
 * note names from the lowest string to the highest. Sharps come after the octave digit, as in
 * "D2#", because NoteFrequency.frequencyOf reads the octave from the second character and appends
 * the third character to the letter.
 */
package unnamed;

/**
 * The Class GuitarTunings.
 */
public final class GuitarTunings {

    /** The instance. */
    private static GuitarTunings instance;

    /** The presets. */
    private TuningPreset[] presets = new TuningPreset[] {
            new TuningPreset("Standard - EADGBE", new String[] { "E2", "A2", "D3",
                    "G3", "B3", "E4", }),
            new TuningPreset("Half step down", new String[] { "D2#", "G2#", "C3#",
                    "F3#", "A3#", "D4#", }),
            new TuningPreset("Full step down", new String[] { "D2", "G2", "C3",
                    "F3", "A3", "D4", }),
            new TuningPreset("Drop D - DADGBE", new String[] { "D2", "A2", "D3",
                    "G3", "B3", "E4", }),
            new TuningPreset("Drop G - DGDGBE", new String[] { "D2", "G2", "D3",
                    "G3", "B3", "E4", }),
            new TuningPreset("Open G - DGDGBD", new String[] { "D2", "G2", "D3",
                    "G3", "B3", "D4", }),
            new TuningPreset("Open D - DADF#AD", new String[] { "D2", "A2", "D3",
                    "F3#", "A3", "D4", }),
            new TuningPreset("Open C - CGCGCE", new String[] { "C2", "G2", "C3",
                    "G3", "C4", "E4", }),
            new TuningPreset("Open E - EBEG#BE", new String[] { "E2", "B2", "E3",
                    "G3#", "B3", "E4", }),
            new TuningPreset("DADGAD Tuning", new String[] { "D2", "A2", "D3", "G3",
                    "A3", "D4", }),
            new TuningPreset("Low C - CGDGAD", new String[] { "C2", "G2", "D3",
                    "G3", "A3", "D4", }) };

    /**
     * Gets the single instance of GuitarTunings.
     *
     * @return single instance of GuitarTunings
     */
    public static GuitarTunings getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new GuitarTunings();
        }
        return instance;
    }

    /**
     * Instantiates a new guitar tunings.
     */
    private GuitarTunings() {
    }

    /**
     * Gets the presets.
     *
     * @return the presets
     */
    public TuningPreset[] getPresets() {
        // Returns the internal array itself, so any change a caller makes to it is seen by every
        // later caller.
        return this.presets;
    }

}
