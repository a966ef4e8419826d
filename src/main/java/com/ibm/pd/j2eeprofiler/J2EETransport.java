/*
 * Carries profiler correlation data across CORBA calls as a service context. When the profiler is
 * enabled, pre_init registers one instance as both client and server interceptor. On the client,
 * send_request asks TransportMediator for outgoing data and attaches the buffer field, and
 * receive_reply passes the reply's context back through setDataStream. The server side mirrors
 * this with receive_request and send_reply. The buffer, offset and length fields are shared by
 * every thread using the interceptor, so each access to them in the interceptor methods happens
 * under the instance lock; sendRequest and sendReply also store data into these fields.
 */
package com.ibm.pd.j2eeprofiler;

import com.ibm.CORBA.iiop.ExtendedORBInitInfo;

import org.eclipse.hyades.collection.correlation.ITransport;
import org.eclipse.hyades.collection.correlation.ServiceRegistry;
import org.eclipse.hyades.collection.correlation.TransportMediator;
import org.omg.IOP.ServiceContext;
import org.omg.PortableInterceptor.ClientRequestInfo;
import org.omg.PortableInterceptor.ClientRequestInterceptor;
import org.omg.PortableInterceptor.ForwardRequest;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ServerRequestInfo;
import org.omg.PortableInterceptor.ServerRequestInterceptor;

public class J2EETransport extends org.omg.CORBA.LocalObject implements org.omg.PortableInterceptor.ORBInitializer, ClientRequestInterceptor, ServerRequestInterceptor, ITransport {

	/**
	 * The same id is used to add and to look up the context on both sides, so client and server
	 * must agree on it.
	 */
	private static int IBM_J2EE_PROFILING_SERVICE_ID = 1229104775;
	
	private byte [] buffer;
	private int offset;
	private int length;

	private J2EEProfiler profiler;
	private static int slotId;
	
	public J2EETransport() {
		profiler = J2EEProfiler.getInstance();
		ServiceRegistry.getRegistry().registerApplication(profiler);
		// The initial 1024-byte buffer is replaced by received contexts or by sendRequest and
		// sendReply.
		buffer = new byte[1024];
	}
	
	public void pre_init(ORBInitInfo info) {
		if(J2EEProfiler.getInstance().isEnabled()) {
			// Registration failures are swallowed so ORB start-up continues without profiling,
			// including a ClassCastException when the ORBInitInfo is not the IBM extended type.
			try {
				((ExtendedORBInitInfo) info).add_server_request_interceptor(this, false);
				((ExtendedORBInitInfo) info).add_client_request_interceptor(this, false);
				slotId = info.allocate_slot_id();
			} catch(Throwable t) {
			}
		} 
	}
	
	public void post_init(ORBInitInfo info) {
	}

	public void send_request(ClientRequestInfo iri) throws ForwardRequest {
		J2EEComparator key;
		// The current thread's hash code is the key that ties this request to that thread's
		// correlation data in TransportMediator.
		key = new J2EEComparator(Thread.currentThread().hashCode());
		
		ServiceContext serviceContext;
		// The lock stops another thread from replacing buffer between getDataStream and building
		// the context from it.
		synchronized(this) {
			TransportMediator.getDataStream(profiler.getId(), key, this);
			serviceContext = new ServiceContext(IBM_J2EE_PROFILING_SERVICE_ID, buffer);
		}
		iri.add_request_service_context(serviceContext, false);
	}

	public void send_poll(ClientRequestInfo iri) {
	}

	public void receive_reply(ClientRequestInfo iri) {
		try {	
			J2EEComparator key;
			key= new J2EEComparator(Thread.currentThread().hashCode());

			synchronized(this) {
				// If the reply has no context with this id, the lookup throws; the catch below
				// only logs it, so the reply still completes.
				buffer = iri.get_reply_service_context(IBM_J2EE_PROFILING_SERVICE_ID).context_data;
				offset = 0;
				length = buffer.length;	
				TransportMediator.setDataStream(key, buffer, offset, length);
			}
		} catch(Exception ej2ee) {
			System.err.println("exception in receive reply");
			ej2ee.printStackTrace();
		}
	}
	
	public void receive_exception(ClientRequestInfo iri) throws ForwardRequest {
	}
	
	public void receive_other(ClientRequestInfo iri) throws ForwardRequest {
	}

	public String name() {
		return("com.ibm.pd.j2eeprofiler.J2EETransport");
	}

	public void destroy() {
	}
	
	public void receive_request_service_contexts(ServerRequestInfo iri) throws ForwardRequest {
	}
	
	public void receive_request(ServerRequestInfo iri) throws ForwardRequest {
		try {
			J2EEComparator key;
			key = new J2EEComparator(Thread.currentThread().hashCode());
			
			synchronized(this) {
				buffer = iri.get_request_service_context(IBM_J2EE_PROFILING_SERVICE_ID).context_data;
				offset = 0;
				length = buffer.length;	
				TransportMediator.setRemoteDataStream(key, buffer, offset, length);
			}
		} catch(Exception ej2ee) {
			System.err.println("exception in receive request");
			ej2ee.printStackTrace();
		}
	}

	public void send_reply(ServerRequestInfo iri) {
		J2EEComparator key;
		key = new J2EEComparator(Thread.currentThread().hashCode());
		
		synchronized(this) {
			TransportMediator.getRemoteDataStream(profiler.getId(), key, this);
			iri.add_reply_service_context(new ServiceContext(IBM_J2EE_PROFILING_SERVICE_ID, buffer), false);
		}
	}

	public void send_exception(ServerRequestInfo iri) throws ForwardRequest {
	}
	
	public void send_other(ServerRequestInfo iri) throws ForwardRequest {
	}
	
	public void initialize() {
	}

	public byte [] receiveReply() {
		return(null);
	}
	
	public void sendRequest(byte [] buffer, int offset, int length) {
		this.buffer = buffer;
		this.offset = offset;
		this.length = length;		
	}
	
	public byte [] receiveRequest() {
		return(null);
	}
	
	public void sendReply(byte [] buffer, int offset, int length) {
		this.buffer = buffer;
		this.offset = offset;
		this.length = length;		
	}
}
