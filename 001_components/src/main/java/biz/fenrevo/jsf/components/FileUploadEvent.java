/*
 * Carries the files of one upload, together with a map of per-file results, to FileUploadListener
 * instances. The map passed in is kept as is, so changes a listener makes to it are seen by the
 * code that broadcast the event.
 */
package biz.fenrevo.jsf.components;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

public class FileUploadEvent extends FacesEvent {
    private static final long serialVersionUID = 1L;

    private List<UploadedFile> uploadFiles;
    private Map<UploadedFile, ResultOfUploadedFile> uploadFileResults = new HashMap<UploadedFile, ResultOfUploadedFile>();

    public FileUploadEvent(UIComponent component,
            List<UploadedFile> uploadFiles,
            Map<UploadedFile, ResultOfUploadedFile> results) {
        super(component);
        this.uploadFiles = uploadFiles;
        // Replaces the empty map from the field initializer with the caller's map.
        uploadFileResults = results;
    }

    public Map<UploadedFile, ResultOfUploadedFile> getUploadFileResults() {
        return uploadFileResults;
    }

    public List<UploadedFile> getUploadFiles() {
        return uploadFiles;
    }

    /**
     * Only FileUploadListener instances are called. Null and other listener types are skipped.
     */
    @Override
    public boolean isAppropriateListener(FacesListener listener) {
        if (listener == null) {
            return false;
        }
        return (listener instanceof FileUploadListener);
    }

    @Override
    public void processListener(FacesListener listener) {
        ((FileUploadListener) listener).processUploadFiles(this);
    }

}
