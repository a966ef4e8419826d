// Stand-in for the correlation library's IContextHandler (not served by any registry).
package org.eclipse.hyades.collection.correlation;

/**
 * Told of each association an application makes: entries and exits on a stack, and the
 * correlators that cross to and from another JVM.
 */
public interface IContextHandler
{
   public void handleEntry(CorrelatorAssociation ca);

   public void handleExit(CorrelatorAssociation ca);

   public void handleSend(CorrelatorAssociation ca);

   public void handleReceive(CorrelatorAssociation ca);

   public void handleReturn(CorrelatorAssociation ca);

   public void handleReply(CorrelatorAssociation ca);
}
