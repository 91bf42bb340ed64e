/*
 * Stateless network helpers. getConnectionSpeed maps the active connection to a ConnectionSpeed
 * whose timeoutMs callers can use as a timeout. resolveLocation pulls a redirect target out of
 * response headers. getContentType sorts a response into a ContentType by its Content-Type header.
 */
package com.zalrito.SYLATO_Phone.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * 网络相关的工具类
 */
public final class NetworkUtils {

  /**
   * 连接速度的枚举
   */
  public static enum ConnectionSpeed {
    /**
     * Slower links get longer timeouts. unknown uses the same 6000 ms as isGeneral.
     */
    isSlow(12000),//慢
    isGeneral(6000),//一般
    isHigh(3000),//快
    unknown(6000);//未知


    public int timeoutMs;

    ConnectionSpeed(int timeout){
      this.timeoutMs=timeout;
    }
  }

  /**
   * 根据网络获取连接速度枚举对象，用于处理超时时间
   *
   * @param context Context
   * @return 连接速度枚举对象
   */
  public static ConnectionSpeed getConnectionSpeed(@NonNull Context context){
    // A null context gives unknown, and so 6000 ms, despite the @NonNull annotation.
    if(context==null){
      return ConnectionSpeed.unknown;
    }
    ConnectionSpeed mConnectionSpeed = ConnectionSpeed.unknown;
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    if (info == null) return mConnectionSpeed;
    // Wi-Fi always counts as isHigh, whatever the link quality. Connection types other than Wi-Fi
    // and mobile, such as ethernet, stay unknown.
    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
      mConnectionSpeed = ConnectionSpeed.isHigh;
    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
      TelephonyManager telMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      int networkType = telMan.getNetworkType();
      // EDGE, GPRS, CDMA, 1xRTT and IDEN map to isSlow, the EVDO, HSPA-family, EHRPD and UMTS
      // types to isGeneral, and LTE to isHigh. Any type not listed, including newer ones, falls to
      // unknown.
      switch (networkType) {
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_CDMA:
          mConnectionSpeed = ConnectionSpeed.isSlow;
          break;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
          mConnectionSpeed = ConnectionSpeed.isGeneral;
          break;
        case TelephonyManager.NETWORK_TYPE_LTE:
          mConnectionSpeed = ConnectionSpeed.isHigh;
          break;
        default:
          mConnectionSpeed = ConnectionSpeed.unknown;
      }
    }
    return mConnectionSpeed;
  }


  public static String resolveLocation(Header[] headers, boolean previousIsHttps){
    String redirectLocation=null;
    for (Header header : headers) {
      if (TextUtils.equals(header.getName(), "Location") || TextUtils.equals(header.getName(), "location")) {
        redirectLocation = header.getValue();
        break;
      }
    }
    // 协议相对地址（以 // 开头）补全为与前一请求相同的协议
    if (!TextUtils.isEmpty(redirectLocation))
      if (!(redirectLocation.startsWith("https://") || redirectLocation.startsWith("http://"))) {
         if (redirectLocation.startsWith("//")) {
           redirectLocation = (previousIsHttps ? "https:" : "http:") + redirectLocation;
         }
      }
    return redirectLocation;
  }

  /**
   * 根据返回是response 的 header 判断返回的数据类型
   *
   * @param response response
   * @return ContentType
   */
  public static ContentType getContentType(HttpResponse response) {
    Header[] headers = response.getAllHeaders();
    if (headers == null) {
      return ContentType.isOther;
    }
    for (Header header : headers) {
      // The header name must match case-sensitively, and the whole value is compared, so
      // "image/png; charset=binary" falls to isOther.
      if ("Content-Type".equals(header.getName())) {
        return ContentType.fromMimeType(header.getValue());
      }
    }
    return ContentType.isOther;
  }

  /**
   * 返回数据类型
   */
  public static enum ContentType {
    isZip("application/zip","multipart/x-zip"),
    isImage("image/jpeg","image/png","image/webp"),
    isGzip("application/x-gzip","multipart/x-gzip"),
    /**
     * isOther is built with no arguments, so its mimeTypes list is empty and fromMimeType never
     * matches it directly.
     */
    isOther;
    List<String> mimeTypes;

    ContentType(String... mimeTypes) {
      this.mimeTypes = Arrays.asList(mimeTypes);
    }

    /**
     * Lists are checked in the order zip, image, gzip. A null or unlisted type gives isOther.
     */
    public static ContentType fromMimeType(String mimeType) {
      if (isZip.mimeTypes.contains(mimeType)) {
        return isZip;
      }
      if (isImage.mimeTypes.contains(mimeType)) {
        return isImage;
      }
      if (isGzip.mimeTypes.contains(mimeType)) {
        return isGzip;
      }
      return isOther;
    }
  }

}
