/*
 * Adapts a commons-fileupload FileItem to the UploadedFile interface by passing every call
 * straight to the wrapped item. delete removes the item's stored content, which lives in a
 * temporary file rather than memory when isInMemory answers false.
 */
package biz.fenrevo.jsf.components;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.fileupload.FileItem;

/**
 * {@link UploadedFile} over a commons-fileupload {@link FileItem}.
 */
public class CommonsUploadFile implements UploadedFile {

  private static final long serialVersionUID = 1L;

  /**
   * Never null-checked, so a null given to the constructor surfaces only at the first method call.
   */
  private final FileItem fileItem;

  public CommonsUploadFile(final FileItem fileItem) {
    this.fileItem = fileItem;
  }

  @Override
  public void delete() {
    fileItem.delete();
  }

  @Override
  public String getContentType() {
    return fileItem.getContentType();
  }

  @Override
  public InputStream getInputStream() throws IOException {
    return fileItem.getInputStream();
  }

  @Override
  public String getName() {
    return fileItem.getName();
  }

  @Override
  public long getSize() {
    return fileItem.getSize();
  }

  @Override
  public boolean isInMemory() {
    return fileItem.isInMemory();
  }
}
