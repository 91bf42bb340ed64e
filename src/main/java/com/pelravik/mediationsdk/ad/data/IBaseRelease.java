/*
 * One method, release, with no arguments and no result; each implementer decides what it frees.
 */
package com.pelravik.mediationsdk.ad.data;

/**
 * 可释放资源的对象
 */
public interface IBaseRelease {
    void release();
}
