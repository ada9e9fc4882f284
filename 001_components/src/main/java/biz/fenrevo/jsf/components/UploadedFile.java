package biz.fenrevo.jsf.components;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Interface for an uploaded file.
 */
public interface UploadedFile extends Serializable {

  /**
   * Deletes the underlying storage for a file, including deleting any associated temporary disk
   * file. Although this method is not guaranteed to be called explicitly, implementors should be
   * extremely careful to release resources associated with the file.
   */
  void delete();

  /**
   * Gets the content type of the file. Note that this is the content type passed by the browser,
   * and is not searched or verified in any way.
   *
   * @return The content type of the file.
   */
  String getContentType();

  /**
   * Gets this {@link UploadedFile} object as an {@link InputStream}.
   *
   * @return An input stream representing the uploaded file.
   */
  InputStream getInputStream() throws IOException;

  /**
   * Gets the name of the file, as provided by the browser.
   *
   * @return The name of the file, as provided by the browser.
   */
  String getName();

  /**
   * Gets the size of the file in bytes.
   *
   * @return The size of the file in bytes.
   */
  long getSize();

  /**
   * Gets an indication, true if the file is stored in memory, otherwise false.
   *
   * @return true if the file is stored in memory, otherwise false.
   */
  boolean isInMemory();

}
