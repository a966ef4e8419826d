/*
 * Describes a process as a processCreate XML element that points to its node. All four attributes
 * are always written, even when empty. The three-argument constructor builds nodeIdRef from the
 * local host address the same way NodeRecord does, so the reference matches that node's id. The
 * empty constructor expects the setters to fill in the values.
 */
package com.ibm.pd.j2eeprofiler;

import java.net.InetAddress;

public class ProcRecord {

    private String processId;
    private String pid;
    private String nodeIdRef;
    private String time;
    
    public ProcRecord (String procId, String id, String nid, String t) {
    	// new String(...) throws NullPointerException on a null argument, so every argument must
    	// be non-null.
    	this.processId = new String(procId);
        this.pid = new String(id);
        this.nodeIdRef = new String(nid);
        this.time = new String(t);
    }
    
    public ProcRecord (String procId, String id, String t) {
    	this.processId = new String(procId);
        this.pid = new String(id);
        this.time = new String(t);
        
		try{
			InetAddress host = InetAddress.getLocalHost();
			byte b[] = host.getAddress();
			// Same form as the node id: the address bytes concatenated
			StringBuffer nodeId = new StringBuffer();
			for(int i = 0; i < b.length; i++) {
				nodeId.append(b[i]);
			}
			this.nodeIdRef = nodeId.toString();
		  }catch(Exception e){
			  // This matches NodeRecord's fallback id for a local host that cannot be resolved.
			  this.nodeIdRef = "UnknownHost";
		  }
    }
    
    public ProcRecord() {
    	this.processId = "";
        this.pid = "";
        this.nodeIdRef = "";
        this.time = "";
    }
    
    //setter functions
    public void setProcessId(String id) {
    	this.processId = id;
    }
    
    public void setPid(String id) {
    	this.pid = id;
    }
    
    public void setNodeIdRef(String id) {
    	this.nodeIdRef = id;
    }
    
    public void setTime(String t) {
    	this.time = t;
    }
    
    public String toString() {
		StringBuffer buffer = new StringBuffer(128);
		
		buffer.append("<processCreate processId=\"");
		buffer.append(processId);
		buffer.append("\" pid=\"");
		buffer.append(pid);
		buffer.append("\" nodeIdRef=\"");
		buffer.append(nodeIdRef);
		buffer.append("\" time=\"");
		buffer.append(time);
		buffer.append("\" />");
		
		return buffer.toString();
	}
}
