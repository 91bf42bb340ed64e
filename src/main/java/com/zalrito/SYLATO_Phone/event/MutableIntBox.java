/*
 * Stores one int, given at construction, in a private non-final field.
 */
package com.zalrito.SYLATO_Phone.event;

/**
 * 一个 int 容器。
 */
public class MutableIntBox {
    private int value;

    public MutableIntBox(int value) {
        this.value = value;
    }
}
