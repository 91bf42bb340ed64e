/*
 * Holds the outcome of sending a comment as a final success flag and an accompanying message
 * string.
 */
package com.zalrito.SYLATO_Phone.event;

public class ArticleCommentSendResultEvent {
        public final boolean success;
        public final String message;
        public ArticleCommentSendResultEvent(boolean success,String message) {
            this.success = success;
            this.message = message;
        }
}
