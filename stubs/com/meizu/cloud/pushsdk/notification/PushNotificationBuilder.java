// Stand-in for Meizu push SDK's com.meizu.cloud.pushsdk.notification.PushNotificationBuilder.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    public void setStatusBarIcon(int statusBarIcon) {
    }
}
