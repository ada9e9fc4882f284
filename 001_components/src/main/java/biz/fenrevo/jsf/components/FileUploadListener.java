/*
 * Callback that FileUploadEvent calls through processUploadFiles.
 */
package biz.fenrevo.jsf.components;

import javax.faces.event.FacesListener;

public interface FileUploadListener extends FacesListener {
    void processUploadFiles(FileUploadEvent event);
}
