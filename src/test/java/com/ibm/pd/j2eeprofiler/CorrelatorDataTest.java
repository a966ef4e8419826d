/*
 * Round-trips the two correlation types through their binary form: writeBinary returns the offset
 * just past what it wrote, and readBinary, given that offset as its limit, must return the same
 * offset and give back the fields that were set.
 */
package com.ibm.pd.j2eeprofiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.eclipse.hyades.collection.correlation.exceptions.InsufficientBufferLengthException;
import org.junit.Test;

/**
 * The binary form that carries correlators between JVMs.
 */
public class CorrelatorDataTest
{
   @Test
   public void correlatorSurvivesWriteAndReadBinary() throws Exception
   {
      J2EECorrelator written = new J2EECorrelator();
      written.setAgentUuid("agent");
      written.setNodeUuid("node");
      written.setJvmUuid("jvm");
      written.setClassName("shop.Cart");
      written.setMethodName("doGet");
      written.setChildMethodName("getPrice");
      written.setInstanceId(-42);
      written.setThreadId(7);
      byte[] buffer = new byte[256];
      // Writing starts at offset 3, not 0, so both directions must honour the start offset; end is
      // an absolute index into buffer, not a length.
      int end = written.writeBinary(buffer, 3, buffer.length);

      J2EECorrelator read = new J2EECorrelator();
      assertEquals(end, read.readBinary(buffer, 3, end));
      assertEquals("agent", read.getAgentUuid());
      assertEquals("node", read.getNodeUuid());
      assertEquals("jvm", read.getJvmUuid());
      assertEquals("shop.Cart", read.getClassName());
      assertEquals("doGet", read.getMethodName());
      // No child class name was set, so the decoded value must be null rather than an empty
      // string.
      assertNull(read.getChildClassName());
      assertEquals("getPrice", read.getChildMethodName());
      // A negative instance id has to survive the encoding unchanged.
      assertEquals(-42, read.getInstanceId());
      assertEquals(7, read.getThreadId());
   }

   @Test
   public void contextDataSurvivesWriteAndReadBinary() throws Exception
   {
      J2EEContextData written = new J2EEContextData();
      written.setClassName("shop.Cart");
      byte[] buffer = new byte[64];
      int end = written.writeBinary(buffer, 0, buffer.length);

      J2EEContextData read = new J2EEContextData();
      // The reader starts with a method name that the written data never set; the assertNull below
      // shows readBinary does not keep such a stale value.
      read.setMethodName("stale");
      assertEquals(end, read.readBinary(buffer, 0, end));
      assertEquals("shop.Cart", read.getClassName());
      assertNull(read.getMethodName());
   }

   @Test(expected = InsufficientBufferLengthException.class)
   public void writeBinaryIntoTooSmallABufferThrows() throws Exception
   {
      J2EECorrelator correlator = new J2EECorrelator();
      correlator.setClassName("shop.Cart");
      // Twenty bytes are too few for a correlator carrying just a class name, and the only passing
      // outcome is InsufficientBufferLengthException.
      byte[] buffer = new byte[20];
      correlator.writeBinary(buffer, 0, buffer.length);
   }
}
