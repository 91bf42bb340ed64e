/*
 * Declares an empty class with no fields or methods in this package.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

public class SnsPlaceholder {
}
