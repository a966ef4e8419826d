// Stand-in for the server ORB's ExtendedORBInitInfo (the server's ORB extension is not had here):
// it wraps a real ORB's ORBInitInfo and hands every call on to it.
package com.ibm.CORBA.iiop;

import org.omg.CORBA.LocalObject;
import org.omg.IOP.CodecFactory;
import org.omg.PortableInterceptor.ClientRequestInterceptor;
import org.omg.PortableInterceptor.IORInterceptor;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.PolicyFactory;
import org.omg.PortableInterceptor.ServerRequestInterceptor;
import org.omg.PortableInterceptor.ORBInitInfoPackage.DuplicateName;
import org.omg.PortableInterceptor.ORBInitInfoPackage.InvalidName;

public class ExtendedORBInitInfo extends LocalObject implements ORBInitInfo
{
   private ORBInitInfo info;

   public ExtendedORBInitInfo(ORBInitInfo info)
   {
      this.info = info;
   }

   /**
    * The flag has no standard meaning and is ignored.
    */
   public void add_client_request_interceptor(ClientRequestInterceptor interceptor, boolean flag) throws DuplicateName
   {
      info.add_client_request_interceptor(interceptor);
   }

   public void add_server_request_interceptor(ServerRequestInterceptor interceptor, boolean flag) throws DuplicateName
   {
      info.add_server_request_interceptor(interceptor);
   }

   public String[] arguments()
   {
      return info.arguments();
   }

   public String orb_id()
   {
      return info.orb_id();
   }

   public CodecFactory codec_factory()
   {
      return info.codec_factory();
   }

   public void register_initial_reference(String id, org.omg.CORBA.Object obj) throws InvalidName
   {
      info.register_initial_reference(id, obj);
   }

   public org.omg.CORBA.Object resolve_initial_references(String id) throws InvalidName
   {
      return info.resolve_initial_references(id);
   }

   public void add_client_request_interceptor(ClientRequestInterceptor interceptor) throws DuplicateName
   {
      info.add_client_request_interceptor(interceptor);
   }

   public void add_server_request_interceptor(ServerRequestInterceptor interceptor) throws DuplicateName
   {
      info.add_server_request_interceptor(interceptor);
   }

   public void add_ior_interceptor(IORInterceptor interceptor) throws DuplicateName
   {
      info.add_ior_interceptor(interceptor);
   }

   public int allocate_slot_id()
   {
      return info.allocate_slot_id();
   }

   public void register_policy_factory(int type, PolicyFactory factory)
   {
      info.register_policy_factory(type, factory);
   }
}
