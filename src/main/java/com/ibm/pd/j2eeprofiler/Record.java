/*
 * Common contract for trace records: an id, XML text, printing and a printed flag.
 */
package com.ibm.pd.j2eeprofiler;

public interface Record {

	public String toString();
	
	public long getId();

	public void print(); 

	public boolean isPrinted(); 
}
