/*
 * An empty class, so only its type carries the signal and no data is attached.
 */
package com.zalrito.SYLATO_Phone.event;

public class ChangeActivityThemeEvent {// 切换主题
}
