/*
 * Base record that assigns sequential ids and writes toString to its logger at most once.
 */
package com.ibm.pd.j2eeprofiler;

public abstract class RecordImpl implements Record  {
	
	private static long _currentId = 0;
	protected SDRTLogger _logger;
	private boolean _isPrinted;
	private long _id;
	
	public RecordImpl(SDRTLogger log) {
		_logger = log;
		_isPrinted = false;
		// The class-wide lock keeps ids distinct across threads; the first id is 1.
		synchronized(RecordImpl.class) { _id = ++_currentId; }
	}
	
	public final long getId() {
		return _id;
	}
	
	// Use this object as a lock
	public synchronized void print() {
		if(!_isPrinted && _logger != null) {
			_logger.write(this.toString());
			_isPrinted = true;
			// Dropping the logger makes any later print call a no-op.
			_logger = null;
		}
	}
	
	public final boolean isPrinted() {
		return _isPrinted;
	}
}
