// Stand-in for the application server's ConfigurationError (the server is a host program not had here).
package com.ibm.ws.exception;

public class ConfigurationError extends Exception
{
}
