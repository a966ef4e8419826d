package com.ibm.pd.j2eeprofiler;

import com.ibm.ws.webcontainer.metadata.WebComponentMetaData;
import com.ibm.ws.webcontainer.webapp.collaborator.WebAppInvocationCollaborator;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.hyades.collection.correlation.CorrelatorAssociation;
import org.eclipse.hyades.collection.correlation.ICorrelatorData;

/**
 * Pushes a correlator for each servlet request before dispatch and pops it after, keyed by the
 * current thread.
 */
public class HttpCollaborator implements WebAppInvocationCollaborator
{
    // local reference to the profiler
    private J2EEProfiler profiler;

    //------------------------------------------------------------------------
    //  Constructor
    //------------------------------------------------------------------------
    public HttpCollaborator() 
    {
        profiler = J2EEProfiler.getInstance();

    }
      
   //---------------------------------------------------------------------------
   //                            HttpCollaborator
   //---------------------------------------------------------------------------
   /**
    *  This method is required by the CSI WebContainer.  Nothing is done here.
    *
    * @param wcd =>  WebComponentMetaData object
    */ 
   public void preInvoke(WebComponentMetaData wcd) 
   {
   }

   public void postInvoke(WebComponentMetaData wcd) 
   {
   }

   /**
    *  This method is required by the CSI WebContainer.
    *
    * @param wcd     => Method metadata
    * @param req     => servlet request
    * @param resp    => servlet response
    */ 
   public void preInvoke(WebComponentMetaData wcd, ServletRequest req,
                         ServletResponse resp) {
    
      // Called before the request is dispatched to doGet/doPost/doXXXX:
      // pushes a correlator describing the servlet class and method
      // onto the stack of the current thread.

      String className = "unknown";
      // getImplementationClass is called twice; "unknown" stands when it returns null.
      if (wcd.getImplementationClass() != null) {
         className = wcd.getImplementationClass();
      }

      // Note: This may not work correctly
      // when an application generates additional threads to post records.
      Thread thread = Thread.currentThread();
      int threadId = thread.hashCode();

      // The J2EEComparator does the comparison of the thread ID.
      J2EEComparator comparatorObj = new J2EEComparator(threadId);

      J2EECorrelator jc = (J2EECorrelator) profiler.createCorrelatorData();

      jc.setClassName(className);

      // Assumes an HTTP request; any other ServletRequest throws ClassCastException here.
      HttpServletRequest httpServletRequestObj = (HttpServletRequest) req;
      
      String httpServletRequestMethod = httpServletRequestObj.getMethod();

      // The HTTP method (GET, POST, ...) is transformed to doXxx
      jc.setMethodName("do" + httpServletRequestMethod.charAt(0)
            + httpServletRequestMethod.substring(1).toLowerCase());
      
      // Fixed signature for the handler method
      jc.setMethodSignature("()V"); 

      //hash the object associated to the servlet metadata
      int objectId = wcd.hashCode();

      jc.setInstanceId(objectId);

      CorrelatorAssociation association = 
          profiler.pushChild(comparatorObj, jc);
    
      profiler.releaseAssociation(association);
   }

   /**
    *  This method is required by the CSI WebContainer.
    *  Pops the correlator pushed in preInvoke and returns it
    *  to the profiler.
    *
    * @param wcd     => Method metadata 
    * @param req     => servlet request
    * @param resp    => servlet response
    */
   public void postInvoke(WebComponentMetaData wcd, ServletRequest req, 
                          ServletResponse resp)   
   {
      CorrelatorAssociation association;
      Thread currentThread = Thread.currentThread();
      int currentThreadId = currentThread.hashCode();
      J2EEComparator comparatorObj = new J2EEComparator(currentThreadId);

      // Must run on the thread that ran preInvoke, so it pops the same stack.
      association = profiler.popChild(comparatorObj);

      ICorrelatorData jc = association.getChild();
      // Hands the correlator back to the profiler; do not use it after this.
      profiler.returnCorrelatorData(jc);
    
      profiler.releaseAssociation(association);
   }
}
