/*
 * Packs media metadata into a query string on a media URL and reads it back. buildImageUrl and
 * buildVideoUrl fill a map, and appendParams writes it out as key=value pairs joined by "&".
 * parseParams splits such a string back into a map, with the base URL under "content_path".
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Map;

/**
 * Url编解码工具类
 */

public class UrlParams {
    //生成图片url参数
    public static String buildImageUrl(String url) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("filetype", "filetype_image");
        return appendParams(url, arrayMap);
    }

    //生成视频url参数
    public static String buildVideoUrl(String url, String isCompress, String compressPath, String fileMd5, String mediaId) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // Empty optional values are left out, so a plain video "v.mp4" becomes
        // "v.mp4?filetype=filetype_video".
        arrayMap.put("filetype", "filetype_video");
        if (!TextUtils.isEmpty(isCompress)) {
            arrayMap.put("video_compress_key", isCompress);
        }
        if (!TextUtils.isEmpty(compressPath)) {
            arrayMap.put("video_compresspath_key", compressPath);
        }
        if (!TextUtils.isEmpty(mediaId)) {
            arrayMap.put("video_mediaid_key", mediaId);
        }
        if (!TextUtils.isEmpty(fileMd5)) {
            arrayMap.put("video_uploadfilemd5_key", fileMd5);
        }
        return appendParams(url, arrayMap);
    }

    public static String appendParams(String url, ArrayMap<String, String> arrayMap) {
        StringBuffer sb = new StringBuffer(url);
        // The "?" is added whenever the map is non-empty, and isValid records whether any pair was
        // written so the trailing "&" is removed only then. If every entry has an empty key or
        // value, the result ends in a bare "?".
        if ((arrayMap != null) && (!arrayMap.isEmpty())) {
            sb.append("?");
            boolean isValid = false;
            for (Map.Entry<String, String> entry : arrayMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if ((!TextUtils.isEmpty(value)) && (!TextUtils.isEmpty(key))) {
                    isValid = true;
                    sb.append(key);
                    sb.append("=");
                    sb.append(value);
                    sb.append("&");
                }
            }
            if (isValid) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    public static ArrayMap<String, String> parseParams(String url) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        if (TextUtils.isEmpty(url)) {
            return arrayMap;
        }
        // Splits at the last "?"; a "?" at index 0 is not accepted, so "?a=b" is kept whole as
        // content_path.
        int index = url.lastIndexOf("?");
        if (index > 0) {
            arrayMap.put("content_path", url.substring(0, index));
            String paramStr = url.substring(index + 1);
            String[] params = paramStr.split("&");
            if ((params != null) && (params.length > 0)) {
                for (int i = 0; i < params.length; i++) {
                    String[] temp = params[i].split("=");
                    // Pairs without a value, such as "k=" or "k", are dropped, and for "a=b=c"
                    // only "b" is stored under "a".
                    if ((temp != null) && (temp.length > 1)) {
                        arrayMap.put(temp[0], temp[1]);
                    }
                }
            }
        } else {
            arrayMap.put("content_path", url);
        }
        return arrayMap;
    }
}
