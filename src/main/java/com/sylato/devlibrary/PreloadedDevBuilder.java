/*
 * Declares one native method that returns a string from native code.
 */
package com.sylato.devlibrary;

public class PreloadedDevBuilder {
    public native String getDev();
}
