/*
 * Describes one profiled method and renders it as a methodDef XML element. Unset fields keep
 * sentinels that toString skips: empty strings, line numbers of -1, a null class record and a
 * trace id that is not positive. methodId is always written. print writes the owning class record
 * before the method, so the class appears earlier in the log.
 */
package com.ibm.pd.j2eeprofiler;

public class MethodRecord extends RecordImpl {
	private String name;
	private String signature;
	private int startLineNo;
	private int endLineNo;
	private String sigNotation;
	private ClassRecord _cr;
	private String collationValue;
	private int traceIdRef;
	
	public MethodRecord(SDRTLogger log, String methodName, ClassRecord cr) {
		super(log);
		this.name = methodName;
		this.signature = "";
		this.startLineNo = -1;
		// A value of -1 marks an unknown line and keeps that attribute out of the output.
		this.endLineNo = -1;
		this.sigNotation = "";
		this._cr = cr;
		this.collationValue = "";
		this.traceIdRef = -1;
	}

	//These are the getter functions
	public String getName() {
		return this.name;
	}

	public String getSignature() {
		return this.signature;
	}

	public int getStartLineNo() {
		return this.startLineNo;
	}

	public int getEndLineNo() {
		return this.endLineNo;
	}

	public String getSigNotation() {
		return this.sigNotation;
	}

	public String getCollationValue() {
		return this.collationValue;
	}

	public int getTraceIdRef() {
		return this.traceIdRef;
	}
	
	//These are the setter functions
	public void setName(String s) {
		this.name = s;
	}

	public void setSignature(String s) {
		this.signature = s;
	}

	public void setStartLineNo(int i) {
		this.startLineNo = i;
	}
	
	public void setEndLineNo(int i) {
		this.endLineNo = i;
	}
	
	public void setSigNotation(String s) {
		this.sigNotation = s;
	}

	public void setCollationValue(String s) {
		this.collationValue = s;
	}
	
	public void setTraceIdRef(int id) {
		this.traceIdRef = id;
	}
	
	
	public ClassRecord getClassRecord() {
		return _cr;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer(64);
		
		buffer.append("<methodDef");
		// name must be non-null because its length is read here; an empty name only drops the
		// attribute.
		if (this.name.length() > 0) {
			buffer.append(" name=\"");
			buffer.append(this.name);
			buffer.append('"');
		}
		if (this.signature.length() > 0) {
			buffer.append(" signature=\"");
			buffer.append(this.signature);
			buffer.append('"');
		}
		if (this.startLineNo != -1) {
			buffer.append(" startLineNo=\"");
			buffer.append(this.startLineNo);
			buffer.append('"');
		}
		if (this.endLineNo != -1) {
			buffer.append(" endLineNo=\"");
			buffer.append(this.endLineNo);
			buffer.append('"');
		}
		if (this.sigNotation.length() > 0) {
			buffer.append(" sigNotation=\"");
			buffer.append(this.sigNotation);
			buffer.append('"');
		}
		if(_cr != null) {
			buffer.append(" classIdRef=\"");
			buffer.append(_cr.getId());
			buffer.append('"');
		}
		buffer.append(" methodId=\"");
		buffer.append(this.getId());
		buffer.append('"');
		
		if (this.collationValue.length() > 0) {
			buffer.append(" collationValue=\"");
			buffer.append(this.collationValue);
			buffer.append('"');
		}
		// Unlike the -1 checks above, this test also leaves out 0: a traceIdRef of 5 adds
		// traceIdRef="5", while 0 or -1 adds nothing.
		if (this.traceIdRef > 0) {
			buffer.append(" traceIdRef=\"");
			buffer.append(this.traceIdRef);
			buffer.append('"');
		}
		
		// A method with only the name "run", id 7 and no class record renders as <methodDef
		// name="run" methodId="7"/>.
		buffer.append("/>");
		
		return buffer.toString();
	}
	
	public void print() {
		if( _cr != null ) _cr.print();
		super.print();
	}

}
