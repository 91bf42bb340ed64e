// Stand-in for Tencent GDT ad SDK's com.qq.e.ads.nativ.ADSize (-1 full width, -2 auto height).
package com.qq.e.ads.nativ;

public final class ADSize {
    public ADSize(int width, int height) {
    }
}
