// Stand-in for the application server's CollaboratorCookie (the server is a host program not had here).
package com.ibm.websphere.csi;

public interface CollaboratorCookie
{
}
