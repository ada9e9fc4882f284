/*
 * Wraps a JSF ExternalContext so that a multipart request's form fields read like ordinary request
 * parameters and its uploaded files reach upload components. The constructor parses the body once
 * through commons-fileupload, using a JSFRequestContext over this wrapper. The field maps it fills
 * are then merged into every parameter accessor, and file parts are published as a request
 * attribute. Resource lookup also falls back to .xhtml pages packaged on the classpath.
 */
package biz.fenrevo.jsf.components.context;

import biz.fenrevo.jsf.components.CommonsUploadFile;
import biz.fenrevo.jsf.components.FileUploadComponent;
import biz.fenrevo.jsf.components.UploadedFile;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.FacesException;
import javax.faces.context.ExternalContext;
import javax.faces.context.ExternalContextWrapper;
import javax.servlet.ServletContext;

import org.apache.commons.collections.IteratorUtils;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

public class EveritExternalContext extends ExternalContextWrapper {

    public static final String CLASSPATH_XHTML_EXTENSION = ".xhtml";

    public static final String CLASSPATH_XHTML_PACKAGE = "META-INF/pages";

    private ExternalContext wrapped;

    /**
     * Last value of each multipart form field, or null when the request is not multipart; null is
     * what switches the accessors back to plain delegation.
     */
    private Map<String, String> multipartParameterMap = null;

    /**
     * Every value of each multipart field in arrival order, e.g. fields x=1 then x=2 give x=[1,2]
     * here and x=2 in the single-value map.
     */
    private Map<String, String[]> multipartParameterValuesMap = null;

    public EveritExternalContext(ExternalContext wrapped) {
        this.wrapped = wrapped;
        // Runs after the field initializers, so the maps it assigns are not reset to null; a parse
        // failure surfaces as a FacesException from this constructor.
        parse();
    }

    @Override
    public Map<String, String> getRequestParameterMap() {
        if (multipartParameterMap != null) {
            // Multipart fields are put last, so they override same-named request parameters: a=1
            // in the query and a=2 in the body give a=2.
            Map<String, String> result = new HashMap<String, String>(super
                    .getRequestParameterMap());
            result.putAll(multipartParameterMap);
            return Collections.unmodifiableMap(result);
        } else {
            return wrapped.getRequestParameterMap();
        }
    }

    @Override
    public Iterator<String> getRequestParameterNames() {
        if (multipartParameterMap != null) {
            // A name present both in the request and in the multipart fields is returned twice.
            return IteratorUtils.chainedIterator(super
                    .getRequestParameterNames(), multipartParameterMap.keySet().iterator());
        } else {
            return wrapped.getRequestParameterNames();
        }
    }

    @Override
    public Map<String, String[]> getRequestParameterValuesMap() {
        if (multipartParameterMap != null) {
            // Normally already filled by parse; this branch derives one-element arrays from the
            // single-value map if it is not.
            if (multipartParameterValuesMap == null) {
                Map<String, String[]> tmpMultipartParameterValuesMap =
                        new HashMap<String, String[]>();
                for (Map.Entry<String, String> parameterEntry : multipartParameterMap.entrySet()) {
                    tmpMultipartParameterValuesMap.put(parameterEntry.getKey(),
                            new String[] { parameterEntry.getValue() });
                }
                multipartParameterValuesMap = tmpMultipartParameterValuesMap;
            }
            Map<String, String[]> result = new HashMap<String, String[]>(multipartParameterValuesMap);
            // Unlike the single-value map, the wrapped request's arrays win here over multipart
            // arrays of the same name.
            result.putAll(super.getRequestParameterValuesMap());
            return Collections.unmodifiableMap(result);
        } else {
            return super.getRequestParameterValuesMap();
        }
    }

    @Override
    public URL getResource(String path) throws MalformedURLException {
        URL resource = wrapped.getResource(path);
        // Only for a missing .xhtml; e.g. /page.xhtml is then looked up as
        // META-INF/pages/page.xhtml on a class loader.
        if (resource == null && path.endsWith(CLASSPATH_XHTML_EXTENSION)) {
            Object contextObj = wrapped.getContext();
            ClassLoader contextClassLoader = null;
            if (contextObj instanceof ServletContext) {
                ServletContext servletContext = (ServletContext) contextObj;
                // ServletContext.getClassLoader exists from Servlet 3 on, so older containers fall
                // through to the thread's context class loader.
                if (servletContext.getMajorVersion() >= 3) {
                    contextClassLoader = servletContext.getClassLoader();
                }
            }
            if (contextClassLoader == null) {
                contextClassLoader = Thread.currentThread().getContextClassLoader();
            }
            if (contextClassLoader != null) {
                resource = contextClassLoader
                        .getResource(CLASSPATH_XHTML_PACKAGE + path);
            }
        }
        return resource;
    }

    @Override
    public ExternalContext getWrapped() {
        return wrapped;
    }

    private void parse() {
        RequestContext ctx = new JSFRequestContext(this);
        if (FileUploadBase.isMultipartContent(ctx)) {
            DiskFileItemFactory fileItemFactory = new DiskFileItemFactory();
            // Fields without a charset of their own are read in the request's encoding, else in
            // UTF-8, the encoding of the Facelets page whose form sends them.
            fileItemFactory.setDefaultCharset(
                    ctx.getCharacterEncoding() != null ? ctx.getCharacterEncoding() : "UTF-8");
            FileUpload fileUpload = new FileUpload(fileItemFactory);
            List<UploadedFile> tmpUploadFiles = new ArrayList<UploadedFile>();
            try {
                List<FileItem> fileItems = fileUpload.parseRequest(ctx);
                Map<String, String> tmpMultipartParams = new HashMap<String, String>();
                Map<String, String[]> tmpMultipartValues = new HashMap<String, String[]>();
                for (FileItem fileItem : fileItems) {
                    if (fileItem.isFormField()) {
                        tmpMultipartParams.put(fileItem.getFieldName(), fileItem.getString());
                        // Every value of a field is kept, e.g. the options of a multiple select.
                        String[] values = tmpMultipartValues.get(fileItem.getFieldName());
                        // The first value gets a one-slot array; each later one is copied into an
                        // array one longer and written at the end.
                        values = values == null ? new String[1] : Arrays.copyOf(values, values.length + 1);
                        values[values.length - 1] = fileItem.getString();
                        tmpMultipartValues.put(fileItem.getFieldName(), values);
                    } else {
                        tmpUploadFiles.add(new CommonsUploadFile(fileItem));
                    }
                }
                // Assigned only after every item is read, so a failure partway leaves both maps
                // null.
                multipartParameterMap = tmpMultipartParams;
                multipartParameterValuesMap = tmpMultipartValues;
            } catch (FileUploadException e) {
                e.printStackTrace();
                throw new FacesException(e);
            }

            // The list is published only when the wrapped request's own parameters contain the
            // upload marker; otherwise the parsed file parts are dropped.
            if (wrapped.getRequestParameterMap().containsKey(FileUploadComponent.PARAM_FILE_UPLOAD)) {
                wrapped.getRequestMap().put(FileUploadComponent.REQUEST_ATTR_UPLOADFILE_LIST,
                        Collections.unmodifiableList(tmpUploadFiles));
            }
        }
    }

}
