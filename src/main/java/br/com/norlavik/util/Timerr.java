/*
 * Accumulating stopwatch: elapsed milliseconds are summed across start/stop pairs, and getMillis
 * adds the segment still running.
 */
package br.com.norlavik.util;

public class Timerr {
	
	private long startTime = 0;
	private long millis = 0;
	private boolean running = false;
	private String label = "";

	public Timerr() {
		
	}

	public Timerr(String label) {
		this.label += label + ": ";
	}

	public long getMillis() {
		if (running) {
			return System.currentTimeMillis() - startTime + millis;
		} else {
			return millis;
		}
	}

	/**
	 * Leaves running unchanged, so a running timer keeps counting from now and a stopped one reads
	 * 0.
	 */
	public void reset() {
		startTime = System.currentTimeMillis();
		millis = 0;
	}

	public void start() {
		startTime = System.currentTimeMillis();
		running = true;
	}

	public void stop() {
		if (running) {
			millis += System.currentTimeMillis() - startTime;
			running = false;
		}
	}

	@Override
	public String toString() {
		return label + getMillis() / 1000.0f + "s";
	}
	
	public String timerFormat() {
		this.stop();
		// Stops the timer first. For example, 3725000 ms is 3725 s, which gives 1:02:05, with
		// hours left unpadded.
		int segundos = (int) this.getMillis()/1000;
		int nHoras = (segundos/3600);
		int nMin = (segundos % 3600)/60;
		int nSeg = (segundos % 60);
		return nHoras + ":" + twoDigits(nMin) + ":" + twoDigits(nSeg) ;
	}
	
	private static String twoDigits(int x) {
		String retorna = "";
		if (x < 10) {
			retorna = "0" + x;
		} else {
			retorna = "" + x;
		}
		return retorna;
	}
	
}
