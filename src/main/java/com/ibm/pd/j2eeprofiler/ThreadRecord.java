/*
 * Holds the details of one thread and renders them as a self-closing threadStart XML element,
 * leaving out the attributes whose values count as unset.
 */
package com.ibm.pd.j2eeprofiler;

public class ThreadRecord extends RecordImpl
{
  private int _threadId;
  private String _time;
  private String _groupName;
  private String _parentName;
  private ObjRecord _or;
  private String _threadName;
  /**
   * Always -1 from the constructor, so toString leaves out traceIdRef.
   */
  private int _traceIdRef;
  /**
   * Empty from the constructor, which makes toString skip the collationValue attribute.
   */
  private String _collationValue;
  
  public ThreadRecord(SDRTLogger profiler, String tName, int tid, String gName, String pName, ObjRecord or, String tStamp) 
  {
    super(profiler);
    _threadId = tid;
    _time = tStamp;
    _groupName = gName;
    _parentName = pName;
    _or = or;
    _threadName = tName;
    _traceIdRef = -1;
    _collationValue ="";
  }
  
  public int getThreadId()
  {
    return _threadId;
  }
  
  public String toString()
  {
    StringBuffer buffer = new StringBuffer(128); 
    buffer.append("<threadStart ");
    // A zero thread id counts as unset, and the attribute is left out.
    if (_threadId != 0) {
      buffer.append("threadId=\""); //$NON-NLS-1$
      buffer.append(_threadId);
      buffer.append("\" "); //$NON-NLS-1$
    }
    buffer.append("time=\""); //$NON-NLS-1$
    // Time, group name and parent name are always written, so a null value shows up as the text
    // null.
    buffer.append(_time); 
    buffer.append("\" groupName=\""); //$NON-NLS-1$
    buffer.append(_groupName);
    buffer.append("\" parentName=\""); //$NON-NLS-1$
    buffer.append(_parentName);
    buffer.append("\" ");
    // Without an object record there is no objIdRef attribute.
    if (_or != null) {
      buffer.append("objIdRef=\""); //$NON-NLS-1$
      buffer.append(_or.getId());
      buffer.append("\" ");
    }
    buffer.append("threadName=\""); //$NON-NLS-1$
    buffer.append(_threadName);
    buffer.append("\" ");
    if (_traceIdRef != -1) {
      buffer.append("traceIdRef=\""); //$NON-NLS-1$
      buffer.append(_traceIdRef);
      buffer.append("\" ");
    }

    if (_collationValue.length() != 0) {
      buffer.append("collationValue=\""); //$NON-NLS-1$
      buffer.append(_collationValue);
      buffer.append("\" ");
    }

    buffer.append("/>");
    return buffer.toString();
  }
}
