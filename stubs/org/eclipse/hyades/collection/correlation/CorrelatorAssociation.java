// Stand-in for the correlation library's CorrelatorAssociation (not served by any registry).
package org.eclipse.hyades.collection.correlation;

/**
 * A parent and child pair of correlators, handed to an IContextHandler.
 */
public class CorrelatorAssociation
{
   private ICorrelatorData parent;
   private ICorrelatorData child;

   public ICorrelatorData getParent()
   {
      return parent;
   }

   public void setParent(ICorrelatorData parent)
   {
      this.parent = parent;
   }

   public ICorrelatorData getChild()
   {
      return child;
   }

   public void setChild(ICorrelatorData child)
   {
      this.child = child;
   }
}
