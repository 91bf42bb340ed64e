// Stand-in for Tencent Klevin ad SDK's com.tencent.klevin.KlevinConfig: the SDK's start settings.
package com.tencent.klevin;

public class KlevinConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder directDownloadNetworkType(int networkType) {
            return this;
        }

        public Builder debugMode(boolean debug) {
            return this;
        }

        public KlevinConfig build() {
            return new KlevinConfig();
        }
    }
}
