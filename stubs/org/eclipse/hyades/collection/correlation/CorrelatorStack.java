// Stand-in for the correlation library's CorrelatorStack (not served by any registry).
package org.eclipse.hyades.collection.correlation;

import java.util.ArrayList;

/**
 * The correlators of the calls in progress under one key, innermost on top.
 */
public class CorrelatorStack
{
   private ArrayList entries = new ArrayList();

   public void push(ICorrelatorData data)
   {
      entries.add(data);
   }

   /**
    * @return the top entry, removed, or null when the stack is empty
    */
   public ICorrelatorData pop()
   {
      return entries.isEmpty() ? null : (ICorrelatorData) entries.remove(entries.size() - 1);
   }

   /**
    * @return the top entry, or null when the stack is empty
    */
   public ICorrelatorData top()
   {
      return entries.isEmpty() ? null : (ICorrelatorData) entries.get(entries.size() - 1);
   }
}
