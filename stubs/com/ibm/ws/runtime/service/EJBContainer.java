// Stand-in for the application server's EJBContainer (the server is a host program not had here).
package com.ibm.ws.runtime.service;

import com.ibm.websphere.csi.AfterActivationCollaborator;

/**
 * The EJB container: it calls each collaborator around every bean method call.
 */
public interface EJBContainer
{
   public void addCollaborator(AfterActivationCollaborator collaborator);
}
