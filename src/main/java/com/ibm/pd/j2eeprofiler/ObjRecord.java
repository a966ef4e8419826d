/*
 * Records an object allocation and renders it as an objAlloc XML element. The thread, time, array
 * flag and the record's own id are always written. Size appears only when nonzero, the class only
 * when a class record is given, and the trace id only when it is not -1. print writes the class
 * record first.
 */
package com.ibm.pd.j2eeprofiler;

public class ObjRecord extends RecordImpl {

	private int _threadIdRef;
	private String _time;
	private int _isArray;
	private int _size;
	private ClassRecord _cls;
	private int _traceIdRef;

	public ObjRecord(SDRTLogger log, int tid, int id, String t, ClassRecord cls, int array) {
		super(log);
		_threadIdRef = tid;
		_time = t;
		_cls = cls;		
		_isArray = array;
		// Size starts at 0, which keeps that attribute out of the output.
		_size = 0;
		_traceIdRef = -1;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer(128);
			
		buffer.append("<objAlloc");

		// Threads and Objects always have an id
		buffer.append(" threadIdRef=\"");
		buffer.append(_threadIdRef);
		buffer.append("\" time=\"");
		buffer.append(_time);
		buffer.append("\" isArray=\"");
		buffer.append(_isArray);
		buffer.append("\" objId=\"");
		buffer.append(this.getId());
		if ( _size != 0 ) {
			buffer.append("\" size=\"");
			buffer.append(_size);
		}

		//Object allocation may or may not have a class id
		if (_cls != null) {
			buffer.append("\" classIdRef=\"");
			buffer.append(_cls.getId());
		} 

		if (_traceIdRef != -1) {
			buffer.append("\" traceIdRef=\"");
			buffer.append(_traceIdRef);
		}

		buffer.append("\"/>");

		return buffer.toString();
	}

	public void print() {
		if (_cls != null) {
			_cls.print();
		}
		super.print();
	}

}
