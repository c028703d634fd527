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

    /** The update interval. */
    private int updateInterval = 1000;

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

    /** The smoothing. */
    private float smoothing = 1.3f;

    /** The floor db. */
    private float floorDb = 25.0f;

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
        // This array is built here but not used afterwards.
        final int[] frequencies = new int[] { 250, 500, 1000, 2000, 4000, 8000,
                16000 };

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
     * Gets the update interval.
     *
     * @return the update interval
     */
    public int getUpdateInterval() {
        return this.updateInterval;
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
     * Sets the update interval.
     *
     * @param updateInterval
     *            the new update interval
     */
    public void setUpdateInterval(final int updateInterval) {
        this.updateInterval = updateInterval;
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
     * Gets the smoothing.
     *
     * @return the smoothing
     */
    public float getSmoothing() {
        return this.smoothing;
    }

    /**
     * Sets the smoothing.
     *
     * @param smoothing
     *            the new smoothing
     */
    public void setSmoothing(final float smoothing) {
        this.smoothing = smoothing;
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
     * Gets the floor db.
     *
     * @return the floor db
     */
    public float getFloorDb() {
        return this.floorDb;
    }

    /**
     * Sets the floor db.
     *
     * @param floorDb
     *            the new floor db
     */
    public void setFloorDb(final float floorDb) {
        this.floorDb = floorDb;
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
     * @param spectrum2
     *            the new spectrum
     */
    public void setSpectrum(final float[] spectrum2) {
        // Prints the array reference, not its values.
        System.out.println("Spect: " + spectrum2);
        this.spectrum = spectrum2;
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
