// Stand-in for Tencent GDT ad SDK's com.qq.e.ads.cfg.BrowserType.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Default, Inner, Sys
}
