package biz.fenrevo.jsf.components;

import java.io.Serializable;

/**
 * File metadata class.
 */

public class ResultOfUploadedFile implements Serializable {

  /**
   * Serial version UID.
   */
  private static final long serialVersionUID = 6961458742303961607L;

  /**
   * The result is Successful.
   */
  private boolean successful = true;

  /**
   * Name of the file.
   */
  private String name;

  /**
   * The size of the file in bytes.
   */
  private long size;

  /**
   * Download URL of the file.
   */
  private String downloadURL;

  /**
   * Thumbnail URL of the file.
   */
  private String thumbnailURL;

  /**
   * Delete URL of the file.
   */
  private String deleteURL;

  /**
   * Instantiates a new result of uploaded file.
   */
  protected ResultOfUploadedFile() {
  }

  /**
   * Instantiates a new result of uploaded file.
   *
   * @param name
   *          the name
   * @param size
   *          the size
   * @param downloadURL
   *          the downloadURL
   * @param thumbnailURL
   *          the thumbnailURL
   * @param deleteURL
   *          the deleteURL
   */
  public ResultOfUploadedFile(final String name, final long size, final String downloadURL,
      final String thumbnailURL, final String deleteURL) {
    this.name = name;
    this.size = size;
    this.downloadURL = downloadURL;
    this.thumbnailURL = thumbnailURL;
    this.deleteURL = deleteURL;
  }

  /**
   * Gets the delete url.
   *
   * @return the deleteURL
   */
  public String getDeleteURL() {
    return deleteURL;
  }

  /**
   * Gets the downloadURL.
   *
   * @return the downloadURL
   */
  public String getDownloadURL() {
    return downloadURL;
  }

  /**
   * Gets the name.
   *
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * Gets the size of the file in bytes.
   *
   * @return the size
   */
  public long getSize() {
    return size;
  }

  /**
   * Gets the thumbnail url.
   *
   * @return the thumbnailURL
   */
  public String getThumbnailURL() {
    return thumbnailURL;
  }

  /**
   * Checks if the result is successful.
   *
   * @return true, if the result is successful
   */
  public boolean isSuccessful() {
    return successful;
  }
}
