/*
 * Contract for a type-specific equality check that classes supply apart from Object.equals.
 */
package com.zalrito.SYLATO_Phone.model;

public interface Equatable {
    boolean customEquals(Object obj);
}
