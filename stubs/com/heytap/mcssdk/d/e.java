// Stand-in for OPPO (HeyTap) push SDK's SptDataMessage (com.heytap.mcssdk.d.e in the app's code); c() is its content.
package com.heytap.mcssdk.d;

public class e {
    private final String content;

    public e(String content) {
        this.content = content;
    }

    public String c() {
        return content;
    }
}
