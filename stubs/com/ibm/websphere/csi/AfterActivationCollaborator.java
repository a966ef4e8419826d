// Stand-in for the application server's AfterActivationCollaborator (the server is a host program not had here).
package com.ibm.websphere.csi;

import javax.ejb.EnterpriseBean;

/**
 * Called by the EJB container when a bean is installed or removed, and around each bean method call.
 */
public interface AfterActivationCollaborator
{
   public CollaboratorCookie beanInstalled(EJBConfigData ejbcd) throws CSIException;

   public void beanUninstalled(CollaboratorCookie collabCookie) throws CSIException;

   public CollaboratorCookie preInvoke(EJBKey ejbKey, EnterpriseBean ejbInstance, EJBMethodInfo ejbMethod,
                                       CollaboratorCookie cookie) throws CSIException;

   public void postInvoke(EJBKey ejbKey, EJBMethodInfo ejbMethod, CollaboratorCookie preCookie,
                          CollaboratorCookie postCookie) throws CSIException;
}
