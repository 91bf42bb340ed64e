// Stand-in for Tencent Klevin ad SDK's com.tencent.klevin.ads.ad.NativeAdRequest: what one ad request asks for.
package com.tencent.klevin.ads.ad;

public class NativeAdRequest {
    public static class Builder {
        public Builder setPosId(long posId) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public NativeAdRequest build() {
            return new NativeAdRequest();
        }
    }
}
