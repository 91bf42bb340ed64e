// Stand-in for OPPO (HeyTap) push SDK's SubscribeResult (com.heytap.mcssdk.d.f in the app's code).
package com.heytap.mcssdk.d;

public class f {
}
