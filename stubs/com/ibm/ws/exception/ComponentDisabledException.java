// Stand-in for the application server's ComponentDisabledException (the server is a host program not had here).
package com.ibm.ws.exception;

public class ComponentDisabledException extends Exception
{
}
