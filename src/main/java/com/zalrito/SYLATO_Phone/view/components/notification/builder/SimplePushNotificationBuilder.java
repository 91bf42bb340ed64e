/*
 * Adds nothing: it keeps the base's no-op setters and unset views.
 */
package com.zalrito.SYLATO_Phone.view.components.notification.builder;

public class SimplePushNotificationBuilder extends NotificationBuilder{

}
