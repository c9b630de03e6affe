/*
 * Ties application startup and shutdown to the servlet container, calling LifecycleFacade startup
 * when the context initializes and shutdown when it is destroyed.
 */
package pl.draberix.hetman.view.web;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import pl.draberix.hetman.facade.LifecycleFacade;

public class LifecycleListener implements ServletContextListener
{

	@Override
	public void	contextInitialized(ServletContextEvent sce)
	{
		LifecycleFacade.getInstance().startup();
	}
	
	@Override
    public void contextDestroyed(ServletContextEvent sce) {
		LifecycleFacade.getInstance().shutdown();
    }

}
