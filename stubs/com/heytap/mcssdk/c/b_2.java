// Stand-in for OPPO (HeyTap) push SDK's PushAdapter (com.heytap.mcssdk.c.b_2 in the app's code): a callback to extend.
package com.heytap.mcssdk.c;

public abstract class b_2 implements c_2 {
}
