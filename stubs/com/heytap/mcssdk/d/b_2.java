// Stand-in for OPPO (HeyTap) push SDK's CommandMessage (com.heytap.mcssdk.d.b_2 in the app's code).
package com.heytap.mcssdk.d;

public class b_2 {
}
