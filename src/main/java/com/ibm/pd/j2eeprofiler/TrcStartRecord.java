/*
 * Renders a traceStart XML element whose id and time are fixed when the record is built.
 */
package com.ibm.pd.j2eeprofiler;

public class TrcStartRecord
{
	private String _traceId;
	private String _time;
		    
	public TrcStartRecord()
	{
		super();
		// The id is this object's hash code as text, so uniqueness is not guaranteed.
		_traceId = "" + this.hashCode(); //$NON-NLS-1$
		_time    = TimeStamps.currentTimeStamps();
	}
	
	public String toString()
	{
	    	StringBuffer buffer = new StringBuffer(128); 
			buffer.append("<traceStart traceId=\""); //$NON-NLS-1$
			buffer.append(_traceId);
			buffer.append("\" time=\""); //$NON-NLS-1$
			buffer.append(_time);
			buffer.append("\" />"); //$NON-NLS-1$
			return buffer.toString();
	}
}
