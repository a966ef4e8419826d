package com.ibm.pd.j2eeprofiler;

import java.util.HashMap;

import org.eclipse.hyades.internal.execution.remote.AgentControllerListener;
import org.eclipse.hyades.internal.execution.remote.MonitorListener;
import org.eclipse.hyades.internal.execution.remote.QueueManager;
import org.eclipse.hyades.internal.execution.remote.RemoteComponentSkeleton;

/*
 *	This class implements the protocol the data collecting aspects are used to talk to the agent.
 */
public class SDRTLogger implements MonitorListener, AgentControllerListener 
{
	/**
	 * Set once the agent is built. It is only used after agentControllerActive and monitorActive
	 * have both raised their flags.
	 */
	private RemoteComponentSkeleton     _agent          = null;
	private boolean                     _isMonitored    = false;
	private boolean			            _isAgentControllerAvailable = false;
	private AgentRecord                 _agentRecord    = null;
	/**
	 * Holds messages written before the agent controller is available and monitored.
	 * flushMessageQueue sends them later.
	 */
	private QueueManager                _messageQueue = new QueueManager();
	
	// identifiers identifying us to the agent
	private String _agentId = null;
	private String _processId = null;
	private String _nodeId = null;
	
	// agent identifier
	private static final String J2EE_REQUEST_PROFILER = "J2EE Request Profiler"; //$NON-NLS-1$
	private static final String TYPE_PROFILER         = "Profiler";   //$NON-NLS-1$

	// The singleton
	private static SDRTLogger _profiler = null;
	
	private HashMap methodCollection;
	private HashMap classCollection;
	private HashMap objectCollection;
	private HashMap threadCollection;
	
	/*
	 * Create the logger and register it with the agent.
	 */
	public  SDRTLogger()
	{   
	    
		// Any failure while registering is swallowed, so construction always completes. Both flags
		// then stay false and every write is queued.
		synchronized(this){
			 try{ 
		     	_agent = new RemoteComponentSkeleton(J2EE_REQUEST_PROFILER, TYPE_PROFILER); 
		     	_agent.addMonitorListener(this);                    
		     	_agent.addAgentControllerListener(this); 
		     	// The listeners are added before initializeFast so that activation callbacks fired
		     	// during initialisation reach this object.
		     	_agent.initializeFast();
			 }catch (Throwable t){}
		}
		
		methodCollection = new HashMap();
		classCollection = new HashMap();
		objectCollection = new HashMap();
		threadCollection = new HashMap();
	}   
	
	/*
	 * This method is called when the agentController becomes available.
	 */
	public void       agentControllerActive(){
		try{
		synchronized(this){   
			_agentId   = _agent.getAgentUUID();
			_processId = _agent.getJVMUUID();
			_nodeId    = _agent.getNodeUUID();
			// create the agent jvm record
			_agentRecord = new AgentRecord(_profiler, _agentId, _processId, 
					                       _agent.getName(), _agent.getType(), TimeStamps.currentTimeStamps());
		}
		}catch(Throwable t){}
		
		// This is outside the try, so the flag becomes true even when reading the ids or building
		// the record fails.
		_isAgentControllerAvailable = true;
	}
	
	
	/*
	 * This method is called when the agentController is shutting down.
	 */
	public void       agentControllerInactive(){
      _isAgentControllerAvailable = false;
      _isMonitored                = false; 
	}
	
	/*
	 *  This method is called when the collection monitor is activated.
	 */
	public void       monitorActive(){

		// Set before writing, so the agent and trace start records go straight to the agent if the
		// controller is available. Messages queued earlier are flushed after them.
		_isMonitored = true;
		
		// write the agent, process and node details
		write(new NodeRecord().toString());
		write(new ProcRecord(_processId, String.valueOf(ProcessHandle.current().pid()), TimeStamps.currentTimeStamps()).toString());
		write(_agentRecord.toString()); 
		write(new TrcStartRecord().toString()); 
		
		flushMessageQueue();
	}
	
	
	/*
	 * This method is called when the collection monitor is deactivated.
	 */
	public synchronized void	monitorInactive(){
      _isMonitored = false;
	  
	  // clear out what we reference
	  classCollection.clear();
	  methodCollection.clear();
	  objectCollection.clear();
	  threadCollection.clear();
	}
	
	/*
	 * Write to the agent using UTF-8 (so we can handle multi-cultural writes)
	 */
	public void write(String msg)
	{   
      // Both flags must be true. Otherwise the message is queued rather than dropped.
      if (_isAgentControllerAvailable && _isMonitored){
      	_agent.logMessageUTF8(msg);
      }else{
      	_messageQueue.insertInQueue(msg);
      }  
	}
	
	/*
	 * Flush any queued messages once the agent is available and monitored.
	 */
	public void flushMessageQueue(){  
		  // Does nothing unless the queue has content and the agent is both available and
		  // monitored.
		  if (_messageQueue.isFlushNeeded() && _isAgentControllerAvailable && _isMonitored){
			  _messageQueue.flushCurrentQueue(_agent);
		  }
	}

	/*
	 * Finalize the profiler
	 */
	public void finalize()
	{	
		// Deregisters from the agent when this object is garbage collected.
		_agent.deregister();
	}
	
	/**
	 * Access the agent id for this jvm.
	 * 
	 * @return _agentId
	 */
	public String getAgentId()
	{
		return _agentId;
	}
	
	/**
	 * Access the process id for this jvm.
	 * 
	 * @return _processId
	 */
	public String getProcessId()
	{
		return _processId;
	}
	
	/**
	 * Access the node id for this jvm.
	 * 
	 * @return _nodeId
	 */
	public String getNodeId()
	{
		return _nodeId;
	}
	
	/**
	 * Access the trace object.
	 */
	public static SDRTLogger getInstance()
	{
		  // The lock is the SDRTLogger Class object, so concurrent callers create only one
		  // instance.
	      synchronized(SDRTLogger.class) { if (_profiler == null){ _profiler = new SDRTLogger(); }}
		
	    return _profiler;
	}
		
	/**
	 * Setup the correlator and write the event
	 */
	public synchronized void logCorrelator(int eventType, 
								J2EECorrelator c1, J2EECorrelator c2)
	{
	    // The Thread's hashCode serves as the thread id, both in records and as the
	    // threadCollection key.
	    int threadId = Thread.currentThread().hashCode();
		
		String className = c1.getClassName();
		// Strips a leading "class " (6 characters), e.g. "class a.B" becomes "a.B", so both forms
		// share one class record.
		className = className.substring(className.startsWith("class ")?6:0); //$NON-NLS-1$
		
		int objectId    = c1.getInstanceId();
		String methodName = c1.getMethodName();
		String methodSignature = c1.getMethodSignature();
	    
	    // update the correlator to reflect sdrt context
	    c1.setAgentUuid(_profiler.getAgentId());
	    c1.setNodeUuid(_profiler.getNodeId());
	    c1.setJvmUuid(_profiler.getProcessId());
	    c1.setThreadId(threadId);

	    // process the class collection 
	    ClassRecord cr = (ClassRecord)classCollection.get(className);
	    if( cr == null ){
	      cr = new ClassRecord(_profiler, className);
	      cr.setTime(TimeStamps.currentTimeStamps());
		  classCollection.put(className, cr);
	    }
	    
	    // process the object collection
	    Integer objectIdObj = new Integer(objectId);
	    // Objects are keyed by instance id alone, so equal ids from different classes share one
	    // record.
	    ObjRecord or = (ObjRecord)objectCollection.get(objectIdObj);
	    if( or == null ){
	      or = new ObjRecord(_profiler, threadId, objectId, TimeStamps.currentTimeStamps(), cr, 0);
	      objectCollection.put(objectIdObj, or);
	    }
	    
	    // process the thread collection
	    Integer threadIdObj = new Integer(threadId);
		ThreadRecord tDetails = (ThreadRecord)threadCollection.get(threadIdObj);
		if (tDetails == null) 
		{
		  tDetails = new ThreadRecord(_profiler, Thread.currentThread().getName(), threadId, Thread.currentThread().getThreadGroup().getName(),
		                              "unknown", or, TimeStamps.currentTimeStamps());
		  threadCollection.put(threadIdObj, tDetails);
		}
		
		// process the method collection
		String mUid = className + "#" + methodName + "#" + methodSignature; //$NON-NLS-1$ //$NON-NLS-2$
		MethodRecord mr = (MethodRecord)methodCollection.get(mUid);
		if( mr == null ){ 
		  mr = new MethodRecord(_profiler, methodName, cr);
		  mr.setSignature(c1.getMethodSignature());
		  methodCollection.put(mUid,mr);
	  	}
	
		// update the method access record
		MethodAccessRecord mar = new MethodAccessRecord(_profiler, eventType, tDetails, mr, or, 1);  
		mar.setTime(TimeStamps.currentTimeStamps());
	
		// process the correlator transfer from a remote agent on method invocation
		if (c2!=null && c2.getAgentUuid()!=null && !c2.getAgentUuid().equals(c1.getAgentUuid()) && eventType==MethodAccessRecord.METHOD_ENTRY){
		  mar.setLocal(false);
		  
	    StringBuffer contextData = new StringBuffer();
	    contextData.append("<InvocationContext nodeIdRef=\"").append(c2.getNodeUuid()).append("\" ");
	    contextData.append("processIdRef=\"").append(c2.getJvmUuid()).append("\" ");  
	    contextData.append("agentIdRef=\"").append(c2.getAgentUuid()).append("\" ");
	    contextData.append("threadIdRef=\"").append(c2.getThreadId()).append("\" ");
	    contextData.append("ticket=\"").append(c2.getApplicationCounter()).append("\" "); 
	    contextData.append("sequenceCounter=\"").append(c2.getOperationCounter()).append("\"/>");
	  
		  mar.addDCSContext(contextData.toString());
		} else {
		  mar.setLocal(true); 
	   	}
		
	  // update the sequence number 
	  mar.setSequenceCounter(c1.getOperationCounter());
	  // apply the trans id
	  mar.setTicket(c1.getApplicationCounter());
	  // write the method access record
	  mar.print();
	}
	
}
