/*
 * Handles file uploads, deletes and downloads directly in decode and writes the response itself.
 * An upload is recognized by a list of UploadedFile in a request attribute. The files are
 * broadcast as a FileUploadEvent, files whose result is not successful are dropped, the rest are
 * appended to the list bound to "value", and a JSON array describing them is returned. Delete and
 * download requests name a file by the decimal hashCode that createDefaultResult puts into the
 * URLs. Any other request falls through to the normal decode.
 */
package biz.fenrevo.jsf.components;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.application.ViewHandler;
import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.component.UINamingContainer;
import javax.faces.component.behavior.ClientBehavior;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.ClientBehaviorHolder;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.PartialViewContext;
import javax.faces.event.PhaseId;

public class FileUploadComponent extends UINamingContainer implements
        ClientBehaviorHolder {

    /**
     * Added as "=true" to the upload URL by getFileUploadURL; decode detects uploads through the
     * request attribute instead.
     */
    public final static String PARAM_FILE_UPLOAD =
            "biz.fenrevo.faces.fileupload";
    /**
     * Its value is the decimal hashCode of an UploadedFile, which getUploadedFileById matches
     * against.
     */
    public final static String PARAM_FILE_UPLOAD_DOWNLOAD_ID =
            "biz.fenrevo.faces.fileupload.downloadId";
    public final static String PARAM_FILE_UPLOAD_DELETE_ID =
            "biz.fenrevo.faces.fileupload.deleteId";
    public final static String PARAM_SOURCE =
            "javax.faces.source";
    public final static String PARAM_AJAX =
            "javax.faces.partial.ajax";
    /**
     * Request attribute whose presence makes decode take the upload branch, ahead of the delete
     * and download parameters.
     */
    public final static String REQUEST_ATTR_UPLOADFILE_LIST =
            "biz.fenrevo.jsf.components.UploadFile.list";
    
    /**
     * Builds the download and delete URLs for one file as partial requests that execute and name
     * this component as source. For action URL /app/page.xhtml and client id f:up, the download
     * URL is
     * /app/page.xhtml?javax.faces.partial.execute=f:up&javax.faces.source=f:up&biz.fenrevo.faces.fileupload.downloadId=<hashCode>.
     */
    public ResultOfUploadedFile createDefaultResult(FacesContext context,
            ViewHandler viewHandler, String viewId, UploadedFile uf) {
        String downloadURL = viewHandler.getActionURL(context, viewId);
        // Starts the query with '?' unless the action URL already has one, in which case it
        // appends with '&'.
        char paramSeparator = '?';
        if (downloadURL.indexOf('?') >= 0) {
            paramSeparator = '&';
        }
        // The component must sit inside a form; findForm returns null otherwise and getClientId
        // then fails.
        UIForm form = findForm();
        String formClientId = form.getClientId();
        downloadURL = downloadURL + paramSeparator + PartialViewContext.PARTIAL_EXECUTE_PARAM_NAME + "="
                + getClientId() + '&' + PARAM_SOURCE + "=" + getClientId() + '&'
                + PARAM_FILE_UPLOAD_DOWNLOAD_ID + "=" + uf.hashCode();
        downloadURL = context.getExternalContext().encodePartialActionURL(downloadURL);

        String deleteURL = viewHandler.getActionURL(context, viewId);
        paramSeparator = '?';
        if (deleteURL.indexOf('?') >= 0) {
            paramSeparator = '&';
        }
        // Only the delete URL carries formClientId=formClientId, the request parameter by which
        // the enclosing form is decoded as submitted.
        deleteURL = deleteURL + paramSeparator
                + formClientId + "=" + formClientId + "&" + PartialViewContext.PARTIAL_EXECUTE_PARAM_NAME
                + "=" + getClientId() + '&' + PARAM_SOURCE + "=" + getClientId()
                + '&' + PARAM_FILE_UPLOAD_DELETE_ID + "=" + uf.hashCode();
        deleteURL =
                context.getExternalContext().encodePartialActionURL(deleteURL);

        String name = uf.getName();
        long size = uf.getSize();
        // No thumbnail is produced, so thumbnail_url is written as an empty string.
        String thumbnailURL = "";
        return new ResultOfUploadedFile(name, size, downloadURL,
                thumbnailURL, deleteURL);
    }

    /**
     * Gives one default result for each uploaded file, keyed by that file.
     */
    public Map<UploadedFile, ResultOfUploadedFile> createDefaultResults(
            FacesContext context, ViewHandler viewHandler, String viewId,
            List<UploadedFile> uploadedFiles) {
        Map<UploadedFile, ResultOfUploadedFile> results =
                new HashMap<UploadedFile, ResultOfUploadedFile>();
        for (UploadedFile uf : uploadedFiles) {
            results
                    .put(uf, createDefaultResult(context, viewHandler, viewId, uf));
        }
        return results;
    }

    /**
     * The branches are checked in a fixed order: upload attribute, then delete id, then download
     * id. Only the final else calls super.decode.
     */
    @Override
    public void decode(final FacesContext context) {
        ExternalContext ec = context.getExternalContext();
        ViewHandler viewHandler = context.getApplication().getViewHandler();
        String viewId = context.getViewRoot().getViewId();
        Object uploadFileList = ec.getRequestMap().get(
                FileUploadComponent.REQUEST_ATTR_UPLOADFILE_LIST);
        Map<String, String> requestParameterMap =
                ec.getRequestParameterMap();
        String deleteFileId =
                requestParameterMap
                        .get(FileUploadComponent.PARAM_FILE_UPLOAD_DELETE_ID);
        String downloadFileId =
                requestParameterMap
                        .get(FileUploadComponent.PARAM_FILE_UPLOAD_DOWNLOAD_ID);
        if (uploadFileList != null) /* upload */{
            @SuppressWarnings("unchecked")
            List<UploadedFile> uploadFiles =
                    (List<UploadedFile>) uploadFileList;
            // An empty upload list writes nothing, leaves the response open and skips
            // super.decode.
            if (uploadFiles.size() > 0) {

                // The listener gets a read-only view of the list, but the same results map, so it
                // can replace or change results.
                FileUploadEvent fileUploadEvent =
                        new FileUploadEvent(this, Collections
                                .unmodifiableList(uploadFiles),
                                createDefaultResults(context, viewHandler, viewId,
                                        uploadFiles));

                // The phase is set on the event, but the event is broadcast directly below rather
                // than queued, so listeners run during this decode.
                fileUploadEvent.setPhaseId(PhaseId.APPLY_REQUEST_VALUES);

                final MethodExpression method =
                        (MethodExpression) getAttributes().get(
                                "fileUploadListener");
                if (method != null) {
                    // A listener is added to this component on every upload request that has a
                    // "fileUploadListener". It removes itself once called, so it is not kept in
                    // the component's state for later requests.
                    addFacesListener(new FileUploadListener() {
                        @Override
                        public void processUploadFiles(
                                final FileUploadEvent event) {
                            removeFacesListener(this);
                            ELContext elContext = context.getELContext();

                            method.invoke(elContext, new Object[] { event });
                        }

                    });
                }

                // Calls each FileUploadListener registered on this component, including the
                // one-shot listener added above.
                broadcast(fileUploadEvent);

                Map<UploadedFile, ResultOfUploadedFile> results =
                        fileUploadEvent.getUploadFileResults();
                // Removes files from the request list, not from the map, so the loop over the
                // results map is unaffected.
                for (Map.Entry<UploadedFile, ResultOfUploadedFile> result : results
                        .entrySet()) {
                    if (!result.getValue().isSuccessful()) {
                        uploadFiles.remove(result.getKey());
                    }
                }

                // getUploadedFiles creates and binds a list if "value" is null. The kept files
                // become the files that later delete and download requests can find.
                List<UploadedFile> uploadedFiles = getUploadedFiles();
                uploadedFiles.addAll(uploadFiles);

                Writer writer = null;
                try {
                    writer = ec.getResponseOutputWriter();
                    writer.write("[");
                    // Writes, for example,
                    // [{"name":"a.txt","size":"12","url":"...","thumbnail_url":"","delete_url":"...","delete_type":"DELETE"}].
                    // The size is written as a string.
                    for (UploadedFile uf : uploadFiles) {
                        ResultOfUploadedFile rouf = results.get(uf);
                        // The first element is found by identity with get(0), and every later
                        // element is prefixed with a comma.
                        writer.write(uf == uploadFiles.get(0) ? "{\"name\":\"" : ",{\"name\":\"");
                        // escape backslashes and quotes so the file name stays inside the JSON string
                        writer.write(rouf.getName().replace("\\", "\\\\").replace("\"", "\\\""));
                        writer.write("\",\"size\":\"");
                        writer.write(String.valueOf(rouf.getSize()));
                        writer.write("\",\"url\":\"");
                        writer.write(rouf.getDownloadURL());
                        writer.write("\",\"thumbnail_url\":\"");
                        writer.write(rouf.getThumbnailURL());
                        writer.write("\",\"delete_url\":\"");
                        writer.write(rouf.getDeleteURL());
                        writer.write("\",\"delete_type\":\"DELETE\"}");
                    }
                    writer.write("]");
                    // Marks the response complete so no view is rendered after the JSON.
                    context.responseComplete();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    context.responseComplete();
                }
            }
        } else if (deleteFileId != null) {
            // An unknown id writes nothing and leaves the request to the rest of the lifecycle.
            UploadedFile uf = getUploadedFileById(deleteFileId);
            if (uf != null) {
                uf.delete();
                List<UploadedFile> uploadedFiles = getUploadedFiles();
                uploadedFiles.remove(uf);
                try {
                    Writer writer = ec.getResponseOutputWriter();
                    // The response body is the deleted file's id echoed back.
                    writer.write(deleteFileId);
                    context.responseComplete();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    context.responseComplete();
                }
            }
        } else if (downloadFileId != null) {
            // Streams the stored file's bytes with its content type; an unknown id does nothing
            // here.
            UploadedFile uf = getUploadedFileById(downloadFileId);
            if (uf != null) {
                InputStream is = null;
                OutputStream out = null;
                try {
                    is = uf.getInputStream();
                    out = ec.getResponseOutputStream();
                    ec.setResponseContentType(uf.getContentType());
                    // Copies in chunks of up to 32767 bytes until read returns -1.
                    byte[] buffer = new byte[32767];
                    int read;
                    for (read = is.read(buffer); read >= 0; read =
                            is.read(buffer)) {
                        out.write(buffer, 0, read);
                    }
                    // Reached only after a complete copy.
                    context.responseComplete();
                } catch (IOException e) {
                    e.printStackTrace();
                    // No view is rendered after the bytes already sent.
                    context.responseComplete();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            super.decode(context);
        }
    }

    /**
     * Walks up from the parent and returns the nearest UIForm ancestor, or null if none exists.
     */
    protected UIForm findForm() {
        UIForm uiForm = null;
        UIComponent currentComponent = getParent();
        while (uiForm == null && currentComponent != null) {
            if (currentComponent instanceof UIForm) {
                uiForm = (UIForm) currentComponent;
            } else {
                currentComponent = currentComponent.getParent();
            }
        }
        return uiForm;
    }

    /**
     * Returns the script of the first client behavior attached to "done", or "" when none is
     * attached or its script is null. Later behaviors are ignored.
     */
    public String getDoneBehaviorScript() {
        FacesContext fc = FacesContext.getCurrentInstance();
        ClientBehaviorContext cbcontext =
                ClientBehaviorContext.createClientBehaviorContext(fc, this,
                        "done", getClientId(fc), null);
        Map<String, List<ClientBehavior>> behaviorMap =
                getClientBehaviors();
        List<ClientBehavior> behaviors = behaviorMap.get("done");
        if (behaviors != null && behaviors.size() > 0) {
            String script = behaviors.get(0).getScript(cbcontext);
            if (script != null) {
                return script;
            }
        }
        return "";
    }

    /**
     * "done" is the only event name this component offers for client behaviors.
     */
    @Override
    public Collection<String> getEventNames() {
        return Arrays.asList("done");
    }

    @Override
    public String getFamily() {
        return UINamingContainer.COMPONENT_FAMILY;
    }

    /**
     * Gives e.g.
     * /app/page.xhtml?javax.faces.partial.execute=f:up&javax.faces.source=f:up&biz.fenrevo.faces.fileupload=true,
     * passed through encodePartialActionURL.
     */
    public String getFileUploadURL() {
        FacesContext fc = FacesContext.getCurrentInstance();
        String viewId =
                fc.getViewRoot().getViewId();
        String actionURL =
                fc.getApplication().getViewHandler().getActionURL(fc, viewId);
        char paramSeparator = '?';
        if (actionURL.indexOf('?') >= 0) {
            paramSeparator = '&';
        }
        // The client ids here are used unencoded in the query string.
        actionURL =
                actionURL + paramSeparator + PartialViewContext.PARTIAL_EXECUTE_PARAM_NAME + "=" + getClientId() + '&'
                        + PARAM_SOURCE + "=" + getClientId() + '&'
                        + PARAM_FILE_UPLOAD + "=true";
        actionURL =
                fc.getExternalContext().encodePartialActionURL(actionURL);
        return actionURL;
    }

    /**
     * Linear search that stops at the first match. If two files share a hashCode, for example
     * "12345", the earlier one in the list is returned.
     */
    public UploadedFile getUploadedFileById(String uploadedFileId) {
        UploadedFile result = null;
        List<UploadedFile> uploadedFiles = getUploadedFiles();
        Iterator<UploadedFile> it = uploadedFiles.iterator();
        while (it.hasNext() && result == null) {
            UploadedFile uf = it.next();
            if (String.valueOf(uf.hashCode()).equals(uploadedFileId)) {
                result = uf;
            }
        }
        return result;
    }

    /**
     * Requires a "value" value expression. When it yields null, a new list is stored through it,
     * so later additions reach the bound property.
     */
    public List<UploadedFile> getUploadedFiles() {
        ELContext elContext =
                FacesContext.getCurrentInstance().getELContext();
        ValueExpression uploadedFilesValueExpression =
                this.getValueExpression("value");
        @SuppressWarnings("unchecked")
        List<UploadedFile> uploadedFiles =
                (List<UploadedFile>) uploadedFilesValueExpression
                        .getValue(elContext);
        if (uploadedFiles == null) {
            uploadedFiles = new ArrayList<UploadedFile>();
            uploadedFilesValueExpression.setValue(elContext, uploadedFiles);
        }
        return uploadedFiles;
    }

    /**
     * Replaces the bound list as a whole through the same "value" expression.
     */
    public void setUploadedFiles(List<UploadedFile> uploadedFiles) {
        ELContext elContext =
                FacesContext.getCurrentInstance().getELContext();
        ValueExpression uploadedFilesValueExpression =
                this.getValueExpression("value");

        uploadedFilesValueExpression.setValue(elContext, uploadedFiles);
    }

}
