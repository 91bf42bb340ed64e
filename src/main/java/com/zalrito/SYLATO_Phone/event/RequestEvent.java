/*
 * Groups an ApiResult with a url string and a tag string, all final and set together by the
 * constructor.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.network.ApiResult;

public class RequestEvent {
  public final ApiResult request;
  public final String url;
  public final String tag;

  public RequestEvent(ApiResult request, String url, String tag) {
    this.request = request;
    this.url = url;
    this.tag = tag;
  }
}
