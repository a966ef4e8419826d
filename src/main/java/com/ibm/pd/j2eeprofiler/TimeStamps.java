/*
 * Formats the current time as seconds, a dot and three millisecond digits; 5 ms past a second
 * prints .005.
 */
package com.ibm.pd.j2eeprofiler;

public class TimeStamps {
	public static String currentTimeStamps() {
		long now = System.currentTimeMillis();
		long seconds = now / 1000;
		long milliseconds = now % 1000;
		long hundreds = (milliseconds / 100);
		long tens = ((milliseconds % 100) / 10);
		long units = (milliseconds % 10);
		return seconds + "." + hundreds + tens + units; //$NON-NLS-1$
	}
}
