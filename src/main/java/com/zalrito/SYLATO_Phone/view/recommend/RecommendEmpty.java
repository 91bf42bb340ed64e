/*
 * Class with no fields or methods.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

public class RecommendEmpty {
}
