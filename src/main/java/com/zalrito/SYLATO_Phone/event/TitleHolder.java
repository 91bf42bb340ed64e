/*
 * Holds a title string set in the constructor and read by getTitle.
 */
package com.zalrito.SYLATO_Phone.event;

public class TitleHolder {
  private String title;

  public TitleHolder(String title) {
    this.title = title;
  }

  public String getTitle() {
    return this.title;
  }
}
