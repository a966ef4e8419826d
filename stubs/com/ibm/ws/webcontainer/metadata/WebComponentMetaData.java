// Stand-in for the application server's WebComponentMetaData (the server is a host program not had here).
package com.ibm.ws.webcontainer.metadata;

/**
 * What the web container knows of one servlet.
 */
public interface WebComponentMetaData
{
   public String getImplementationClass();
}
