/*
 * Tests the audio chain one piece at a time. Two WAV rounds of a 146.8 Hz tone go through
 * AudioOutputStream into one frame for PitchTracker. PcmDecoder is checked on 16-bit, 8-bit,
 * stereo and headerless bytes, SignalFilter on resampling with a period carried across calls, and
 * FFT on its peak bin and its rejected lengths. All audio comes from EmulatorTest's static wav and
 * tone helpers.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Job 3's audio path: a recording round through AudioOutputStream, PcmDecoder, the resampler, the
 * ring buffer, the FFT and PitchTracker.
 */
public class AudioPathTest {

    @Test
    public void committedRoundsOfAToneGiveItsPitch() throws Exception {
        AudioOutputStream stream = new AudioOutputStream(1024);
        int[] frame = new int[1024];
        int[] tone = EmulatorTest.tone(16000, 146.8, 19200);
        for (int round = 0; round < 2; round++) {
            // Each round wraps the next 9600 samples (0.6 s at 16 kHz) of one continuous tone in
            // its own WAV, so the phase runs on across rounds.
            stream.write(EmulatorTest.wav(16000, 16, 1, Arrays.copyOfRange(tone, round * 9600, round * 9600 + 9600)));
            stream.commit();
        }
        stream.readLatest(frame);

        PitchPeak peak = new PitchTracker().detectPitch(frame);
        assertTrue(peak.hasPitch());
        // The detected pitch may be off by up to 1 Hz.
        assertEquals(146.8, peak.getPitch(), 1);
    }

    @Test
    public void decoderReadsTheHeaderAndEachSampleFormat() throws Exception {
        PcmDecoder decoder = new PcmDecoder();
        assertArrayEquals(new int[] { 1000, -2 }, decoder.decode(EmulatorTest.wav(8000, 16, 1, new int[] { 1000, -2 })));
        WaveFormatHeader header = decoder.getHeader();
        assertEquals(8000, header.getSampleRate());
        assertEquals(1, header.getChannelCount());
        assertEquals(16, header.getBitsPerSample());
        assertTrue(header.toString().contains("sampleCount = 2\n"));

        assertArrayEquals(new int[] { -128, 0, 127 }, decoder.decode(EmulatorTest.wav(8000, 8, 1, new int[] { -128, 0, 127 })));
        // Stereo frames {5, 9} and {-7, 9}: the decoder steps by the block align of 4 bytes and
        // keeps only the first channel.
        assertArrayEquals(new int[] { 5, -7 }, decoder.decode(EmulatorTest.wav(8000, 16, 2, new int[] { 5, 9, -7, 9 })));
        assertEquals(2, decoder.getHeader().getChannelCount());

        // Without RIFF the bytes are read as 16-bit little-endian: 1, 2 gives 0x0201, and 0xff,
        // 0xff as a short gives -1.
        assertArrayEquals(new int[] { 0x0201, -1 }, decoder.decode(new byte[] { 1, 2, -1, -1 }));
        assertNull(decoder.getHeader());
    }

    @Test
    public void resamplerSumsEachPeriodAndCarriesItsRest() {
        int[] input = new int[100];
        for (int i = 0; i < input.length; i++) {
            input[i] = i;
        }
        // 100 inputs at 441 to 100 give 100*100/441 = 22 outputs; the phase first reaches 441
        // after five samples (500), so the first output is the sum of inputs 0 to 4.
        int[] whole = new SignalFilter(441, 100).filter(input, 0);
        assertEquals(22, whole.length);
        assertEquals(0 + 1 + 2 + 3 + 4, whole[0]);

        SignalFilter split = new SignalFilter(441, 100);
        int[] first = split.filter(Arrays.copyOfRange(input, 0, 7), 0);
        // The carried sum of inputs 5 and 6 and a phase of 259 let the second call finish the
        // period, so the outputs match the single call.
        int[] second = split.filter(input, 7);
        int[] joined = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        assertArrayEquals(whole, joined);

        split.reset();
        // After reset nothing is carried: five samples push the phase to 500, which closes one
        // period with sum 15.
        assertArrayEquals(new int[] { 15 }, split.filter(new int[] { 1, 2, 3, 4, 5 }, 0));
    }

    @Test
    public void fftFindsTheBinOfASineAndRefusesOtherLengths() {
        // 100 Hz at a rate of 1024 over 1024 samples is exactly 100 cycles, so the peak lands in
        // bin 100 of the 512-bin half spectrum.
        int[] sine = EmulatorTest.tone(1024, 100, 1024);
        float[] spectrum = new FFT().computeSpectrum(sine);
        assertEquals(512, spectrum.length);
        int peak = 0;
        for (int i = 0; i < spectrum.length; i++) {
            peak = spectrum[i] > spectrum[peak] ? i : peak;
        }
        assertEquals(100, peak);
        assertEquals(10000, spectrum[peak], 1);

        try {
            new FFT().computeSpectrum(new int[1000]);
            // Reached only if computeSpectrum accepts the 1000 samples without throwing
            // IllegalArgumentException.
            throw new AssertionError("1000 samples accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
