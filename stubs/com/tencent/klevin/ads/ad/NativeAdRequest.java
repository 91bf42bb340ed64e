// Stand-in for Tencent Klevin ad SDK's com.tencent.klevin.ads.ad.NativeAdRequest: what one ad request asks for.
package com.tencent.klevin.ads.ad;

public class NativeAdRequest {
    private long posId;

    long getPosId() {
        return posId;
    }

    public static class Builder {
        private final NativeAdRequest request = new NativeAdRequest();

        public Builder setPosId(long posId) {
            request.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public NativeAdRequest build() {
            return request;
        }
    }
}
