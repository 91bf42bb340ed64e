// Stand-in for Tencent Klevin ad SDK's com.tencent.klevin.ads.ad.NativeImage: one picture of a native ad.
package com.tencent.klevin.ads.ad;

public interface NativeImage {
    String getImageUrl();
}
