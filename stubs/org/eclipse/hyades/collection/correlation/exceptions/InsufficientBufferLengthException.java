// Stand-in for the correlation library's InsufficientBufferLengthException (not served by any registry).
package org.eclipse.hyades.collection.correlation.exceptions;

/**
 * Thrown when correlator data does not fit in the buffer; the message gives the length needed.
 */
public class InsufficientBufferLengthException extends Exception
{
   public InsufficientBufferLengthException(int requiredLength)
   {
      super("buffer too short, " + requiredLength + " bytes needed");
   }
}
