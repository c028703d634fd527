package unnamed;

/**
 * Resamples a stream of samples by summing each output period, and holds the moving average and
 * mean that the pitch tracker runs on spectra.
 */
public final class SignalFilter {

    /** The input rate. */
    private int fromRate;

    /** The output rate. */
    private int toRate;

    /** The sum of the period begun in an earlier call. */
    private int carrySum;

    /** How far the current period has come, in steps of toRate out of fromRate. */
    private int phase;

    /** The order. */
    private int order;

    /** The slow coefficient. */
    private float slow;

    /** The fast coefficient. */
    private float fast;

    /**
     * Instantiates a new resampler.
     *
     * @param fromRate
     *            the input sample rate
     * @param toRate
     *            the output sample rate
     */
    public SignalFilter(final int fromRate, final int toRate) {
        this.fromRate = fromRate;
        this.toRate = toRate;
    }

    /**
     * Instantiates a new signal filter.
     *
     * @param order
     *            the order
     * @param slow
     *            the slow coefficient
     * @param fast
     *            the fast coefficient
     */
    public SignalFilter(final int order, final float slow, final float fast) {
        this.order = order;
        this.slow = slow;
        this.fast = fast;
    }

    /**
     * Clears the state carried between calls.
     */
    public void reset() {
        // The rates are kept; only the open period is dropped.
        this.carrySum = 0;
        this.phase = 0;
    }

    /**
     * Resamples: each output sample is the sum of the input samples in its period. A period left
     * open at the end is carried into the next call.
     *
     * @param samples
     *            the input samples
     * @param offset
     *            the index of the first input sample
     * @return the output samples
     */
    public int[] filter(final int[] samples, final int offset) {
        // Counts the periods that close in this call. From 441 to 100, 100 fresh samples give
        // 10000 / 441 = 22. The long keeps length times toRate from overflowing.
        final long steps = this.phase + (long) (samples.length - offset) * this.toRate;
        final int[] result = new int[(int) (steps / this.fromRate)];
        int out = 0;
        for (int i = offset; i < samples.length; i++) {
            this.carrySum += samples[i];
            this.phase += this.toRate;
            // A period closes when the phase reaches fromRate, and the remainder carries over.
            // From 441 to 100 the first period takes 5 inputs and the next 4.
            if (this.phase >= this.fromRate) {
                this.phase -= this.fromRate;
                // Outputs are sums, not means, so their scale grows with fromRate / toRate.
                result[out++] = this.carrySum;
                this.carrySum = 0;
            }
        }
        return result;
    }

    /**
     * Moving average centred on each index; each value is its window's sum divided by width.
     *
     * @param data
     *            the data
     * @param width
     *            the window width
     * @return the averages, as long as data
     */
    public static float[] filter(final float[] data, final int width) {
        final float[] result = new float[data.length];
        // The window starts width / 2 before i and spans width entries: width 4 at i = 10 covers 8
        // to 11.
        final int from = -(width / 2);
        for (int i = 0; i < data.length; i++) {
            float sum = 0;
            for (int j = Math.max(0, i + from), n = Math.min(data.length, i + from + width); j < n; j++) {
                sum += data[j];
            }
            // Near the ends the window is cut short but still divided by the full width, so edge
            // values lean toward 0.
            result[i] = sum / width;
        }
        return result;
    }

    /**
     * Average.
     *
     * @param data
     *            the data
     * @return the mean
     */
    public static float average(final float[] data) {
        float sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += data[i];
        }
        // An empty array gives 0 / 0, which is NaN for floats, not an exception.
        return sum / data.length;
    }
}
