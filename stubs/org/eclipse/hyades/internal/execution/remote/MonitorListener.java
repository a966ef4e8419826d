// Stand-in for the agent controller's MonitorListener (the controller is a server not had here).
package org.eclipse.hyades.internal.execution.remote;

/**
 * Told when a user starts or stops monitoring an agent.
 */
public interface MonitorListener
{
   public void monitorActive();

   public void monitorInactive();
}
