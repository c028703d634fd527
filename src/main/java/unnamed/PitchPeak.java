package unnamed;

/**
 * A peak found in the spectrum: its frequency and amplitude, the spectrum's level, and whether it
 * counts as a pitch.
 */
public final class PitchPeak {

    /** The frequency. */
    private float frequency;

    /** The amplitude. */
    private float amplitude;

    /** The level. */
    private float level;

    /** The has pitch. */
    private boolean hasPitch;

    /**
     * Instantiates a new pitch peak.
     *
     * @param frequency
     *            the frequency
     * @param amplitude
     *            the amplitude
     * @param level
     *            the level
     * @param hasPitch
     *            the has pitch
     */
    public PitchPeak(final float frequency, final float amplitude, final float level, final boolean hasPitch) {
        this.frequency = frequency;
        this.amplitude = amplitude;
        this.level = level;
        this.hasPitch = hasPitch;
    }

    /**
     * Instantiates a peak without a frequency.
     *
     * @param level
     *            the level
     * @param hasPitch
     *            the has pitch
     */
    public PitchPeak(final float level, final boolean hasPitch) {
        // Frequency and amplitude stay 0, so getPitch returns 0 for such a peak.
        this.level = level;
        this.hasPitch = hasPitch;
    }

    /**
     * Gets the frequency.
     *
     * @return the frequency
     */
    public float getFrequency() {
        return this.frequency;
    }

    /**
     * Sets the frequency.
     *
     * @param frequency
     *            the new frequency
     */
    public void setFrequency(final float frequency) {
        // The frequency is the only field with a setter.
        this.frequency = frequency;
    }

    /**
     * Gets the pitch.
     *
     * @return the frequency
     */
    public float getPitch() {
        // This returns the same field as getFrequency.
        return this.frequency;
    }

    /**
     * Gets the level.
     *
     * @return the level
     */
    public float getLevel() {
        return this.level;
    }

    /**
     * Checks for pitch.
     *
     * @return true, if the peak counts as a pitch
     */
    public boolean hasPitch() {
        return this.hasPitch;
    }
}
