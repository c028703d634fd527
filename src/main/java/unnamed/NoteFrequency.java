package unnamed;

/**
 * The Class NoteFrequency.
 */
public final class NoteFrequency {

    /** The reference frequency. */
    private int referenceFrequency = 440;

    /** The semitone ratios. */
    private double[] semitoneRatios = { 1.0, 1.0594630944,
            1.1224620483, 1.189207115, 1.2599210499,
            1.3348398542, 1.4142135624, 1.4983070769,
            1.587401052, 1.6817928305, 1.7817974363,
            1.8877486254

    };

    /** The note names. */
    private String[] noteNames = { "A", "A#", "B", "C", "C#", "D", "D#", "E", "F",
            "F#", "G", "G#" };

    /**
     * Computes the frequency of a note in the given octave.
     *
     * @param octave
     *            the octave, 0 to 9
     * @param note
     *            the zero based note index, 0 to 11
     * @return the float
     */
    private float computeFrequency(final int octave, final int note) {
        if ((octave < 0) || (octave > 9)) {
            throw new IllegalArgumentException("Invalid octave: " + octave);
        }
        if ((note < 0) || (note > 11)) {
            throw new IllegalArgumentException("Invalid note: " + note);
        }

        double result = this.referenceFrequency;

        // Octave 4 is the reference; each octave below halves and each above doubles, so octave 2
        // starts from 110.
        for (int i = 4; i > octave; i--) {
            result /= 2.0;
        }
        for (int i = 4; i < octave; i++) {
            result *= 2.0;
        }
        System.out.println("Octave: " + octave + ", note: " + note + ", baseFreq: "
                + result);
        // Shifts from A to the requested note: index 3 (C) in octave 4 gives 440 *
        // ratio[0]/ratio[9], about 261.6.
        result = result * this.semitoneRatios[(note + 9) % 12]
                / this.semitoneRatios[9];

        return (float) result;
    }

    /**
     * Gets the frequency of.
     *
     * @param note
     *            the note
     * @return the frequency of
     */
    public final float frequencyOf(final String note) {
        if (note == null) {
            throw new IllegalArgumentException("Note label cannot be null");
        }
        final int noteLen = note.length();
        if ((noteLen < 2) || (noteLen > 3)) {
            throw new IllegalArgumentException("Invalid note label: " + note);
        }
        final String upperNote = note.toUpperCase();

        // Labels are letter, octave digit, then an optional '#', as in "F3#"; a non-digit gives an
        // out-of-range octave and throws.
        final char octaveDigit = upperNote.charAt(1); // e.g. G3
        final int octave = octaveDigit - '0';
        String soleNote = upperNote.substring(0, 1);
        if (noteLen == 3) {
            soleNote += upperNote.substring(2);
        }

        final int noteIdx = this.indexOfNote(soleNote);
        return this.computeFrequency(octave, noteIdx);
    }

    /**
     * Index of note.
     *
     * @param soleNote
     *            the sole note
     * @return the int
     */
    private int indexOfNote(final String soleNote) {
        for (int i = 0; i < this.noteNames.length; i++) {
            if (this.noteNames[i].equals(soleNote)) {
                return i;
            }
        }
        throw new IllegalStateException("Invalid soleNote: " + soleNote);
    }
}
