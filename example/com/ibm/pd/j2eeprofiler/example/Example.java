package com.ibm.pd.j2eeprofiler.example;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EnterpriseBean;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.ibm.CORBA.iiop.ExtendedORBInitInfo;
import com.ibm.pd.j2eeprofiler.J2EEProfiler;
import com.ibm.pd.j2eeprofiler.J2EETransport;
import com.ibm.pd.j2eeprofiler.SDRTLogger;
import com.ibm.pd.j2eeprofiler.Service;
import com.ibm.websphere.csi.AfterActivationCollaborator;
import com.ibm.websphere.csi.EJBMethodInfo;
import com.ibm.ws.runtime.service.EJBContainer;
import com.ibm.ws.webcontainer.WebContainerService;
import com.ibm.ws.webcontainer.metadata.WebComponentMetaData;
import com.ibm.ws.webcontainer.webapp.collaborator.WebAppInvocationCollaborator;

import org.omg.CORBA.LocalObject;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Request;
import org.omg.CORBA.ServerRequest;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ORBInitializer;
import org.omg.PortableServer.DynamicImplementation;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * Plays the hosts that the profiler plugs into: an application server with its web and EJB
 * containers, its ORB, and the agent controller that starts monitoring.
 *
 * <pre>
 * Example server IOR-FILE    serves a bean over IIOP and writes its IOR to the file
 * Example client [IOR-FILE]  dispatches a GET and a POST to a servlet that calls a local bean
 *                            and, with an IOR file, the remote bean
 * </pre>
 */
public class Example
{
   /** The EJB container: runs each bean call between its collaborators' preInvoke and postInvoke. */
   static class EjbContainer implements EJBContainer
   {
      ArrayList collaborators = new ArrayList();

      public void addCollaborator(AfterActivationCollaborator collaborator)
      {
         collaborators.add(collaborator);
      }

      /**
       * Each preInvoke runs in registration order and each postInvoke in reverse, so the first
       * collaborator wraps the others. No bean code runs in between. The key and cookies are
       * always null, and the signature is always "()V".
       */
      void call(EnterpriseBean bean, final String method) throws Exception
      {
         final String beanClass = bean.getClass().getName();
         EJBMethodInfo info = new EJBMethodInfo()
         {
            public String getBeanClassName() { return beanClass; }
            public String getMethodName() { return method; }
            public String getJDIMethodSignature() { return "()V"; }
         };
         // If a preInvoke throws, no postInvoke runs and the exception reaches the caller.
         for (int i = 0; i < collaborators.size(); i++)
            ((AfterActivationCollaborator) collaborators.get(i)).preInvoke(null, bean, info, null);
         for (int i = collaborators.size() - 1; i >= 0; i--)
            ((AfterActivationCollaborator) collaborators.get(i)).postInvoke(null, info, null, null);
      }
   }

   /** The web container: dispatches each request between its collaborators' preInvoke and postInvoke. */
   static class WebContainer implements WebContainerService
   {
      ArrayList collaborators = new ArrayList();
      /**
       * Holds one metadata per servlet instance, made on first dispatch from the servlet's class
       * name. A caller may put an entry first to choose the name, null included.
       */
      Map metaData = new HashMap();

      public void addWebAppCollaborator(WebAppInvocationCollaborator collaborator)
      {
         collaborators.add(collaborator);
      }

      void dispatch(final HttpServlet servlet, final String method) throws Exception
      {
         WebComponentMetaData wcd = (WebComponentMetaData) metaData.computeIfAbsent(servlet,
            s -> (WebComponentMetaData) () -> s.getClass().getName());
         // Only getMethod answers, with the given method name. Every other call returns null, so a
         // request method returning a primitive would throw a NullPointerException.
         HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(Example.class.getClassLoader(),
            new Class[] {HttpServletRequest.class},
            (proxy, m, args) -> m.getName().equals("getMethod") ? method : null);
         HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(Example.class.getClassLoader(),
            new Class[] {HttpServletResponse.class}, (proxy, m, args) -> null);
         for (int i = 0; i < collaborators.size(); i++)
            ((WebAppInvocationCollaborator) collaborators.get(i)).preInvoke(wcd, req, resp);
         // HttpServlet.service picks doGet or doPost from getMethod. If it throws, no postInvoke
         // runs.
         servlet.service(req, resp);
         for (int i = collaborators.size() - 1; i >= 0; i--)
            ((WebAppInvocationCollaborator) collaborators.get(i)).postInvoke(wcd, req, resp);
      }
   }

   /** The bean, local to the client and remote on the server. */
   public static class PriceBean implements EnterpriseBean
   {
   }

   /** The servlet: each request calls the local bean, then the remote one when there is one. */
   public static class OrderServlet extends HttpServlet
   {
      EjbContainer ejb;
      /**
       * Null means the servlet makes no remote call.
       */
      org.omg.CORBA.Object remote;

      protected void doGet(HttpServletRequest req, HttpServletResponse resp)
      {
         order();
      }

      protected void doPost(HttpServletRequest req, HttpServletResponse resp)
      {
         order();
      }

      void order()
      {
         try
         {
            ejb.call(new PriceBean(), "getPrice");
            if (remote != null)
            {
               // A DII request with no arguments. invoke is synchronous and waits for the server's
               // reply.
               Request request = remote._request("getPrice");
               request.invoke();
            }
         }
         catch (Exception e)
         {
            // Wrapped because doGet and doPost here declare no checked exceptions.
            throw new RuntimeException(e);
         }
      }
   }

   /** The server's bean over IIOP: a DSI servant that runs each call through the EJB container. */
   static class BeanServant extends DynamicImplementation
   {
      ORB orb;
      EjbContainer ejb;
      PriceBean bean = new PriceBean();

      public String[] _all_interfaces(POA poa, byte[] objectId)
      {
         return new String[] {"IDL:PriceBean:1.0"};
      }

      public void invoke(ServerRequest req)
      {
         // the server's request interceptors run inside arguments()
         req.arguments(orb.create_list(0));
         try
         {
            // The IIOP operation name becomes the bean method name, for example "getPrice".
            ejb.call(bean, req.operation());
         }
         catch (Exception e)
         {
            throw new RuntimeException(e);
         }
      }
   }

   /** The server ORB's start: creates J2EETransport and hands it the extended init info. */
   public static class Initializer extends LocalObject implements ORBInitializer
   {
      /**
       * The ORB builds this class by name from the property in startOrb, so it must stay public
       * with a no-argument constructor. Every ORB started, client or server, gets its own
       * transport.
       */
      private J2EETransport transport = new J2EETransport();

      public void pre_init(ORBInitInfo info)
      {
         transport.pre_init(new ExtendedORBInitInfo(info));
      }

      public void post_init(ORBInitInfo info)
      {
         transport.post_init(new ExtendedORBInitInfo(info));
      }
   }

   static ORB startOrb()
   {
      System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
      Properties properties = new Properties();
      // The IOR advertises the loopback address, so only a client on the same machine can reach
      // the server.
      properties.put("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
      // The ORB instantiates every class named after this standard prefix. The property's value is
      // ignored.
      properties.put("org.omg.PortableInterceptor.ORBInitializerClass." + Initializer.class.getName(), "");
      return ORB.init(new String[0], properties);
   }

   /** The agent controller, as when a user starts monitoring this agent. */
   static void startMonitoring()
   {
      // When the profiler is disabled this does nothing.
      if (J2EEProfiler.getInstance().isEnabled())
      {
         SDRTLogger.getInstance().monitorActive();
      }
   }

   /** The server's start-up: its services, then the profiler's component. */
   static Service start(EjbContainer ejb, WebContainer web) throws Exception
   {
      Map services = new HashMap();
      // Keyed by the service interface that the component looks up.
      services.put(EJBContainer.class, ejb);
      services.put(WebContainerService.class, web);
      Service service = new Service();
      service.initialize(services);
      return service;
   }

   public static void main(String[] args) throws Exception
   {
      // && binds tighter than ||: "client" is accepted with any count, "server" only with exactly
      // one file.
      if (args.length == 0 || !(args[0].equals("client") || args[0].equals("server") && args.length == 2))
      {
         System.err.println("usage: Example server IOR-FILE | client [IOR-FILE]");
         System.exit(2);
      }
      EjbContainer ejb = new EjbContainer();
      WebContainer web = new WebContainer();
      // Started before any dispatch, so the collaborators are registered for the first request.
      Service service = start(ejb, web);
      System.out.println(service.getName() + ": " + service.getState());

      if (args[0].equals("server"))
      {
         ORB orb = startOrb();
         POA rootPoa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
         rootPoa.the_POAManager().activate();
         BeanServant servant = new BeanServant();
         servant.orb = orb;
         servant.ejb = ejb;
         // Written after the POA manager is active. The default charset is used here and when the
         // client reads the file.
         Files.write(Paths.get(args[1]), orb.object_to_string(rootPoa.servant_to_reference(servant)).getBytes());
         // Monitoring starts only once the IOR is written, so a reader can wait for traceStart.
         startMonitoring();
         // Blocks until the ORB shuts down, so the server runs until killed.
         orb.run();
      }
      else
      {
         OrderServlet servlet = new OrderServlet();
         servlet.ejb = ejb;
         ORB orb = null;
         if (args.length > 1)
         {
            orb = startOrb();
            // trim drops a trailing newline if the file was edited.
            servlet.remote = orb.string_to_object(new String(Files.readAllBytes(Paths.get(args[1]))).trim());
         }
         // This request runs before monitoring starts. Its records are held and written when
         // monitoring begins.
         web.dispatch(servlet, "GET");
         startMonitoring();
         web.dispatch(servlet, "POST");
         if (orb != null)
         {
            orb.destroy();
         }
      }
   }
}
