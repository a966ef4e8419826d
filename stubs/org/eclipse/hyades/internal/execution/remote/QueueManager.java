// Stand-in for the agent controller's QueueManager (the controller is a server not had here).
package org.eclipse.hyades.internal.execution.remote;

import java.util.ArrayList;

/**
 * Messages kept, in order, until an agent can send them.
 */
public class QueueManager
{
   private ArrayList queue = new ArrayList();

   public synchronized void insertInQueue(String msg)
   {
      queue.add(msg);
   }

   public synchronized boolean isFlushNeeded()
   {
      return !queue.isEmpty();
   }

   /**
    * Sends every message through agent, oldest first, and empties the queue.
    */
   public synchronized void flushCurrentQueue(RemoteComponentSkeleton agent)
   {
      for (int i = 0; i < queue.size(); i++)
      {
         agent.logMessageUTF8((String) queue.get(i));
      }
      queue.clear();
   }
}
