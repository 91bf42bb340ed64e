// Stand-in for Tencent GDT ad SDK's com.qq.e.comm.pi.AdData (data bound to an express ad view).
package com.qq.e.comm.pi;

public interface AdData {
    String getTitle();

    String getDesc();

    int getAdPatternType();
}
