// Stand-in for Huawei HMS Core push's com.huawei.hms.push.RemoteMessage: one pushed message.
package com.huawei.hms.push;

public class RemoteMessage {
    private final Notification notification;

    public RemoteMessage(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
