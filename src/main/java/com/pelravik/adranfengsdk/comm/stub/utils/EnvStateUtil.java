/*
 * Forwards the pool check to EnvStateHelper for code in the stub package.
 */
package com.pelravik.adranfengsdk.comm.stub.utils;

import com.pelravik.adranfengsdk.biz.utils.EnvStateHelper;

public class EnvStateUtil {

    public static boolean checkPool() {
       return EnvStateHelper.checkPool();
    }
}
