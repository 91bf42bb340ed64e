/*
 * Three public fields that stay null or false until a caller assigns them.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;

public class SlideAdEvent {
  public SlideAdModel slideAd;
  public String title;
  public boolean shown;
}
