package unnamed;

/**
 * The Class PrecisionFormatter.
 */
public final class PrecisionFormatter implements MessageFormatter {

    /** The precision. */
    private int precision = 1;

    /**
     * Format message.
     *
     * @param configLevel
     *            the config level
     * @param category
     *            the category
     * @param time
     *            the time
     * @param level
     *            the level
     * @param object
     *            the object
     * @param exc
     *            the exc
     * @return the string
     */
    @Override
    public final String format(final String configLevel, final String category,
            final long time, final LogLevel level, final Object object,
            final Throwable exc) {

        String resultMessage = "";
        if (category != null) {
            // A precision of -1 keeps the full category; any other value is passed on to
            // abbreviate.
            if (this.precision == -1) {
                resultMessage = category;
            } else {
                resultMessage = TuningPreset.abbreviate(category, this.precision);
            }
        }

        return resultMessage;
    }

    /**
     * Sets the precision.
     *
     * @param spec
     *            the new precision
     */
    public final void setPrecision(final String spec) {
        // Non-numeric input leaves the earlier precision in place.
        try {
            this.precision = Integer.parseInt(spec);
            System.out.println("Precision specifier for %c is " + this.precision);
        } catch (final NumberFormatException nfe) {
            System.err
                    .println("Failed to parse the specifier for the %c pattern " + nfe);
        }
    }

}
