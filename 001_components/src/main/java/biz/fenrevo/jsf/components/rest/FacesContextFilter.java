/*
 * Servlet filter that builds a FacesContext for each request through the JSF factories and the
 * default lifecycle, so code further down the chain can reach it through
 * FacesContext.getCurrentInstance. It releases the context once the chain returns. init must run
 * first, because every build needs the saved servlet context.
 */
package biz.fenrevo.jsf.components.rest;

import java.io.IOException;

import javax.faces.FactoryFinder;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.lifecycle.LifecycleFactory;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Makes a {@link FacesContext} current for a JAX-RS request, so that {@link CaptchaRes} reaches
 * the session through it, and releases it after.
 */
public class FacesContextFilter implements Filter {

  private ServletContext servletContext;

  @Override
  public void init(FilterConfig filterConfig) {
    servletContext = filterConfig.getServletContext();
  }

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
      throws IOException, ServletException {
    // Factories are looked up on each request rather than cached, and creating the context through
    // the factory is what makes it current for this thread.
    FacesContextFactory factory =
        (FacesContextFactory) FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY);
    LifecycleFactory lifecycles =
        (LifecycleFactory) FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY);
    FacesContext context = factory.getFacesContext(servletContext, request, response,
        lifecycles.getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE));
    try {
      chain.doFilter(request, response);
    } finally {
      // Releasing in finally clears the thread's current context even when the chain throws, so a
      // pooled thread does not carry it into the next request.
      context.release();
    }
  }

  @Override
  public void destroy() {
  }
}
