/*
 * Turns an API video type into a play source code; matching is exact and case-sensitive, so "MP4"
 * or a null type yields the web source.
 */
package com.zalrito.SYLATO_Phone.video;

/**
 * 接口返回的视频类型转成播放源类型：m3u8 为 1，mp4 为 2，其余为网页视频 {@link PlayVideoModel#SOURCE_WEB}。
 */
public class VideoTypeUtils {

    public static int parseType(String type) {
        if ("m3u8".equals(type)) {
            return 1;
        }
        if ("mp4".equals(type)) {
            return 2;
        }
        return PlayVideoModel.SOURCE_WEB;
    }
}
