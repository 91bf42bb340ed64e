// Stand-in for OPPO (HeyTap) push SDK's AppMessage (com.heytap.mcssdk.d.a_2 in the app's code); a() is its content.
package com.heytap.mcssdk.d;

public class a_2 {
    private final String content;

    public a_2(String content) {
        this.content = content;
    }

    public String a() {
        return content;
    }
}
