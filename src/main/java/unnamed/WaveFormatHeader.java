/*
 * Holds the format fields of a wave header, filled through setters. Bit depth, bytes per sample,
 * channel count and sample rate have getters; the remaining fields can be read back only through
 * toString.
 */
package unnamed;

public final class WaveFormatHeader {
	private int channelCount, sampleRate, bitsPerSample, sampleCount;
	private int blockAlign, avgBytesPerSecond;

	
	/**
	 * Stays 1 until setCompressionCode is called.
	 */
	private int compressionCode = 1;
	
	public final int getBitsPerSample() {
		
		return bitsPerSample;
	}
	/**
	 * Integer division: 16 bits gives 2, while 12 bits truncates to 1.
	 */
	public final int getBytesPerSample() {
		return bitsPerSample/8;
	}
	public final void setBitsPerSample(int bitsPerSample) {
		this.bitsPerSample = bitsPerSample;
	}
	public final void setBlockAlign(int blockAlign) {
		this.blockAlign = blockAlign;
	}
	public final int getChannelCount() {
		return channelCount;
	}

	public final void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}
	public final void setCompressionCode(int compressionCode) {
		this.compressionCode = compressionCode;
	}
	public final void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}
	public final int getSampleRate() {
		return sampleRate;
	}
	public final void setSampleRate(int sampleRate) {
		
		this.sampleRate = sampleRate;
	}
	public final void setAvgBytesPerSecond(int avgBytesPerSecond) {
		this.avgBytesPerSecond = avgBytesPerSecond;
	}
	/**
	 * Writes one name = value line per field, each ending in a newline.
	 */
	public final String toString() {
		return "compressionCode = "+compressionCode+"\n"
		+ "channelCount = "+channelCount+"\n"
		+ "smpleRate = "+sampleRate+"\n"
		+ "bitsPerSample = "+bitsPerSample+"\n"
		+ "blockAlign = "+blockAlign+"\n"
		+ "sampleCount = "+sampleCount+"\n"
		+ "avgBytesPerSecond = "+avgBytesPerSecond+"\n";  
	}

}
