// Stand-in for the agent controller's RemoteComponentSkeleton (the controller is a server not had
// here): the controller is always there, and its data channel is this JVM's standard output.
package org.eclipse.hyades.internal.execution.remote;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

/**
 * An agent registered with the agent controller. Monitoring starts only when the host calls the
 * monitor listeners' monitorActive.
 */
public class RemoteComponentSkeleton
{
   private String name;
   private String type;
   private String agentUUID = UUID.randomUUID().toString();
   private String jvmUUID = UUID.randomUUID().toString();
   private ArrayList monitorListeners = new ArrayList();
   private ArrayList controllerListeners = new ArrayList();
   private boolean registered;

   public RemoteComponentSkeleton(String name, String type)
   {
      this.name = name;
      this.type = type;
   }

   public String getName()
   {
      return name;
   }

   public String getType()
   {
      return type;
   }

   public String getAgentUUID()
   {
      return agentUUID;
   }

   public String getJVMUUID()
   {
      return jvmUUID;
   }

   /**
    * @return the same id for every JVM on this host, made from the host name
    */
   public String getNodeUUID()
   {
      String host;
      try
      {
         host = InetAddress.getLocalHost().getHostName();
      }
      catch (Exception e)
      {
         host = "localhost";
      }
      return UUID.nameUUIDFromBytes(host.getBytes(StandardCharsets.UTF_8)).toString();
   }

   public void addMonitorListener(MonitorListener listener)
   {
      monitorListeners.add(listener);
   }

   public void addAgentControllerListener(AgentControllerListener listener)
   {
      controllerListeners.add(listener);
   }

   /**
    * Registers with the controller, which answers at once: each controller listener is told it is
    * active.
    */
   public void initializeFast()
   {
      registered = true;
      for (int i = 0; i < controllerListeners.size(); i++)
      {
         ((AgentControllerListener) controllerListeners.get(i)).agentControllerActive();
      }
   }

   /**
    * Sends msg to the controller: one UTF-8 line on standard output.
    */
   public void logMessageUTF8(String msg)
   {
      if (registered)
      {
         byte[] line = (msg + "\n").getBytes(StandardCharsets.UTF_8);
         synchronized (System.out)
         {
            System.out.write(line, 0, line.length);
            System.out.flush();
         }
      }
   }

   public void deregister()
   {
      registered = false;
   }
}
