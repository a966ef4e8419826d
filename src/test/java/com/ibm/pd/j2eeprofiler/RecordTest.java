/*
 * Checks the exact text and the print-once rule of trace records without real output: the logger
 * is an SDRTLogger subclass whose write appends each message to the written list, so assertions
 * compare whole strings in order. It also checks that record ids stay distinct when records are
 * created on two threads at once.
 */
package com.ibm.pd.j2eeprofiler;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * How trace records are written.
 */
public class RecordTest
{
   private List<String> written = new ArrayList<>();

   private SDRTLogger logger = new SDRTLogger()
   {
      public void write(String msg)
      {
         written.add(msg);
      }
   };

   @Test
   public void recordPrintsOnceAfterItsClassDefinition()
   {
      ClassRecord cls = new ClassRecord(logger, "shop.Cart");
      MethodRecord method = new MethodRecord(logger, "doGet", cls);
      // The method record prints its class definition first, as a methodDef refers to its class
      // through classIdRef; the second method.print and the later cls.print add nothing because
      // each record prints at most once.
      method.print();
      method.print();
      cls.print();
      assertEquals(Arrays.asList(cls.toString(), method.toString()), written);
   }

   @Test
   public void defaultAttributesAreLeftOut()
   {
      ClassRecord cls = new ClassRecord(logger, "shop.Cart");
      MethodRecord method = new MethodRecord(logger, "doGet", cls);
      ObjRecord obj = new ObjRecord(logger, 9, 5, "1.000", cls, 0);
      ThreadRecord thread = new ThreadRecord(logger, "main", 0, "main", "unknown", null, "1.000");
      // The expected entry keeps an empty time and a zero ticket and sequenceCounter, so only some
      // attributes are dropped at their default values, not all of them.
      MethodAccessRecord entry = new MethodAccessRecord(logger, MethodAccessRecord.METHOD_ENTRY, thread, method, null, 1);
      assertEquals("<classDef classId=\"" + cls.getId() + "\" name=\"shop.Cart\"/>", cls.toString());
      assertEquals("<methodDef name=\"doGet\" classIdRef=\"" + cls.getId() + "\" methodId=\"" + method.getId() + "\"/>",
         method.toString());
      assertEquals("<objAlloc threadIdRef=\"9\" time=\"1.000\" isArray=\"0\" objId=\"" + obj.getId() + "\" classIdRef=\""
         + cls.getId() + "\"/>", obj.toString());
      assertEquals("<threadStart time=\"1.000\" groupName=\"main\" parentName=\"unknown\" threadName=\"main\" />",
         thread.toString());
      assertEquals("<methodEntry threadIdRef=\"0\" time=\"\" methodIdRef=\"" + method.getId() + "\" classIdRef=\""
         + cls.getId() + "\" ticket=\"0\" sequenceCounter=\"0\" stackDepth=\"1\"/>", entry.toString());
   }

   @Test
   public void recordsMadeOnTwoThreadsAtOnceGetDistinctIds() throws Exception
   {
      // With 300000 records per thread the two threads overlap for long stretches; any id handed
      // out twice shrinks the set below 600000.
      long[][] ids = new long[2][300000];
      Thread[] threads = new Thread[2];
      for (int t = 0; t < 2; t++)
      {
         long[] made = ids[t];
         threads[t] = new Thread(() -> {
            for (int i = 0; i < made.length; i++)
               made[i] = new ClassRecord(logger, "shop.Cart").getId();
         });
         threads[t].start();
      }
      Set<Long> distinct = new HashSet<>();
      for (int t = 0; t < 2; t++)
      {
         threads[t].join();
         for (long id : ids[t])
            distinct.add(id);
      }
      assertEquals(600000, distinct.size());
   }
}
