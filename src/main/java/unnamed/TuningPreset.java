package unnamed;

/**
 * A named tuning: the note labels of its strings, lowest first.
 */
public final class TuningPreset {

    /** The name. */
    private final String name;

    /** The note labels. */
    private final String[] notes;

    /**
     * Instantiates a new tuning preset.
     *
     * @param name
     *            the name
     * @param notes
     *            the note labels, as "E2" or "F3#"
     */
    public TuningPreset(final String name, final String[] notes) {
        this.name = name;
        // The array is kept as passed, so later changes to it show in the preset.
        this.notes = notes;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the note labels.
     *
     * @return the note labels
     */
    public String[] getNotes() {
        return this.notes;
    }

    /**
     * Keeps the last precision dot-separated parts of a class name: "unnamed.AudioRecorder" with
     * 1 gives "AudioRecorder".
     *
     * @param category
     *            the class name
     * @param precision
     *            the number of parts to keep
     * @return the shortened name
     */
    public static String abbreviate(final String category, final int precision) {
        int start = category.length();
        // Each step moves start to the previous dot. With fewer dots than precision it reaches -1
        // and the whole name is kept.
        for (int i = 0; i < precision && start > 0; i++) {
            start = category.lastIndexOf('.', start - 1);
        }
        // With precision 0, start stays at the length and the result is empty.
        return category.substring(Math.min(start + 1, category.length()));
    }
}
