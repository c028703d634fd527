package unnamed;

import java.util.Vector;

/**
 * Computes the spectrum of PCM samples and searches it for pitch peaks.
 */
public final class PitchTracker {
	private FFT fft;
	private static Settings settings = Settings.getInstance();  


	public PitchTracker() {
		fft = new FFT();
	}

	public final PitchPeak detectPitch(int[] samples) {
		PitchPeak pitch = null;
		// The FFT input length must match the configured size exactly or the call fails.
		if (samples.length != settings.getFftSize()) {
			throw new IllegalStateException("Invalid resampled size: " + samples.length);
		}

		float[] spectrum = fft.computeSpectrum(samples);
		// The raw spectrum is published to the settings before findPeaks zeroes its low bins and
		// it is read further.
		settings.setSpectrum(spectrum);

		PitchPeak[] peaks = findPeaks(spectrum);

		switch (peaks.length) {
		case 0:
			pitch = null;
			break;
		case 1:
			pitch = peaks[0];
			break;
		default:
			// With two or more peaks the spacing between the first two replaces the first peak's
			// frequency; for peaks at 200 and 300 the result is 100.
			peaks[0].setFrequency(peaks[1].getFrequency() - peaks[0].getFrequency());
			pitch = peaks[0];
			break;
		}

		return pitch;
	}

	private PitchPeak[] findPeaks(float[] spectrum) {
		// Bins below 20 Hz are cleared in place, which also alters the array passed to settings.
		for (int i = 0, n = indexForFrequency(20f); i < n; i++) {
			spectrum[i] = 0f;
		}
	
		// smoothing
		int slowWidth = 52 * settings.getFftSize() / 1024,
				fastWidth = 6 * settings.getFftSize() / 1024;
		float[]	slowAverage = SignalFilter.filter(spectrum,slowWidth),
				fastAverage = SignalFilter.filter(spectrum,fastWidth);

		int deviationWidth = 24 * settings.getFftSize() / 1024;
		float[] deviation = SignalFilter.filter( spectrum, deviationWidth);

		// absolute difference between the filtered and the raw spectrum
		for (int i = 0, n = Math.min(deviation.length, spectrum.length); i < n; i++) {
			deviation[i] -= spectrum[i];
		}
		for (int i = 0; i < deviation.length; i++) {
			deviation[i] = Math.abs(deviation[i]);
		}

		float [] variation = new float[spectrum.length];

		float[] 
				          slowDeviation = SignalFilter.filter(deviation, slowWidth),
				          narrowDeviation = SignalFilter.filter(deviation, deviationWidth);

		// Dividing by this is undefined when slowWidth equals deviationWidth; with the default
		// ratios at size 1024 it is 52 - 24 = 28.
		int widthDifference = slowWidth-deviationWidth;
		for (int i=0;i<slowDeviation.length; i++){
			// Subtracting the narrow sum from the wide sum leaves the average over the band
			// between the two window widths.
			variation[i] = (slowDeviation[i]*slowWidth - narrowDeviation[i]*deviationWidth)/widthDifference;
		}

		Vector peaksV = new Vector(); 

		float curMaxVal = -1; // holds value of maxima
		int curMaxInd = 0; // holds index of maxima's value
		boolean condMet = false; // flag if conditions are met to peak
		int deltaInd = 20; // delta index to search for peak after maxima
		float avg = SignalFilter.average(spectrum);

		float threshold = settings.getThreshold(), 
				variationThreshold = settings.getVariationThreshold(),
				fastThreshold = settings.getFastThreshold();

		int startI = indexForFrequency(settings.getSpectrumHeight());
		for (int i = startI; i < spectrum.length; i++) {
			float val = spectrum[i];

			if (val > curMaxVal){ // check if current maxima
				curMaxVal = val;
				curMaxInd = i;
				// now check conditions and set flag
				if (val >= threshold * slowAverage[i]
						&&  val >= fastThreshold * fastAverage[i]
						&&  val >= variationThreshold * variation[i]) {
					condMet = true;
				}
			}
			else if (condMet && i-curMaxInd >= deltaInd) { // if there are conditions set for peak and deltaInd spent
				// Edge bins are dropped because the interpolation needs both neighbours.
				if(curMaxInd>0 && curMaxInd< spectrum.length-1){
					float p = (curMaxVal-spectrum[curMaxInd-1]) - (curMaxVal-spectrum[curMaxInd+1]);
					// Parabolic offset in bins; neighbours of 8 and 6 around a peak of 10 give
					// (2-4)/2/6, about -0.17.
					p = p/2/( (curMaxVal-spectrum[curMaxInd-1]) +(curMaxVal-spectrum[curMaxInd+1]));
					float y1 = curMaxInd+p;
					// Turns the fractional bin into a frequency as the inverse of
					// indexForFrequency.
					float fr  = y1*settings.getTargetSampleRate()/settings.getFftSize();

					peaksV.addElement(new PitchPeak(fr, 
							curMaxVal,avg, avg >= settings.getScale()));
				}
				
				// reset conditions flag and current maxima
				condMet = false;
				curMaxVal = -1;
				curMaxInd = 0;
			}
		}

		if(peaksV.size()>0){
			PitchPeak p = (PitchPeak) peaksV.elementAt(0);
			if(refinePeak(p,spectrum, slowAverage)){
				peaksV.removeAllElements();
				peaksV.addElement(p);
			}
		}
		if(peaksV.isEmpty())
			peaksV.addElement(new PitchPeak(avg, false));

		PitchPeak[] peaks = new PitchPeak[peaksV.size()];
		for(int i = 0 ; i< peaksV.size(); i++)
			peaks[i] = (PitchPeak)peaksV.elementAt(i);
		return peaks;
	}




	/**
	 * Tests whether a strong maximum near half the first peak's frequency is also highest within a
	 * twentieth of the spectrum around it; if so the halved frequency replaces the peak's.
	 */
	private static boolean refinePeak(PitchPeak p, float[] spectrum, float[] slowAverage){
		float prevFr = p.getFrequency()/2f;

		// Searches plus or minus 2 percent around half the frequency; the upper bound is
		// exclusive, hence the +1.
		int prevFrInd = indexForFrequency(prevFr*0.98f),
		prevFrInd2 = indexForFrequency(prevFr*1.02f)+1;

		float curMax = -1;
		int curMaxInd = 0;
		for(int i=prevFrInd; i<prevFrInd2;i++)
			if(spectrum[i]>curMax){
				curMax = spectrum[i];
				curMaxInd = i;
			}
		if(curMax>slowAverage[curMaxInd]*settings.getThreshold()){
			int n = spectrum.length/20;
			int s1 = curMaxInd-n;
			int s2 = curMaxInd+n;
			if(s1<0) s1= 0; 
			if(s2>=spectrum.length) s2 = spectrum.length;

			for(int i = s1; i< s2; i++){
				if(spectrum[i] > curMax) 
					return false;
			}
			// the half frequency is taken as the pitch
			p.setFrequency(prevFr);
			return true;
		}
		else{
			return false;
		}

	}


	public static int indexForFrequency(float fr) {
		// Result is clamped to 0..fftSize-1, so out-of-range frequencies map to the edge bins.
		int ind = (int)(fr*settings.getFftSize()/settings.getTargetSampleRate());
		if(ind<0) ind = 0;
		if(ind>=settings.getFftSize()) ind = settings.getFftSize()-1;
		return ind;
	}

}
