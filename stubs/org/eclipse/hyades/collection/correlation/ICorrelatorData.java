// Stand-in for the correlation library's ICorrelatorData (not served by any registry).
package org.eclipse.hyades.collection.correlation;

import org.eclipse.hyades.collection.correlation.exceptions.InsufficientBufferLengthException;

/**
 * Data that identifies one call; it travels between JVMs in its binary form.
 */
public interface ICorrelatorData
{
   public int writeBinary(byte[] buffer, int position, int maxLength) throws InsufficientBufferLengthException;

   public int readBinary(byte[] buffer, int position, int length) throws InsufficientBufferLengthException;
}
