/*
 * Describes a host as a node XML element: its name, its IP address, an id built from the address
 * bytes and the time the record was made. The no-argument constructor uses the local host and the
 * default time zone. The other constructor resolves a given name and leaves the time zone empty,
 * which toString then omits.
 */
package com.ibm.pd.j2eeprofiler;

import java.net.InetAddress;
import java.util.TimeZone;

public class NodeRecord {

    private String nodeId;
    private String hostname; 
    private String ipaddress;
    private String timezone;
    private String time;
    
    public NodeRecord() {
		try{
			InetAddress host = InetAddress.getLocalHost();
			ipaddress = host.getHostAddress();
			hostname = host.getHostName();
			byte b[] = host.getAddress();
			int len = b.length;
			nodeId = "";
			 // Each signed byte is appended in decimal, so bytes 10, 0, 0, 1 give "10001", and a
			 // byte of 192 appears as -64.
			 for(int i = 0; i<len; i++){
			  nodeId +=  b[i];
			}
		  }catch(Exception e){
			  hostname = "localhost";
			  ipaddress = "127.0.0.1";
			  nodeId = "UnknownHost";
		  }
	      time = TimeStamps.currentTimeStamps();
	      timezone = TimeZone.getDefault().getID();
    }
    
    public NodeRecord(String hostName) {
		try{
			InetAddress host = InetAddress.getByName(hostName);
			ipaddress = host.getHostAddress();
			hostname = host.getHostName();
			byte b[] = host.getAddress();
			int len = b.length;
			nodeId = "";
			for(int i = 0; i<len; i++){
				nodeId += b[i];
			}
		} catch(Exception e) {
			// If the lookup fails, placeholder values are used; they differ from the local-host
			// constructor's.
			hostname = "UnknownHost";
			ipaddress = "???.???.???.???";
			nodeId = "UnknownHost";
		}
	    time = TimeStamps.currentTimeStamps();
	    timezone = "";
    }
    	
	public String getNodeId() {
		return this.nodeId;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer(128);
		
		buffer.append("<node nodeId=\"");
		buffer.append(nodeId);
		buffer.append("\" hostname=\"");
		buffer.append(hostname);
		buffer.append("\" ipaddress=\"");
		buffer.append(ipaddress);
		buffer.append("\" ");
		if(timezone.length() != 0) {
			buffer.append("timezone=\"");
			buffer.append(timezone);
			buffer.append("\" ");
		}
		buffer.append("time=\"");
		buffer.append(time);
		buffer.append("\"/>");
		
		return buffer.toString();
	}
}
