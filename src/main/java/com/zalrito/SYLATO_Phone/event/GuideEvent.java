package com.zalrito.SYLATO_Phone.event;

/**
 * Posted by GuideTagManager; type 1234 says the guide's tags have been loaded.
 */
public class GuideEvent {
  public final int type;

  public GuideEvent(int type) {
    this.type = type;
  }
}
