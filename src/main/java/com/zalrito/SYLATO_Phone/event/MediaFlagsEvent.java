/*
 * Holds public image and video flags; the constructor always overwrites their false initialisers.
 */
package com.zalrito.SYLATO_Phone.event;

public class MediaFlagsEvent {
  public boolean hasImage = false;
  public boolean hasVideo = false;

  public MediaFlagsEvent(boolean hasImage, boolean hasVideo) {
    this.hasImage = hasImage;
    this.hasVideo = hasVideo;
  }
}
