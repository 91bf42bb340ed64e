/*
 * An empty class with no fields, so only its type carries the signal.
 */
package com.zalrito.SYLATO_Phone.event;

public class ArticleCommentMoreShieldEvent {
}
