/*
 * Pairs a long timestamp with a list of files; both are private, read-only through getters, and
 * the list is returned as stored.
 */
package com.zalrito.SYLATO_Phone.event;

import java.io.File;
import java.util.List;

public class CacheSnapshot {
  private long timestamp;
  private List<File> files;

  public CacheSnapshot(long timestamp, List<File> files) {
    this.timestamp = timestamp;
    this.files = files;
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  public List<File> getFiles() {
    return this.files;
  }
}
