/*
 * An empty class with no fields, so its type alone is the signal.
 */
package com.zalrito.SYLATO_Phone.event;

public class SendArticleExposureStatisticsEvent {// 文章曝光统计
}
