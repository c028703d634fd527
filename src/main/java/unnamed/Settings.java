package unnamed;

/**
 * Application wide settings
 * This class is Singleton.
 */
public final class Settings {

    /** The instance. */
    private static Settings instance;

    /** The sample rate. */
    private int sampleRate = 16000;

    /** The target sample rate. */
    private int targetSampleRate = 1000;

    /** The spectrum height. */
    private int spectrumHeight = 38;

    /** The fft size. */
    private int fftSize = 1024;

    /** The sleep ms. */
    private int sleepMs = 600;

    /** The scale. */
    private float scale = 10.0f;

    /** The level. */
    private int level;

    /** The threshold. */
    private float threshold = 3.0f;

    /** The fast threshold. */
    private float fastThreshold = 1.3f;

    /** The variation threshold. */
    private float variationThreshold = 25.0f;

    /** The log memory. */
    private boolean logMemory;

    /** The spectrum. */
    private float[] spectrum;

    /** The logger. */
    private Logger logger;

    /** The deallocate on stop. */
    private boolean deallocateOnStop;

    /** The display enabled. */
    private boolean displayEnabled = true;

    /**
     * Gets the single instance of Settings.
     *
     * @return single instance of Settings
     */
    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    /**
     * Instantiates a new settings.
     */
    private Settings() {
        this.logger = LogFactory.getLogger(this.getClass());
        // Sets the starting level to 4, which makes scale 4 * 3^4 = 324.
        this.setLevel(4);

    }

    /**
     * Gets the fft size.
     *
     * @return the fft size
     */
    public int getFftSize() {
        return this.fftSize;
    }

    /**
     * Gets the sample rate.
     *
     * @return the sample rate
     */
    public int getSampleRate() {
        return this.sampleRate;
    }

    /**
     * Sets the sample rate.
     *
     * @param rate
     *            the new sample rate
     */
    public void setSampleRate(final int rate) {
        this.sampleRate = rate;
    }

    /**
     * Gets the target sample rate.
     *
     * @return the target sample rate
     */
    public int getTargetSampleRate() {
        return this.targetSampleRate;
    }

    /**
     * Sets the fft size.
     *
     * @param fftSize
     *            the new fft size
     */
    public void setFftSize(final int fftSize) {
        this.fftSize = fftSize;
    }

    /**
     * Sets the target sample rate.
     *
     * @param targetSampleRate
     *            the new target sample rate
     */
    public void setTargetSampleRate(final int targetSampleRate) {
        this.targetSampleRate = targetSampleRate;
    }

    /**
     * Gets the scale.
     *
     * @return the scale
     */
    public synchronized float getScale() {
        return this.scale;
    }

    /**
     * Gets the level.
     *
     * @return the level
     */
    public synchronized int getLevel() {
        return this.level;
    }

    /**
     * Sets the level.
     *
     * @param level
     *            the new level
     */
    private synchronized void setLevel(final int level) {
        // Scale is 4 times 3 to the power of level, e.g. level 2 gives 36; it replaces any earlier
        // scale.
        this.level = level;
        this.scale = 4.0f;
        for (int i = 0; i < level; i++) {
            this.scale *= 3.0f;
        }
    }

    /**
     * Increase level.
     */
    public void increaseLevel() {
        // Levels are held between 0 and 9, so scale ranges from 4 to 78732.
        if (this.level < 9) {
            this.setLevel(this.level + 1);
        }
    }

    /**
     * Decrease level.
     */
    public void decreaseLevel() {
        if (this.level > 0) {
            this.setLevel(this.level - 1);
        }
    }

    /**
     * Gets the sleep ms.
     *
     * @return the sleep ms
     */
    public int getSleepMs() {
        return this.sleepMs;
    }

    /**
     * Gets the spectrum height.
     *
     * @return the spectrum height
     */
    public int getSpectrumHeight() {
        return this.spectrumHeight;
    }

    /**
     * Gets the fast threshold.
     *
     * @return the fast threshold
     */
    public float getFastThreshold() {
        return this.fastThreshold;
    }

    /**
     * Sets the fast threshold.
     *
     * @param fastThreshold
     *            the new fast threshold
     */
    public void setFastThreshold(final float fastThreshold) {
        this.fastThreshold = fastThreshold;
    }

    /**
     * Gets the threshold.
     *
     * @return the threshold
     */
    public float getThreshold() {
        return this.threshold;
    }

    /**
     * Sets the threshold.
     *
     * @param threshold
     *            the new threshold
     */
    public void setThreshold(final float threshold) {
        this.threshold = threshold;
    }

    /**
     * Gets the variation threshold.
     *
     * @return the variation threshold
     */
    public float getVariationThreshold() {
        return this.variationThreshold;
    }

    /**
     * Sets the variation threshold.
     *
     * @param variationThreshold
     *            the new variation threshold
     */
    public void setVariationThreshold(final float variationThreshold) {
        this.variationThreshold = variationThreshold;
    }

    /**
     * Gets the log memory.
     *
     * @return the log memory
     */
    public boolean getLogMemory() {
        return this.logMemory;
    }

    /**
     * Toggle log memory.
     */
    public void toggleLogMemory() {
        this.logMemory = !this.logMemory;
    }

    /**
     * Checks if is logging enabled.
     *
     * @return true, if is logging enabled
     */
    public boolean isLoggingEnabled() {
        return this.logger.isEnabled();
    }

    /**
     * Gets the display enabled.
     *
     * @return the display enabled
     */
    public boolean getDisplayEnabled() {
        return this.displayEnabled;
    }

    /**
     * Toggle display enabled.
     */
    public void toggleDisplayEnabled() {
        this.displayEnabled = !this.displayEnabled;
    }

    /**
     * Gets the spectrum.
     *
     * @return the spectrum
     */
    public float[] getSpectrum() {
        return this.spectrum;
    }

    /**
     * Sets the spectrum.
     *
     * @param spectrum
     *            the new spectrum
     */
    public void setSpectrum(final float[] spectrum) {
        // Prints the array reference, not its values.
        System.out.println("Spect: " + spectrum);
        this.spectrum = spectrum;
    }

    /**
     * Gets the deallocate on stop.
     *
     * @return the deallocate on stop
     */
    public boolean getDeallocateOnStop() {
        return this.deallocateOnStop;
    }

    /**
     * Sets the deallocate on stop.
     *
     * @param deallocateOnStop
     *            the new deallocate on stop
     */
    public void setDeallocateOnStop(final boolean deallocateOnStop) {
        this.deallocateOnStop = deallocateOnStop;
    }
}
