/*
 * Holds the five attributes of an agent-creation event as strings and renders them as one
 * self-closing agentCreate XML element, passing the SDRTLogger up to RecordImpl.
 */
package com.ibm.pd.j2eeprofiler;

public class AgentRecord extends RecordImpl
{
    private String _agentId;
    private String _processIdRef;
    private String _agentName;
    private String _agentType;
    private String _time;

    /**
     * Each argument is copied with new String, so a null argument throws NullPointerException
     * here, while the setters below store the reference as given and accept null.
     */
    public AgentRecord(SDRTLogger sd, String agentId, String processIdRef,
                       String agentName, String agentType, String time)
    {
        super(sd);
        _agentId = new String(agentId);
        _processIdRef = new String(processIdRef);
        _agentName = new String(agentName);
        _agentType = new String(agentType);
        _time = new String(time);
    }

    public void setAgentId(String agentId)
    {
        _agentId = agentId;
    }

    public void setProcessIdRef(String processIdRef)
    {
        _processIdRef = processIdRef;
    }

    public void setAgentName(String agentName)
    {
        _agentName = agentName;
    }

    public void setAgentType(String agentType)
    {
        _agentType = agentType;
    }

    public void setTime(String time)
    {
        _time = time;
    }

    /**
     * Attributes come out in a fixed order, each in double quotes exactly as stored; a field set
     * to null through a setter appears as the text null.
     */
    public String toString()
    {
        StringBuffer str = new StringBuffer(128);
        str.append("<agentCreate");
        str.append(" agentId=\"");
        str.append(_agentId);
        str.append("\" processIdRef=\"");
        str.append(_processIdRef);
        str.append("\" agentName=\"");
        str.append(_agentName);
        str.append("\" agentType=\"");
        str.append(_agentType);
        str.append("\" time=\"");
        str.append(_time);
        str.append("\" />");

        return str.toString();
    }
}
