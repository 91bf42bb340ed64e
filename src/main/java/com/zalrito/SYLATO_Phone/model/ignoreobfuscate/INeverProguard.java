package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

/**
 * 该类用于标识不能混淆的类
 */
public interface INeverProguard {
}
