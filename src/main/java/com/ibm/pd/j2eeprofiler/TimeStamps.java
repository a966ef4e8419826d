package com.ibm.pd.j2eeprofiler;

public class TimeStamps {
	public static String currentTimeStamps() {
		long now = System.currentTimeMillis();
		// Returns seconds with milliseconds padded to three digits, e.g. 1005 ms gives "1.005".
		long seconds = now / 1000;
		long useconds = now % 1000;
		long useconds1 = (useconds / 100);
		long useconds2 = ((useconds % 100) / 10);
		long useconds3 = (useconds % 10);
		String s = seconds + "." + useconds1 + useconds2 + useconds3; //$NON-NLS-1$
		return s;
	}
}
