// Stand-in for the correlation library's ITransport (not served by any registry).
package org.eclipse.hyades.collection.correlation;

/**
 * Carries correlator streams made by TransportMediator over a protocol.
 */
public interface ITransport
{
   public void initialize();

   public void sendRequest(byte[] buffer, int offset, int length);

   public byte[] receiveRequest();

   public void sendReply(byte[] buffer, int offset, int length);

   public byte[] receiveReply();
}
