// Stand-in for the correlation library's TransportMediator (not served by any registry).
package org.eclipse.hyades.collection.correlation;

import java.util.Comparator;
import java.util.IdentityHashMap;

import org.eclipse.hyades.collection.correlation.exceptions.InsufficientBufferLengthException;

/**
 * Turns the correlator on top of a key's stack into a stream for a transport, and a stream from
 * another JVM back into a correlator. A stream is the application id (4 bytes) followed by the
 * correlator's binary form; an empty stream carries nothing.
 */
public class TransportMediator
{
   /** Parents pushed by setRemoteDataStream, by the stack they were pushed on. */
   private static final IdentityHashMap remoteParents = new IdentityHashMap();

   /**
    * Client side of an outgoing call: streams the key's top correlator to transport.sendRequest.
    */
   public static void getDataStream(int applicationId, Comparator key, ITransport transport)
   {
      byte[] stream = toStream(applicationId, top(stack(applicationId, key)));
      transport.sendRequest(stream, 0, stream.length);
   }

   /**
    * Server side of an incoming call: pushes the correlator in the stream as the key's parent.
    */
   public static void setRemoteDataStream(Comparator key, byte[] buffer, int offset, int length)
   {
      BaseApplicationImpl application = applicationOf(buffer, offset, length);
      if (application != null)
      {
         ICorrelatorData parent = read(application, buffer, offset, length);
         application.pushParent(key, parent);
         synchronized (remoteParents)
         {
            remoteParents.put(application.findCorrelatorStack(key), parent);
         }
      }
   }

   /**
    * Server side of the reply: pops the parent that setRemoteDataStream pushed for the key and
    * streams it to transport.sendReply.
    */
   public static void getRemoteDataStream(int applicationId, Comparator key, ITransport transport)
   {
      ICorrelatorData parent = null;
      CorrelatorStack stack = stack(applicationId, key);
      if (stack != null)
      {
         synchronized (remoteParents)
         {
            parent = (ICorrelatorData) remoteParents.remove(stack);
         }
         if (parent != null && stack.top() == parent)
         {
            stack.pop();
         }
      }
      byte[] stream = toStream(applicationId, parent);
      transport.sendReply(stream, 0, stream.length);
   }

   /**
    * Client side of the reply: hands the correlator in the stream to the application's handler
    * (handleReply), with the key's top entry as child.
    */
   public static void setDataStream(Comparator key, byte[] buffer, int offset, int length)
   {
      BaseApplicationImpl application = applicationOf(buffer, offset, length);
      if (application != null && application.handler != null)
      {
         CorrelatorAssociation association = application.createCorrelatorAssociation();
         association.setParent(read(application, buffer, offset, length));
         association.setChild(top(application.findCorrelatorStack(key)));
         application.handler.handleReply(association);
      }
   }

   private static CorrelatorStack stack(int applicationId, Comparator key)
   {
      BaseApplicationImpl application = ServiceRegistry.getRegistry().getApplication(applicationId);
      return application == null ? null : application.findCorrelatorStack(key);
   }

   private static ICorrelatorData top(CorrelatorStack stack)
   {
      return stack == null ? null : stack.top();
   }

   private static byte[] toStream(int applicationId, ICorrelatorData data)
   {
      if (data == null)
      {
         return new byte[0];
      }
      byte[] buffer = new byte[256];
      while (true)
      {
         try
         {
            BaseCorrelatorDataImpl.convertIntegerToBytes(applicationId, buffer, 0);
            int end = data.writeBinary(buffer, 4, buffer.length);
            byte[] stream = new byte[end];
            System.arraycopy(buffer, 0, stream, 0, end);
            return stream;
         }
         catch (InsufficientBufferLengthException e)
         {
            buffer = new byte[buffer.length * 2];
         }
      }
   }

   private static BaseApplicationImpl applicationOf(byte[] buffer, int offset, int length)
   {
      if (length < 4)
      {
         return null;
      }
      int id = (int) BaseCorrelatorDataImpl.convertBytesToInteger(buffer, offset);
      return ServiceRegistry.getRegistry().getApplication(id);
   }

   private static ICorrelatorData read(BaseApplicationImpl application, byte[] buffer, int offset, int length)
   {
      BaseCorrelatorDataImpl data = application.instantiateCorrelator();
      try
      {
         data.readBinary(buffer, offset + 4, offset + length);
      }
      catch (InsufficientBufferLengthException e)
      {
         throw new IllegalArgumentException(e.getMessage());
      }
      return data;
   }
}
