// Stand-in for the correlation library's BaseCorrelatorDataImpl (not served by any registry).
package org.eclipse.hyades.collection.correlation;

import org.eclipse.hyades.collection.correlation.exceptions.InsufficientBufferLengthException;

/**
 * Correlator data holding the application counter (one per call) and the operation counter
 * (rising with each entry and exit). Subclasses append their own fields after these.
 */
public class BaseCorrelatorDataImpl implements ICorrelatorData
{
   long applicationCounter;
   long operationCounter;

   public long getApplicationCounter()
   {
      return applicationCounter;
   }

   public long getOperationCounter()
   {
      return operationCounter;
   }

   public int writeBinary(byte[] buffer, int position, int maxLength) throws InsufficientBufferLengthException
   {
      if (position + 8 > maxLength)
      {
         throw new InsufficientBufferLengthException(position + 8);
      }
      convertIntegerToBytes(applicationCounter, buffer, position);
      convertIntegerToBytes(operationCounter, buffer, position + 4);
      return position + 8;
   }

   public int readBinary(byte[] buffer, int position, int length) throws InsufficientBufferLengthException
   {
      if (position + 8 > length)
      {
         throw new InsufficientBufferLengthException(position + 8);
      }
      applicationCounter = convertBytesToInteger(buffer, position);
      operationCounter = convertBytesToInteger(buffer, position + 4);
      return position + 8;
   }

   public StringBuffer writeXML(StringBuffer buffer)
   {
      return buffer.append(" applicationCounter=\"").append(applicationCounter)
         .append("\" operationCounter=\"").append(operationCounter).append('"');
   }

   /**
    * Reads the two attributes that writeXML appends, starting at position.
    *
    * @return the position after them
    */
   public int readXML(StringBuffer buffer, int position, int length)
   {
      String text = buffer.substring(position, position + length);
      int end = 0;
      String[] names = {"applicationCounter=\"", "operationCounter=\""};
      long[] values = new long[2];
      for (int i = 0; i < names.length; i++)
      {
         int start = text.indexOf(names[i], end) + names[i].length();
         end = text.indexOf('"', start);
         values[i] = Long.parseLong(text.substring(start, end));
         end++;
      }
      applicationCounter = values[0];
      operationCounter = values[1];
      return position + end;
   }

   /**
    * Writes the low 4 bytes of value, most significant first.
    */
   protected static void convertIntegerToBytes(long value, byte[] buffer, int position)
   {
      for (int i = 3; i >= 0; i--)
      {
         buffer[position + i] = (byte) value;
         value >>= 8;
      }
   }

   /**
    * Reads 4 bytes, most significant first, as an unsigned value; cast it to int for a signed one.
    */
   protected static long convertBytesToInteger(byte[] buffer, int position)
   {
      long value = 0;
      for (int i = 0; i < 4; i++)
      {
         value = (value << 8) | (buffer[position + i] & 0xff);
      }
      return value;
   }
}
