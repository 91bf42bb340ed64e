/*
 * During SDK init, this posts ExtendResManager's initialization to ThreadManager with argument 3
 * instead of running it on the calling thread.
 */
package com.elravo.sdk.business.extendres;

import androidx.annotation.Keep;

import com.elravo.common.ThreadManager;
import com.elravo.sdk.service.SdkInitService;

@Keep
public class SdkExtendResServiceImpl implements SdkInitService {
    @Override
    public void init() {
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                ExtendResManager.getInstance().init();
            }
        });
    }

}
