/*
 * Boots the app through Tinker, naming the delegate application class and the loader class, with
 * load verification turned off.
 */
package com.zalrito.SYLATO_Phone;

import com.tencent.tinker.loader.app.TinkerApplication;

public class SYLATOApplicationLike extends TinkerApplication {
    public SYLATOApplicationLike(){
        super(7,
                "com.zalrito.SYLATO_Phone.SYLATOApplication",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
