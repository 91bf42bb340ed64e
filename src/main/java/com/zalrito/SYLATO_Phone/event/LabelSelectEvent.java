/*
 * Holds a label and enabled flag set by the constructor, and a selected flag that is false until
 * setSelected is called and read by getSelected.
 */
package com.zalrito.SYLATO_Phone.event;

public class LabelSelectEvent {
  private String label;
  private boolean enabled;
  private boolean selected;

  public LabelSelectEvent(boolean enabled, String label) {
    this.enabled = enabled;
    this.label = label;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean getSelected() {
    return this.selected;
  }
}
