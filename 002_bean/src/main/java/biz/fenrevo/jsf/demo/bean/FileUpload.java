/*
 * Backs a demo upload page. The file list starts empty on first read unless a list has been set.
 * The upload listener prints the name of the first file in each event to standard output.
 */
package biz.fenrevo.jsf.demo.bean;

import biz.fenrevo.jsf.components.FileUploadEvent;
import biz.fenrevo.jsf.components.UploadedFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileUpload implements Serializable {

  private static final long serialVersionUID = 5353986318149684000L;

  private List<UploadedFile> uploadedFiles;

  /**
   * Reads only index 0, so an event carrying no files throws IndexOutOfBoundsException.
   */
  public void fileUploading(final FileUploadEvent event) {
    System.out.println(event.getUploadFiles().get(0).getName());
  }

  public List<UploadedFile> getUploadedFiles() {
    if (uploadedFiles == null) {
      uploadedFiles = new ArrayList<UploadedFile>();
    }
    return uploadedFiles;
  }

  public void setUploadedFiles(final List<UploadedFile> uploadedFiles) {
    this.uploadedFiles = uploadedFiles;
  }
}
