/*
 * Holds one int, fixed at construction and read through the public final field.
 */
package com.zalrito.SYLATO_Phone.event;

/**
 * 不可变的 int 容器。
 */
public class ImmutableIntBoxB {
    public final int value;

    public ImmutableIntBoxB(int value) {
        this.value = value;
    }
}
