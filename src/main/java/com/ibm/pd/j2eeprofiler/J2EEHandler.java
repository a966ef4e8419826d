package com.ibm.pd.j2eeprofiler;

import org.eclipse.hyades.collection.correlation.CorrelatorAssociation;
import org.eclipse.hyades.collection.correlation.IContextHandler;

/**
 * The J2EEHandler is a IContextHandler
 * which is called during the association and
 * disassociation of items on a stack; entries and
 * exits are logged through the SDRTLogger.
 */
public class J2EEHandler implements IContextHandler
{
   private SDRTLogger logger;

   /**
    * J2EEHandler default constructor
    */
   public J2EEHandler()
   {
      logger = SDRTLogger.getInstance();
   }

   public void handleEntry(CorrelatorAssociation ca)
   {
      // An entry carries the parent; the parent may be null for the first frame on a thread.
      logger.logCorrelator(MethodAccessRecord.METHOD_ENTRY,(J2EECorrelator) ca.getChild(),(J2EECorrelator) ca.getParent());
   }

   public void handleExit(CorrelatorAssociation ca) 
   {
      // An exit passes on only the child.
      logger.logCorrelator(MethodAccessRecord.METHOD_EXIT,(J2EECorrelator) ca.getChild(),null);
   }

   /**
    * handleReceive is left empty, so the handler call in J2EEProfiler.pushParent logs nothing.
    */
   public void handleSend(CorrelatorAssociation ca)
   {
      // not supported
   }

   public void handleReceive(CorrelatorAssociation ca)
   {
      // not supported
   }

   public void handleReturn(CorrelatorAssociation ca)
   {
      // not supported
   }

   public void handleReply(CorrelatorAssociation ca)
   {
      // not supported
   }
}  // end class J2EEHandler
