// Stand-in for Meizu push SDK's com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus: the answer to one push request.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
