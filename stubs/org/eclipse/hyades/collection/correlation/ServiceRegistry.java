// Stand-in for the correlation library's ServiceRegistry (not served by any registry).
package org.eclipse.hyades.collection.correlation;

import java.util.HashMap;

/**
 * The applications of this JVM, by id.
 */
public class ServiceRegistry
{
   private static final ServiceRegistry registry = new ServiceRegistry();

   private HashMap applications = new HashMap();

   public static ServiceRegistry getRegistry()
   {
      return registry;
   }

   public synchronized void registerApplication(BaseApplicationImpl application)
   {
      applications.put(Integer.valueOf(application.getId()), application);
   }

   synchronized BaseApplicationImpl getApplication(int id)
   {
      return (BaseApplicationImpl) applications.get(Integer.valueOf(id));
   }
}
