/*
 * Adapts a JSF ExternalContext to the commons-fileupload RequestContext so FileUpload.parseRequest
 * can read the request body. Encoding, length and content type come straight from the external
 * context. The body stream comes from the servlet request or, for other request types, from a
 * getPortletInputStream method found by reflection.
 */
package biz.fenrevo.jsf.components.context;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.faces.context.ExternalContext;
import javax.servlet.ServletRequest;

import org.apache.commons.fileupload.RequestContext;

class JSFRequestContext implements RequestContext {

    private final ExternalContext externalContext;

    public JSFRequestContext(ExternalContext externalContext) {
        this.externalContext = externalContext;
    }

    public String getCharacterEncoding() {
        return externalContext.getRequestCharacterEncoding();
    }

    public int getContentLength() {
        return externalContext.getRequestContentLength();
    }

    public String getContentType() {
        return externalContext.getRequestContentType();
    }

    public InputStream getInputStream() throws IOException {
        Object request = externalContext.getRequest();
        if (request instanceof ServletRequest) {
            return ((ServletRequest) request).getInputStream();
        }
        try {
            // Reflection keeps the portlet API out of this class's compile-time dependencies; the
            // method must be public and take no arguments.
            Method m = request.getClass().getMethod("getPortletInputStream");
            return (InputStream) m.invoke(request);
        } catch (SecurityException e) {
            // Security, lookup and access failures all become the same IOException, keeping the
            // original as its cause.
            throw new IOException(
                    "Cannot get inputStream from request. The context is neither servlet nor portlet 2.0",
                    e);
        } catch (NoSuchMethodException e) {
            throw new IOException(
                    "Cannot get inputStream from request. The context is neither servlet nor portlet 2.0",
                    e);
        } catch (IllegalArgumentException e) {
            throw new IOException(
                    "Cannot get inputStream from request. The context is neither servlet nor portlet 2.0",
                    e);
        } catch (IllegalAccessException e) {
            throw new IOException(
                    "Cannot get inputStream from request. The context is neither servlet nor portlet 2.0",
                    e);
        } catch (InvocationTargetException e) {
            // Here the portlet method itself threw, so its own exception, not the reflective
            // wrapper, becomes the cause.
            throw new IOException(
                    "Cannot get inputStream from request in portlet 2.0 environment.", e.getCause());
        }
    }

}
