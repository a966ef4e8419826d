// Stand-in for the correlation library's BaseApplicationImpl (not served by any registry).
package org.eclipse.hyades.collection.correlation;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * An application that keeps one CorrelatorStack per key and tells its handler of each entry and
 * exit. Keys are found by Comparator.compare, never by hashing.
 */
public abstract class BaseApplicationImpl
{
   private ArrayList keys;
   private ArrayList stacks;
   private long applicationCounter;
   private long operationCounter;
   IContextHandler handler;

   public abstract int getId();

   public abstract int getVersion();

   public abstract BaseCorrelatorDataImpl instantiateCorrelator();

   public abstract CorrelatorAssociation pushParent(Comparator key, ICorrelatorData parent);

   public void initialize()
   {
      keys = new ArrayList();
      stacks = new ArrayList();
   }

   public void registerHandler(IContextHandler handler)
   {
      this.handler = handler;
   }

   public void deregisterHandler()
   {
      handler = null;
   }

   public ICorrelatorData createCorrelatorData()
   {
      return instantiateCorrelator();
   }

   public void returnCorrelatorData(ICorrelatorData data)
   {
   }

   public CorrelatorAssociation createCorrelatorAssociation()
   {
      return new CorrelatorAssociation();
   }

   public void releaseAssociation(CorrelatorAssociation association)
   {
   }

   /**
    * @return the stack kept under a key that compares equal to key, or null
    */
   public synchronized CorrelatorStack findCorrelatorStack(Comparator key)
   {
      for (int i = 0; i < keys.size(); i++)
      {
         if (key.compare(key, keys.get(i)) == 0)
         {
            return (CorrelatorStack) stacks.get(i);
         }
      }
      return null;
   }

   public synchronized CorrelatorStack createCorrelatorStack(Comparator key)
   {
      CorrelatorStack stack = new CorrelatorStack();
      keys.add(key);
      stacks.add(stack);
      return stack;
   }

   /**
    * Stamps child as a new call, pushes it and tells the handler of the entry.
    *
    * @return the association of the previous top (the parent) and child
    */
   public CorrelatorAssociation pushChild(Comparator key, ICorrelatorData child)
   {
      CorrelatorStack stack;
      synchronized (this)
      {
         stack = findCorrelatorStack(key);
         if (stack == null)
         {
            stack = createCorrelatorStack(key);
         }
         ((BaseCorrelatorDataImpl) child).applicationCounter = ++applicationCounter;
         ((BaseCorrelatorDataImpl) child).operationCounter = ++operationCounter;
      }
      CorrelatorAssociation association = createCorrelatorAssociation();
      association.setParent(stack.top());
      association.setChild(child);
      stack.push(child);
      if (handler != null)
      {
         handler.handleEntry(association);
      }
      return association;
   }

   /**
    * Pops the top entry, stamps it with the next operation counter and tells the handler of the exit.
    *
    * @return the association of the new top (the parent) and the popped child; no child when the
    *         stack was missing or empty
    */
   public CorrelatorAssociation popChild(Comparator key)
   {
      CorrelatorAssociation association = createCorrelatorAssociation();
      CorrelatorStack stack = findCorrelatorStack(key);
      ICorrelatorData child = stack == null ? null : stack.pop();
      if (child == null)
      {
         return association;
      }
      synchronized (this)
      {
         ((BaseCorrelatorDataImpl) child).operationCounter = ++operationCounter;
      }
      association.setParent(stack.top());
      association.setChild(child);
      if (handler != null)
      {
         handler.handleExit(association);
      }
      return association;
   }
}
