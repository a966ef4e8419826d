// Stand-in for the application server's WebContainerService (the server is a host program not had here).
package com.ibm.ws.webcontainer;

import com.ibm.ws.webcontainer.webapp.collaborator.WebAppInvocationCollaborator;

/**
 * The web container: it calls each collaborator around every servlet dispatch.
 */
public interface WebContainerService
{
   public void addWebAppCollaborator(WebAppInvocationCollaborator collaborator);
}
