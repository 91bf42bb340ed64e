/*
 * Holds a loading flag fixed at construction and read through getLoading.
 */
package com.zalrito.SYLATO_Phone.event;

public class LoadingHolder {
  private boolean loading;

  public LoadingHolder(boolean loading) {
    this.loading = loading;
  }

  public boolean getLoading() {
    return this.loading;
  }
}
