/*
 * A server component that, when initialized and only if the profiler singleton reports itself
 * enabled, adds an EJB collaborator and a web-app collaborator to the container services and then
 * reports that through getState.
 */
package com.ibm.pd.j2eeprofiler;

import com.ibm.ws.exception.ComponentDisabledException;
import com.ibm.ws.exception.ConfigurationError;
import com.ibm.ws.exception.ConfigurationWarning;
import com.ibm.ws.runtime.component.ComponentImpl;
import com.ibm.ws.runtime.service.EJBContainer;
import com.ibm.ws.webcontainer.WebContainerService;

public class Service extends ComponentImpl
{
  /**
   * Changes only after both collaborators are added; any throwable in initialize is swallowed and
   * leaves this value as it was.
   */
  private String state = "dormant"; //$NON-NLS-1$
 
  public Service()
  {
	  super();
  }

  public String getName()
  {
	  return "ContextService"; //$NON-NLS-1$
  }
  
  public String getState()
  {
	  return state;
  }

  /**
   * Registers the ejb and http collaborators when the profiler is enabled.
   */
  public void initialize(Object obj) throws ConfigurationWarning, ConfigurationError, ComponentDisabledException
  {
	  // The superclass setup runs first, before any service is looked up.
	  super.initialize(obj);

	  try{

	  	if (J2EEProfiler.getInstance().isEnabled()){
	  		// ejb protocol support
            EJBContainer ejbContainer = (EJBContainer) getService(EJBContainer.class);
            ejbContainer.addCollaborator(new EjbCollaborator()); 
            // Each service is released right after its collaborator is added.
            releaseService(ejbContainer);
            
            // http protocol support
            WebContainerService webContainerService = (WebContainerService) getService(WebContainerService.class);
            webContainerService.addWebAppCollaborator(new HttpCollaborator());
            releaseService(webContainerService);
             
                        state = "listeners registered" ; //$NON-NLS-1$
	  	}
	  	
	  }catch(Throwable t){}
  } 

}
