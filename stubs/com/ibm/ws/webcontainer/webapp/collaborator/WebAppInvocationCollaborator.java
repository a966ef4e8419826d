// Stand-in for the application server's WebAppInvocationCollaborator (the server is a host program not had here).
package com.ibm.ws.webcontainer.webapp.collaborator;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import com.ibm.ws.webcontainer.metadata.WebComponentMetaData;

public interface WebAppInvocationCollaborator
{
   public void preInvoke(WebComponentMetaData wcd);

   public void postInvoke(WebComponentMetaData wcd);

   public void preInvoke(WebComponentMetaData wcd, ServletRequest req, ServletResponse resp);

   public void postInvoke(WebComponentMetaData wcd, ServletRequest req, ServletResponse resp);
}
