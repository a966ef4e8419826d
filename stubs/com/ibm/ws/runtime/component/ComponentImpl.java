// Stand-in for the application server's ComponentImpl (the server is a host program not had here).
package com.ibm.ws.runtime.component;

import java.util.Map;

import com.ibm.ws.exception.ComponentDisabledException;
import com.ibm.ws.exception.ConfigurationError;
import com.ibm.ws.exception.ConfigurationWarning;

/**
 * A server component. The server hands initialize a Map from service class to service.
 */
public class ComponentImpl
{
   private Object config;

   public void initialize(Object config) throws ConfigurationWarning, ConfigurationError, ComponentDisabledException
   {
      this.config = config;
   }

   /**
    * @return the service registered under serviceClass in the configuration, or null
    */
   public Object getService(Class serviceClass)
   {
      return ((Map) config).get(serviceClass);
   }

   public void releaseService(Object service)
   {
   }
}
