package com.ibm.pd.j2eeprofiler;

import java.util.Comparator;

import org.eclipse.hyades.collection.correlation.BaseApplicationImpl;
import org.eclipse.hyades.collection.correlation.BaseCorrelatorDataImpl;
import org.eclipse.hyades.collection.correlation.CorrelatorAssociation;
import org.eclipse.hyades.collection.correlation.CorrelatorStack;
import org.eclipse.hyades.collection.correlation.IContextHandler;
import org.eclipse.hyades.collection.correlation.ICorrelatorData;

/**
 * The J2EEProfiler is the main wrapper for the
 * Hyades BaseApplicationImpl.
 */
public class J2EEProfiler extends BaseApplicationImpl
{
   /**
    * Profiler ID
    */
   private static final int ID = 127;

   /**
    * Profiler version number
    */
   private static final int VERSION = 1;

   /**
    * Variable to keep current instance of profiler class
    */
   private static J2EEProfiler profiler;

   /**
    * Agent ID
    */
   private String agentUuid;

   /**
    * Node ID
    */
   private String nodeUuid;

   /**
    * JVM ID
    */
   private String jvmUuid;

   /**
    * IContextHandler object
    */
   private IContextHandler handler;

   /**
    * Flag indicating if the profiler is enabled
    */
   private boolean isEnabled =false;

   /**
    * Flag indicating if I/O logging is enabled
    */
   private static final boolean ioEnabled = true; 

   /**
    * Flag indicating if verbose mode is enabled
    */
   public static final boolean isVerbose = false; 

   /**
    * Method to get the current instance of the
    * profiler object
    */
   public synchronized static J2EEProfiler getInstance()
   {
      if (profiler == null)
      {
         profiler = new J2EEProfiler();
         // initialize runs before enable and before the handler is registered.
         profiler.initialize();
         // Enabled only when the system property PD_DT_ENABLED equals "true", case ignored;
         // otherwise it starts disabled.
         if ("true".equalsIgnoreCase(System.getProperty("PD_DT_ENABLED")))
         {
            profiler.enable();
         }
         // register the logging handler
         J2EEHandler ahandler = new J2EEHandler();
         // The ids come from SDRTLogger after enable, so they are set before the instance is
         // returned to any caller.
         profiler.agentUuid = SDRTLogger.getInstance().getAgentId(); 
         profiler.nodeUuid = SDRTLogger.getInstance().getNodeId(); 
         profiler.jvmUuid = SDRTLogger.getInstance().getProcessId();
         profiler.registerHandler(ahandler);
      }
      return profiler;
   }

   /**
    * Profiler constructor.  The constructor is private
    * to force the user to call getInstance.
    */
   private J2EEProfiler()
   {
   }

   /**
    * J2EEProfiler identifier method required by
    * Hyades
    *
    * @return the profiler ID
    */
   public int getId()
   {
      return ID;
   }

   /**
    * J2EEProfiler version method required by
    * Hyades
    *
    * @return the profiler version
    */
   public int getVersion()
   {
      return VERSION;
   }

   /**
    * J2EEProfiler instantiateCorrelator method required by
    * Hyades.  This method will return the correct correlator for
    * the ICorrelatorData entry and exit
    *
    * @return J2EECorrelator
    */
   public BaseCorrelatorDataImpl instantiateCorrelator()
   {
      // Returns the type that the collaborators' casts of createCorrelatorData depend on.
      return new J2EECorrelator();
   }

   /**
    * J2EEProfiler Get methods required by
    * agent, jvm and node
    */
   public String getAgentUuid()
   {
      return agentUuid;
   }

   public String getJvmUuid()
   {
      return jvmUuid;
   }

   public String getNodeUuid()
   {
      return nodeUuid;
   }

   /**
    * J2EEProfiler Deregister handler methods
    */
   public void deregisterHandler()
   {
      // The local copy is cleared so pushParent stops calling the old handler.
      handler = null;
      super.deregisterHandler();
   }

   /**
    * J2EEProfiler Register handler methods
    */
   public void registerHandler(IContextHandler handler)
   {
      // The handler is kept locally because pushParent calls handleReceive itself.
      this.handler = handler;
      super.registerHandler(handler);
   }

   /**
    * Push the incoming parent data so that it can be
    * used to identify the child trace from the sender.
    * This method will create the stack if necessary, push the data
    * and then return the association by requesting a create association 
    * from the manager and calling handleReceive.
    *
    * @param key
    *       Key to be associated with the ICorrelatorData object.  Should be
    *       a hash of a threadID.
    * @param parent 
    *       ICorrelatorData object to push
    * @return     the create correlatorAssocation
    */
   public CorrelatorAssociation pushParent(
            Comparator key, ICorrelatorData parent)
   {
      CorrelatorStack s = findCorrelatorStack(key);
      if (s == null)
      {
         s = createCorrelatorStack(key);
      }
      // Throws ClassCastException unless the parent is a J2EECorrelator.
      J2EECorrelator p = (J2EECorrelator)parent;
      s.push(p);
      CorrelatorAssociation answer = createCorrelatorAssociation();
      answer.setParent(p);
      answer.setChild(null);
      if (null != handler)
         handler.handleReceive(answer);
      return answer;
   }

   /**
    *  Method to test if the profiler has been started
    *
    *  @return      true if the profiler is enabled, false if not enabled
    */
   public boolean isEnabled()
   {
      // isEnabled is not volatile, so changes made on one thread may not be seen at once on
      // another.
      return isEnabled;
   }

   /**
    *  Method to start the profiler
    */
   public void enable()
   {
      isEnabled = true;
   }

   /**
    *  Method to stop the profiler
    */
   public void disable()
   {
      isEnabled = false;
   }
}  // end class J2EEProfiler
