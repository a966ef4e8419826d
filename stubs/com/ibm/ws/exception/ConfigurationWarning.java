// Stand-in for the application server's ConfigurationWarning (the server is a host program not had here).
package com.ibm.ws.exception;

public class ConfigurationWarning extends Exception
{
}
