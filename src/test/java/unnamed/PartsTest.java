/*
 * Unit checks, without the emulator, of the pieces the tuning jobs use. PitchTracker is fed
 * synthetic frames. NoteFrequency is fed note names, valid and malformed. SignalFilter is given a
 * short array, and RingBuffer is filled past its capacity and then read back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The rules that the tuning jobs rest on: pitch tracking, note frequencies, spectrum smoothing and
 * the ring buffer.
 */
public class PartsTest {

    /** A resampled frame at 1000 Hz of the given frequency and amplitude pairs. */
    private static int[] frame(double... hzAndAmplitude) {
        // 1024 samples at 1000 samples per second, each a sum of sines truncated to int. At 200 Hz
        // one period spans 5 samples.
        int[] samples = new int[1024];
        for (int i = 0; i < samples.length; i++) {
            double value = 0;
            for (int p = 0; p < hzAndAmplitude.length; p += 2) {
                value += hzAndAmplitude[p + 1] * Math.sin(2 * Math.PI * hzAndAmplitude[p] * i / 1000);
            }
            samples[i] = (int) value;
        }
        return samples;
    }

    @Test
    public void trackerUsesHarmonicSpacingAndHalfFrequency() {
        PitchTracker tracker = new PitchTracker();
        // Peaks at 200 and 300 Hz are 100 Hz apart, and the tracker reports that spacing as the
        // pitch, within 1 Hz.
        assertEquals(100, tracker.detectPitch(frame(200, 160000, 300, 160000)).getPitch(), 1);
        // the one peak found, at 70 Hz, has a stronger maximum at half its frequency
        assertEquals(35, tracker.detectPitch(frame(35, 160000, 70, 160000)).getPitch(), 1);
        // An amplitude of 10 is too weak to yield any pitch.
        assertFalse(tracker.detectPitch(frame(110, 10)).hasPitch());
        try {
            // Only 1024-sample frames are accepted. The AssertionError is not an
            // IllegalStateException, so the catch below cannot swallow it.
            tracker.detectPitch(new int[512]);
            throw new AssertionError("a frame of 512 accepted");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void noteFrequenciesFollowOctaveAndSemitone() {
        NoteFrequency notes = new NoteFrequency();
        assertEquals(440, notes.frequencyOf("A4"), 0.01);
        // E2 lies 29 semitones below A4: 440 × 2^(-29/12) ≈ 82.41.
        assertEquals(82.41, notes.frequencyOf("E2"), 0.01);
        // The sharp follows the octave digit, and F#3 is 3 semitones below A3 (220 Hz): 220 ×
        // 2^(-3/12) ≈ 185.0.
        assertEquals(185.0, notes.frequencyOf("F3#"), 0.01);
        // Lower-case letters are accepted, and C4 is 9 semitones below A4: 440 × 2^(-9/12) ≈
        // 261.63.
        assertEquals(261.63, notes.frequencyOf("c4"), 0.01);
        // No octave, trailing text, an unknown letter and a non-digit octave. Either exception
        // type counts as a rejection.
        for (String bad : new String[] { "A", "A4#x", "H2", "Ax" }) {
            try {
                notes.frequencyOf(bad);
                throw new AssertionError(bad + " accepted");
            } catch (IllegalArgumentException | IllegalStateException expected) {
            }
        }
    }

    @Test
    public void movingAverageIsCentredAndMeanIsTheAverage() {
        float[] data = { 3, 6, 9, 12 };
        // The window of 3 always divides by 3, with a missing neighbour adding nothing. So the
        // ends become (3+6)/3 = 3 and (9+12)/3 = 7, and the middle values become 6 and 9. The
        // average is 30/4 = 7.5.
        assertArrayEquals(new float[] { 3, 6, 9, 7 }, SignalFilter.filter(data, 3), 0.001f);
        assertEquals(7.5f, SignalFilter.average(data), 0.001f);
    }

    @Test
    public void ringBufferKeepsTheLatestSamplesOldestFirst() {
        RingBuffer ring = new RingBuffer(4);
        ring.writeSamples(new int[] { 1, 2, 3 });
        int[] latest = { -1, -1, -1, -1, -1, -1 };
        ring.readLatest(latest);
        // The target is longer than the capacity of 4, so only its last four slots are filled,
        // oldest first. The never-written slot reads as 0, and the first two slots keep -1.
        assertArrayEquals(new int[] { -1, -1, 0, 1, 2, 3 }, latest);

        ring.writeSamples(new int[] { 4, 5, 6, 7, 8 });
        ring.write(9);
        int[] last = new int[3];
        ring.readLatest(last);
        // Nine values have gone into four slots, and a three-slot read gets the newest three.
        assertArrayEquals(new int[] { 7, 8, 9 }, last);
    }
}
