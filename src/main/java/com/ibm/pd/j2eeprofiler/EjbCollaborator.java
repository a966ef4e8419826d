package com.ibm.pd.j2eeprofiler;

import com.ibm.websphere.csi.AfterActivationCollaborator;
import com.ibm.websphere.csi.CSIException;
import com.ibm.websphere.csi.CollaboratorCookie;
import com.ibm.websphere.csi.EJBConfigData;
import com.ibm.websphere.csi.EJBKey;
import com.ibm.websphere.csi.EJBMethodInfo;

import javax.ejb.EnterpriseBean;

import org.eclipse.hyades.collection.correlation.CorrelatorAssociation;
import org.eclipse.hyades.collection.correlation.ICorrelatorData;

/**
 * Pushes a correlator onto the current thread's stack before each EJB method call and pops it
 * afterwards.
 */
public class EjbCollaborator implements AfterActivationCollaborator
{
    // local reference to the profiler
    private J2EEProfiler profiler;

    //------------------------------------------------------------------------
    //  Constructor
    //------------------------------------------------------------------------
    public EjbCollaborator() 
    {
        profiler = J2EEProfiler.getInstance();

    }
      
   //---------------------------------------------------------------------------
   //                            EjbCollaborator
   //---------------------------------------------------------------------------
   /**
    *  This method is required by the CSI EJBContainer.  It tells us when
    *  a bean is installed into the Container.
    *
    * @param ejbcd =>  EJBConfigData object
    */ 
   public CollaboratorCookie beanInstalled(EJBConfigData ejbcd)
          throws CSIException  {

      // No cookie is kept per bean; null is passed back to later calls.
      return null;
   }


   public void beanUninstalled(CollaboratorCookie collabCookie)  
       throws CSIException
   {
   }

   public CollaboratorCookie preInvoke(EJBKey ejbKeyObj, EnterpriseBean ejbInstance,
                               EJBMethodInfo ejbMethod, CollaboratorCookie cookie)
                               throws CSIException  {
    
      // Called before the bean method is invoked: pushes a correlator
      // describing the bean class, method and instance onto the stack
      // of the current thread.

      // The thread id is used to correlate the records to the
      // HTTPServletRequest record.  Note: This may not work correctly
      // when an application generates additional threads to post records.
      Thread thread = Thread.currentThread();
      // hashCode of the Thread object is the stack key; two live threads with equal hash codes
      // would share one stack.
      int threadId = thread.hashCode();

      // The J2EEComparator does the comparison of the thread ID.
      J2EEComparator comparatorObj = new J2EEComparator(threadId);

      // The cast holds because J2EEProfiler.instantiateCorrelator creates J2EECorrelator
      // instances.
      J2EECorrelator jc = (J2EECorrelator) profiler.createCorrelatorData();

      jc.setClassName(ejbMethod.getBeanClassName());

      jc.setMethodName(ejbMethod.getMethodName());

      jc.setMethodSignature(ejbMethod.getJDIMethodSignature());

      // Record the class instance ID, returns hashcode of the EJB instance.
      int objectId = ejbInstance.hashCode();

      jc.setInstanceId(objectId);

      CorrelatorAssociation association = 
          profiler.pushChild(comparatorObj, jc);
    
      // The association is released at once; the pushed correlator stays on the stack until
      // postInvoke pops it.
      profiler.releaseAssociation(association);

      // Returning null means postInvoke gets no cookie back from this call.
      return null;
   }

   public void postInvoke(EJBKey ejbKeyObj, EJBMethodInfo ejbMethod, 
                          CollaboratorCookie preCookie,CollaboratorCookie postCookie)   
                          throws CSIException
   {
      CorrelatorAssociation association;
      Thread thread = Thread.currentThread();
      int threadId = thread.hashCode();
      J2EEComparator comparatorObj = new J2EEComparator(threadId);

      // Pops the entry pushed by preInvoke on the same thread; the pair must run on one thread, or
      // the wrong stack is popped.
      association = profiler.popChild(comparatorObj);

      ICorrelatorData jc = association.getChild();
      // The popped correlator goes back to the profiler, so it must not be used after this line.
      profiler.returnCorrelatorData(jc);
    
      profiler.releaseAssociation(association);
   }
}
