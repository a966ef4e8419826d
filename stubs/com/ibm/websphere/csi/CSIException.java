// Stand-in for the application server's CSIException (the server is a host program not had here).
package com.ibm.websphere.csi;

public class CSIException extends Exception
{
}
