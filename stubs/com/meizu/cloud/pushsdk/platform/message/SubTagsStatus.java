// Stand-in for Meizu push SDK's com.meizu.cloud.pushsdk.platform.message.SubTagsStatus: the answer to one push request.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
