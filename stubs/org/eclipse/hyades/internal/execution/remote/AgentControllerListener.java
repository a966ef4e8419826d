// Stand-in for the agent controller's AgentControllerListener (the controller is a server not had here).
package org.eclipse.hyades.internal.execution.remote;

/**
 * Told when the agent controller becomes available or goes away.
 */
public interface AgentControllerListener
{
   public void agentControllerActive();

   public void agentControllerInactive();
}
