// Stand-in for Meizu push SDK's com.meizu.cloud.pushsdk.platform.message.RegisterStatus: the answer to a registration.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
