package unnamed;

/**
 * FFT of a real-valued signal (the imaginary part of the input is zero),
 * returning the magnitude spectrum.
 */
public final class FFT {

	private static final float TWO_PI = 6.2831855F;

	private float[] sinTable;
	private float[] cosTable;

	/**
	 * Tables hold half a period: entry i is the sine and cosine of 2*pi*i/length, so length 8
	 * gives 4 entries at 0, 45, 90 and 135 degrees.
	 */
	private void initTables(int length) {
		// Only recreate the sin/cos tables
		// if they are necessary
		if (sinTable == null || sinTable.length != length) {
			int n = length / 2;
			sinTable = new float[n];
			cosTable = new float[n];
			for (int i = 0; i < n; i++) {
				float theta = TWO_PI * i / length;

				// Table of sines and cosines of theta values
				sinTable[i] = (float) Math.sin(theta);
				cosTable[i] = (float) Math.cos(theta);
			}
		}
	}

	/**
	 * Reverses the low bitsQnt bits, e.g. index 1 with 3 bits gives 4.
	 */
	private static int reverseBits(int index, int bitsQnt) {
		int reversed = 0;
		int i = index;

		for (int counter = 0; counter < bitsQnt; counter++) {
			reversed = reversed << 1 | i & 1;
			i >>= 1;
		}
		return reversed;
	}

	/**
	 * Returns the base-2 logarithm of the supplied number, rounded down to the
	 * nearest whole number.
	 */
	private static int log2(int n) {
		int log = 0;

		while (n >= 2) {
			n >>= 1;
			log++;
		}

		return log;
	}

	/**
	 * Computes the magnitude spectrum of the given samples.
	 * 
	 * @param data
	 *            A series of real data (not the imaginary part)
	 */
	public final float[] computeSpectrum(int[] data) {
		final int length = data.length;
		final int bitsQnt = log2(length);

		// Power-of-two check: for 1024 the logs are 10 and 9, so it passes; for 1000 both are 9
		// and it throws.
		if (bitsQnt == log2(length - 1)) {
			throw new IllegalArgumentException("Invalid data length: not power of 2");
		} else {
			// Init sin/cos tables if necessary
			initTables(length);

			// Initialize the following variables
			int n2 = length / 2;
			int nm1 = bitsQnt - 1;
			int t = 0; // Current data index
			// Init storage for the data
			final float[] real = new float[length];
			final float[] imag = new float[length];
			final float[] spectrum = new float[n2];
			// Copy the input samples into the real part

			for(int i1 = 0; i1< length; i1++) {
				real[i1] = data[i1];
			}
			// One pass for each level in the FFT
			int stage = 1;
			// In-place decimation-in-frequency passes; each stage halves the butterfly span n2 and
			// lowers the shift nm1.
			while (stage <= bitsQnt) {
				while (t < length) {
					for (int i = 1; i <= n2; i++) {
						int r = t >> nm1;
						int swapped = reverseBits(r, bitsQnt);

						// Theta index for sin and cos arrays when computing
						// butterfly weights
						float sin = sinTable[swapped];
						float cos = cosTable[swapped];

						float Tr = real[n2 + t] * cos + imag[n2 + t] * sin;
						float Ti = imag[n2 + t] * cos - real[n2 + t] * sin;

						real[n2 + t] = real[t] - Tr;
						imag[n2 + t] = imag[t] - Ti;

						// Complex butterfly computation
						real[t] = real[t] + Tr;
						imag[t] = imag[t] + Ti;
						++t;
					}

					t = t + n2;
				}

				t = 0;
				--nm1;
				n2 = n2 / 2;
				++stage;
			}
			// Undo the bit-reversed ordering
			for (int counter = 0; counter < length; counter++) {
				int swapped = reverseBits(counter, bitsQnt);

				if (swapped > counter) {
					float temp = real[counter];

					real[counter] = real[swapped];
					real[swapped] = temp;
					temp = imag[counter];
					imag[counter] = imag[swapped];
					imag[swapped] = temp;
				}
			}
			// Magnitude calculation
			spectrum[0] = (float) (Math.sqrt(real[0] * real[0] + imag[0] * imag[0]) / length);
			for (int counter = 1; counter < length / 2; counter++) {
				// Magnitude of each complex value
				spectrum[counter] = 2
						* ((float) Math.sqrt(real[counter] * real[counter] + imag[counter] * imag[counter]) / length);
			}

			return spectrum;
		}
	}
}
