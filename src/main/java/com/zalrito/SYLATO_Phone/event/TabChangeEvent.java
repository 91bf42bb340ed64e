/*
 * Holds a ChangeType chosen at construction plus optional text, null until setText is called; type
 * stays publicly writable.
 */
package com.zalrito.SYLATO_Phone.event;

public class TabChangeEvent {
  public enum ChangeType {
    isCityChanged,
    isIBSLocationChanged,
    isCategoryChanged,
    isUpdateTabTitle,
  }

  public ChangeType type;
  private String text;

  public TabChangeEvent(ChangeType type) {
    this.type = type;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return this.text;
  }
}
