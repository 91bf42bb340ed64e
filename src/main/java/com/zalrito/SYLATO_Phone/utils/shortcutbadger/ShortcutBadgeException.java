/*
 * Checked exception that carries only a message; it is marked deprecated.
 */
package com.zalrito.SYLATO_Phone.utils.shortcutbadger;

@Deprecated
public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }

}
