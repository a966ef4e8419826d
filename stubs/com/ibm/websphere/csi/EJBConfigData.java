// Stand-in for the application server's EJBConfigData (the server is a host program not had here).
package com.ibm.websphere.csi;

public interface EJBConfigData
{
}
