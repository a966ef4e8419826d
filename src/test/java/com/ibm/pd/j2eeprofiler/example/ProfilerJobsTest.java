/*
 * Drives the profiler end to end through Example's containers: each test enables the profiler,
 * starts the service so its collaborators register with fresh web and EJB containers, then
 * dispatches servlet requests while capture swaps System.out to collect the records. The records
 * are read back as text: lines picks records by tag, attr pulls one attribute, and shape reduces
 * output to tag names plus definition names for comparing whole sequences. The logger is a shared
 * singleton, so startServer ends the previous monitoring session before each test, and monitor
 * turns monitoring on inside capture so the header records are caught.
 */
package com.ibm.pd.j2eeprofiler.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.pd.j2eeprofiler.EjbCollaborator;
import com.ibm.pd.j2eeprofiler.HttpCollaborator;
import com.ibm.pd.j2eeprofiler.J2EECorrelator;
import com.ibm.pd.j2eeprofiler.J2EEProfiler;
import com.ibm.pd.j2eeprofiler.J2EETransport;
import com.ibm.pd.j2eeprofiler.SDRTLogger;
import com.ibm.pd.j2eeprofiler.example.Example.EjbContainer;
import com.ibm.pd.j2eeprofiler.example.Example.OrderServlet;
import com.ibm.pd.j2eeprofiler.example.Example.WebContainer;
import com.ibm.ws.webcontainer.metadata.WebComponentMetaData;

import org.junit.Before;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.IOP.ServiceContext;
import org.omg.PortableInterceptor.ClientRequestInfo;

/**
 * The profiler's jobs, run through the example's server, containers and ORB; the records are read
 * from what the agent controller stand-in writes to standard output.
 */
public class ProfilerJobsTest
{
   /**
    * Both containers take these names from getClass().getName(), so they match the names in the
    * records by default.
    */
   private static final String SERVLET = OrderServlet.class.getName();
   private static final String BEAN = Example.PriceBean.class.getName();

   private SDRTLogger logger = SDRTLogger.getInstance();
   /**
    * JUnit makes a new instance per test, so each test gets empty containers and a fresh servlet.
    */
   private EjbContainer ejb = new EjbContainer();
   private WebContainer web = new WebContainer();
   private OrderServlet servlet = new OrderServlet();

   /**
    * Like Runnable but allowed to throw, so lambdas can call dispatch directly.
    */
   interface Action
   {
      void run() throws Exception;
   }

   @Before
   public void startServer() throws Exception
   {
      // Enabling must come before Example.start, because the service registers its collaborators
      // only when the profiler is enabled.
      J2EEProfiler.getInstance().enable();
      Example.start(ejb, web);
      servlet.ejb = ejb;
      // a new monitoring session, so each test sees its own definitions
      logger.monitorInactive();
   }

   /**
    * Redirects System.out to a buffer while the action runs and returns what was written; the
    * finally block restores the real stream even when the action throws.
    */
   private static String capture(Action action) throws Exception
   {
      PrintStream out = System.out;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // Autoflush keeps each record in the buffer, and UTF-8 on both ends decodes the text as it
      // was encoded.
      System.setOut(new PrintStream(bytes, true, "UTF-8"));
      try
      {
         action.run();
      }
      finally
      {
         System.setOut(out);
      }
      return bytes.toString("UTF-8");
   }

   /** Starts monitoring, then dispatches each request method to the servlet. */
   private String monitor(String... methods) throws Exception
   {
      return capture(() -> {
         // Turning monitoring on inside capture is what makes the node, processCreate, agentCreate
         // and traceStart header lines land in the returned text.
         logger.monitorActive();
         for (String method : methods)
            web.dispatch(servlet, method);
      });
   }

   /** Runs the action on a second thread and on this one at once. */
   private static void onTwoThreads(Action action) throws Exception
   {
      // A Throwable on the second thread cannot propagate by itself, so it is kept here and
      // rethrown after join as an AssertionError.
      Throwable[] failure = new Throwable[1];
      Thread other = new Thread(() -> {
         try
         {
            action.run();
         }
         catch (Throwable t)
         {
            failure[0] = t;
         }
      });
      other.start();
      // Running the action here as well, before joining, is what makes the two runs overlap.
      action.run();
      other.join();
      if (failure[0] != null)
         throw new AssertionError(failure[0]);
   }

   private static List<String> lines(String out, String tag)
   {
      List<String> found = new ArrayList<>();
      for (String line : out.split("\n"))
         if (line.startsWith("<" + tag))
            found.add(line);
      return found;
   }

   private static String attr(String line, String name)
   {
      // The leading space and the =" suffix make the match exact: classId matches neither
      // classIdRef nor a longer name ending in classId. A missing attribute fails the test instead
      // of returning null.
      Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(line);
      assertTrue(name + " in " + line, m.find());
      return m.group(1);
   }

   /** The record names, with the class or method name that definitions carry. */
   private static String shape(String out)
   {
      StringBuilder shape = new StringBuilder();
      for (String line : out.split("\n"))
      {
         // Yields the tag plus the last space-preceded name attribute: <classDef classId="3"
         // name="shop.Cart"/> becomes classDef shop.Cart, while threadStart stays bare because
         // groupName, parentName and threadName have no space right before name.
         Matcher m = Pattern.compile("^<(\\w+)(?:.* name=\"([^\"]*)\")?").matcher(line);
         if (m.find())
            shape.append(m.group(1)).append(m.group(2) == null ? "" : " " + m.group(2)).append('\n');
      }
      return shape.toString();
   }

   /**
    * The records of one traced GET: the thread, the servlet's definitions, allocation and entry,
    * then the bean's definitions, allocation and entry nested inside, with the bean's exit before
    * the servlet's.
    */
   private static final String GET_RECORDS = "threadStart\nclassDef " + SERVLET + "\nmethodDef doGet\nobjAlloc\nmethodEntry\n"
      + "classDef " + BEAN + "\nmethodDef getPrice\nobjAlloc\nmethodEntry\nmethodExit\nmethodExit\n";

   @Test
   public void serviceRegistersTheCollaboratorsOnlyWhenEnabled() throws Exception
   {
      EjbContainer ejb = new EjbContainer();
      WebContainer web = new WebContainer();
      // With the profiler disabled the service reports dormant and registers nothing with either
      // container.
      J2EEProfiler.getInstance().disable();
      assertEquals("dormant", Example.start(ejb, web).getState());
      assertTrue(ejb.collaborators.isEmpty() && web.collaborators.isEmpty());

      J2EEProfiler.getInstance().enable();
      // The same containers are reused, so their empty lists show that registration happens at
      // start-up and index 0 is the new collaborator.
      assertEquals("listeners registered", Example.start(ejb, web).getState());
      assertTrue(ejb.collaborators.get(0) instanceof EjbCollaborator);
      assertTrue(web.collaborators.get(0) instanceof HttpCollaborator);
   }

   @Test
   public void requestsAreTracedWithEachDefinitionOnce() throws Exception
   {
      String out = monitor("GET", "POST");
      // POST adds only what is new: a doPost definition and a second bean allocation, since each
      // order makes a new PriceBean; the thread, both classes, getPrice and the servlet's
      // allocation are not repeated.
      assertEquals("node\nprocessCreate\nagentCreate\ntraceStart\n" + GET_RECORDS
         + "methodDef doPost\nmethodEntry\nobjAlloc\nmethodEntry\nmethodExit\nmethodExit\n", shape(out));

      String classDef = lines(out, "classDef").get(0);
      List<String> methodDefs = lines(out, "methodDef");
      List<String> entries = lines(out, "methodEntry");
      assertEquals(attr(classDef, "classId"), attr(entries.get(0), "classIdRef"));
      assertEquals(attr(methodDefs.get(0), "methodId"), attr(entries.get(0), "methodIdRef"));
      // Index 2 is doPost among the definitions (doGet, getPrice, doPost) and the POST entry among
      // the entries (GET, bean, POST), so their ids must agree.
      assertEquals(attr(methodDefs.get(2), "methodId"), attr(entries.get(2), "methodIdRef"));
   }

   @Test
   public void beanCallsNestInTheRequestOnItsThread() throws Exception
   {
      String out = monitor("GET");
      List<String> calls = new ArrayList<>();
      for (String line : out.split("\n"))
         if (line.startsWith("<methodEntry") || line.startsWith("<methodExit"))
            calls.add(line);
      assertEquals(4, calls.size());
      // Records identify a thread by the hash code of its Thread object.
      String thread = String.valueOf(Thread.currentThread().hashCode());
      long sequence = -1;
      for (String call : calls)
      {
         assertEquals(thread, attr(call, "threadIdRef"));
         // Sequence counters strictly grow along one thread's records.
         assertTrue(Long.parseLong(attr(call, "sequenceCounter")) > sequence);
         sequence = Long.parseLong(attr(call, "sequenceCounter"));
      }
      // request entry, bean entry, bean exit, request exit
      assertEquals(attr(calls.get(0), "ticket"), attr(calls.get(3), "ticket"));
      assertEquals(attr(calls.get(1), "ticket"), attr(calls.get(2), "ticket"));
      // Entry and exit of one call share a ticket, while the nested bean call gets its own.
      assertNotEquals(attr(calls.get(0), "ticket"), attr(calls.get(1), "ticket"));
      assertEquals(attr(calls.get(0), "methodIdRef"), attr(calls.get(3), "methodIdRef"));
      // a parent in the same agent is local: no InvocationContext
      assertTrue(calls.get(1).endsWith("/>"));
   }

   @Test
   public void recordsWaitUntilMonitoringStartsAndDefinitionsComeAgainAfterARestart() throws Exception
   {
      // A request before monitoring starts writes nothing yet is not lost: turning monitoring on
      // emits the header followed by the whole GET.
      assertEquals("", capture(() -> web.dispatch(servlet, "GET")));
      String out = capture(logger::monitorActive);
      assertEquals("node\nprocessCreate\nagentCreate\ntraceStart\n" + GET_RECORDS, shape(out));

      String process = lines(out, "processCreate").get(0);
      // The header records link up: processCreate names the node, agentCreate names the process,
      // and the process id matches what the logger reports.
      assertEquals(attr(lines(out, "node").get(0), "nodeId"), attr(process, "nodeIdRef"));
      assertEquals(attr(process, "processId"), attr(lines(out, "agentCreate").get(0), "processIdRef"));
      assertEquals(logger.getProcessId(), attr(process, "processId"));

      // Ending the session and starting a new one repeats the header and every definition, so each
      // session's trace stands on its own.
      logger.monitorInactive();
      assertEquals("node\nprocessCreate\nagentCreate\ntraceStart\n" + GET_RECORDS, shape(monitor("GET")));
   }

   @Test(timeout = 120000)
   public void remoteBeanEntryNamesItsCaller() throws Exception
   {
      File ior = File.createTempFile("ior", ".txt");
      // A second JVM runs Example as the server with PD_DT_ENABLED=true on its command line; its
      // stderr goes to this console and its stdout is read below.
      Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-DPD_DT_ENABLED=true",
         "-cp", System.getProperty("java.class.path"), Example.class.getName(), "server", ior.getPath())
         .redirectError(ProcessBuilder.Redirect.INHERIT).start();
      ORB orb = null;
      try
      {
         BufferedReader serverOut = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
         // the server starts monitoring once its IOR is written
         while (!serverOut.readLine().startsWith("<traceStart"))
            ;
         // The client ORB is started through the same initializer as the server's, so
         // J2EETransport also sees the outgoing call.
         orb = Example.startOrb();
         servlet.remote = orb.string_to_object(new String(Files.readAllBytes(ior.toPath())).trim());
         // The first methodEntry in the client output is the servlet's doGet; the remote call is
         // made inside it, after the local bean call has exited.
         String request = lines(monitor("GET"), "methodEntry").get(0);

         String line;
         while (!(line = serverOut.readLine()).startsWith("<methodEntry"))
            ;
         // Unlike a local nested call, the server's bean entry is not self-closed: the next line
         // is an InvocationContext carrying the client's agent, process, and the thread, ticket
         // and sequence counter of the servlet entry.
         assertFalse(line.endsWith("/>"));
         String context = serverOut.readLine();
         assertTrue(context.startsWith("<InvocationContext"));
         assertEquals(logger.getAgentId(), attr(context, "agentIdRef"));
         assertEquals(logger.getProcessId(), attr(context, "processIdRef"));
         for (String name : new String[] {"threadIdRef", "ticket", "sequenceCounter"})
            assertEquals(attr(request, name), attr(context, name));
      }
      finally
      {
         // Cleanup sits in finally so a failed assertion still stops the server process, the
         // client ORB and removes the temporary IOR file.
         server.destroy();
         if (orb != null)
            orb.destroy();
         ior.delete();
      }
   }

   @Test
   public void implementationClassNamesAreNormalised() throws Exception
   {
      OrderServlet other = new OrderServlet();
      other.ejb = ejb;
      OrderServlet unnamed = new OrderServlet();
      unnamed.ejb = ejb;
      // Pre-filling the metadata takes the place of dispatch's default name for these three
      // servlets.
      web.metaData.put(servlet, (WebComponentMetaData) () -> "class shop.Cart");
      web.metaData.put(other, (WebComponentMetaData) () -> "shop.Cart");
      web.metaData.put(unnamed, (WebComponentMetaData) () -> null);
      String out = capture(() -> {
         logger.monitorActive();
         web.dispatch(servlet, "GET");
         web.dispatch(other, "GET");
         web.dispatch(unnamed, "GET");
      });
      List<String> classDefs = lines(out, "classDef");
      assertEquals(3, classDefs.size());
      // "class shop.Cart" and "shop.Cart" give one definition, so the prefix is stripped; a null
      // name becomes unknown.
      assertEquals("shop.Cart", attr(classDefs.get(0), "name"));
      assertEquals("unknown", attr(classDefs.get(2), "name"));
      // Entries run servlet, bean, other, bean, unnamed, so index 4 belongs to the unnamed servlet
      // and must point at the unknown class.
      assertEquals(attr(classDefs.get(2), "classId"), attr(lines(out, "methodEntry").get(4), "classIdRef"));
   }

   @Test
   public void requestsOnTwoThreadsAtOnceDefineEachClassOnce() throws Exception
   {
      List<OrderServlet> servlets = new ArrayList<>();
      // 5000 distinct class names give the two threads many chances to race on the first
      // definition of the same class.
      for (int i = 0; i < 5000; i++)
      {
         OrderServlet cart = new OrderServlet();
         cart.ejb = ejb;
         String name = "shop.Cart" + i;
         web.metaData.put(cart, (WebComponentMetaData) () -> name);
         servlets.add(cart);
      }
      String out = capture(() -> {
         logger.monitorActive();
         onTwoThreads(() -> {
            for (OrderServlet cart : servlets)
               web.dispatch(cart, "GET");
         });
      });
      // 5000 servlet classes plus the bean class, each defined once whichever thread reached it
      // first.
      assertEquals(5001, lines(out, "classDef").size());
   }

   @Test
   public void remoteCallsOnTwoThreadsAtOnceEachCarryTheirOwnCaller() throws Exception
   {
      J2EETransport transport = new J2EETransport();
      // Overriding order replaces the bean calls with direct calls to send_request, so only the
      // correlator the transport sends is checked.
      OrderServlet caller = new OrderServlet()
      {
         void order()
         {
            byte[][] sent = new byte[1][];
            ClientRequestInfo request = (ClientRequestInfo) Proxy.newProxyInstance(getClass().getClassLoader(),
               new Class[] {ClientRequestInfo.class}, (proxy, m, args) -> sent[0] = ((ServiceContext) args[0]).context_data);
            try
            {
               for (int i = 0; i < 50000; i++)
               {
                  transport.send_request(request);
                  J2EECorrelator correlator = new J2EECorrelator();
                  correlator.readBinary(sent[0], 4, sent[0].length);
                  // Each decoded correlator must name the thread that sent it, 50000 times on each
                  // of two threads at once.
                  assertEquals(Thread.currentThread().hashCode(), correlator.getThreadId());
               }
            }
            catch (Exception e)
            {
               throw new RuntimeException(e);
            }
         }
      };
      capture(() -> {
         logger.monitorActive();
         // Both threads dispatch the same servlet; an assertion failure inside order on the second
         // thread reaches the test through onTwoThreads.
         onTwoThreads(() -> web.dispatch(caller, "GET"));
      });
   }
}
