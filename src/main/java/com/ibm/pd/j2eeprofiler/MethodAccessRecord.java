/*
 * Holds one method entry, exit, call or return event and renders it as an XML element of the
 * profiler trace. The access type picks the element name from the header and trailer arrays, so it
 * must be 0 to 4, and 0 gives an empty name. Optional parts are left out through sentinels: a
 * trace id of -1, a null method, class record or object, and a null DCS context. print writes the
 * referenced thread, method and object records before this one.
 */
package com.ibm.pd.j2eeprofiler;

public class MethodAccessRecord extends RecordImpl {

	public final static int METHOD_UNKWN	= 0;
	public final static int METHOD_ENTRY	= 1;
	public final static int METHOD_EXIT		= 2;
	public final static int METHOD_CALL		= 3;
	public final static int METHOD_RETURN	= 4;

	/**
	 * Indexed by access type, so each entry lines up with its METHOD_ constant.
	 */
	public final static String [] _recordHeader  = {
		"", "<methodEntry", "<methodExit", "<methodCall", "<methodReturn"
	};

	public final static String [] _recordTrailer = {
		"", "</methodEntry>", "</methodExit>", "</methodCall>", "</methodReturn>"
	};

	private String _time;
	private MethodRecord _method;
	private ObjRecord _object;
	private ThreadRecord _thread;
	private long _ticket;
	private long _sequenceCounter;
	private String contextData;
	/**
	 * The constructor always overwrites this default with its stack_depth argument.
	 */
	private int _stackDepth = 1;
	private String collationValue;
	private int _traceIdRef;
	private int _accessType;
	private String _dcsContext;
	private boolean _isLocal = true;
	private String _threadCpuTime;
	
	public MethodAccessRecord(SDRTLogger log, int type, ThreadRecord tr, MethodRecord mr, ObjRecord or, int stack_depth) {
		super(log);
		_accessType = type;
		_thread = tr;
		_time   = "";
		_method = mr;
		_object = or;
		_ticket = 0;
		contextData = "";
		_stackDepth = stack_depth;
		collationValue = "";
		_traceIdRef = -1;
		_dcsContext = null;
		_isLocal = true;
	}
	
	public int getAccessType() {
		return _accessType;
	}

	public String getTime() {
		return _time;
	}
	
	public long getTicket() {
		return _ticket;
	}

	public String threadCpuTime() {
		return(_threadCpuTime);
	}
	
	public long getSequenceCounter() {
		return _sequenceCounter;
	}
	
	public void incCounter() {
		_sequenceCounter++;
	}
	
	public String getContext() {
		return contextData;
	}

	public int getStackDepth() {
		return _stackDepth;
	}
	
	public String getCollationValue() {
		return collationValue;
	}
	
	public int getTraceIdRef() {
		return _traceIdRef;
	}
	
	public ThreadRecord getThread() {
		return _thread;
	}
	
	public void setTime(String t) {
		_time = t;
	}
	
	public void setTicket(long t) {
		_ticket = t;
	}

	public void setThreadCpuTime(String s) {
		_threadCpuTime = s;
	}
	
	public void setSequenceCounter(long n) {
		_sequenceCounter = n;		
	}
	
	public void setContext(String s) {
		contextData = s;
	}
	
	public void setStackDepth(int n) {
		_stackDepth = n;
	}
	
	public void setCollationValue(String s) {
		collationValue = s;
	}
	
	public void setTraceIdRef(int id) {
		_traceIdRef = id;
	}
	
	public void addDCSContext(String dcsContext) {
		// Null or empty strings are ignored so the element stays self-closing; other strings are
		// appended in call order, e.g. "<a/>" then "<b/>" gives "<a/><b/>".
		if(dcsContext == null || dcsContext.length() == 0) return;
		if(_dcsContext == null) {
			_dcsContext = dcsContext;
		} else {
			_dcsContext += dcsContext;
		}
	}

	public void setLocal(boolean isLocal) {
		_isLocal = isLocal;
	}
	
	public boolean isLocal() {
		return _isLocal;
	}
	
	public MethodRecord getMethod() {
		return _method;
	}
	
	public ObjRecord getObject() {
		return _object;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer(128);
			
		// toString reads _thread without a null check, so a record needs a thread before it can be
		// rendered.
		buffer.append(_recordHeader[_accessType]);
		buffer.append(" threadIdRef=\"");
		buffer.append(_thread.getThreadId());
		buffer.append("\" time=\"");
		buffer.append(_time);
		
		if(_method!= null) {
			buffer.append("\" methodIdRef=\"");
			buffer.append(_method.getId());
			// The method may or may not have a class record
			if(_method.getClassRecord() != null) {
				buffer.append("\" classIdRef=\"");
				buffer.append(_method.getClassRecord().getId());
			} 
			// No instance ref for static methods
			if(_object != null) {
				buffer.append("\" objIdRef=\"");
				buffer.append(_object.getId());
			}
		}
		buffer.append("\" ticket=\"");
		buffer.append(_ticket);

		// Can have value zero
		if (_sequenceCounter >= 0) {
			// Written unless the counter was set negative; it starts at 0, so it normally appears.
			buffer.append("\" sequenceCounter=\"");
			buffer.append(_sequenceCounter);
		}

		// Always written, zero or non zero (1 to n)
	 	buffer.append("\" stackDepth=\"");
		buffer.append(_stackDepth);
		
	 	if (_traceIdRef != -1) {
			buffer.append("\" traceIdRef=\"");
			buffer.append(_traceIdRef);
		}
		
		// With no DCS context the element self-closes, e.g. <methodEntry threadIdRef="3" ...
		// stackDepth="1"/>; otherwise the context sits on its own line between the opening tag and
		// the matching trailer, such as </methodEntry>.
		if (_dcsContext == null) {
			buffer.append("\"/>");
		} else {
			buffer.append("\">\n");
			buffer.append(_dcsContext);
			buffer.append('\n');
			buffer.append(_recordTrailer[_accessType]);
		}
		return buffer.toString();
	}

	public void print() {
		// Referenced records go first so their definitions come before this event in the log;
		// method and object records write themselves only once, however many events share them.
		if (_thread != null) {
			_thread.print();
		}
		if (_method != null) {
			_method.print();
		}
		if (_object != null) {
			_object.print();
		}
		super.print();
	}
}
