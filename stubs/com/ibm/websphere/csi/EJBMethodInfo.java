// Stand-in for the application server's EJBMethodInfo (the server is a host program not had here).
package com.ibm.websphere.csi;

/**
 * The bean method that a call runs.
 */
public interface EJBMethodInfo
{
   public String getBeanClassName();

   public String getMethodName();

   public String getJDIMethodSignature();
}
