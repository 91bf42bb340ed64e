// Stand-in for OPPO (HeyTap) push SDK's com.heytap.mcssdk.AppPushService: the service the app extends.
package com.heytap.mcssdk;

public class AppPushService extends PushService {
}
