// Stand-in for Huawei HMS Core's com.huawei.hms.common.ApiException; not served by any registry.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
