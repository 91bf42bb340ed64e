package com.zalrito.SYLATO_Phone.view.sns.guide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The account log-off, in a JVM of its own: the app's singletons keep the first sign-in's Application (see LoginHubTest). */
@RunWith(RobolectricTestRunner.class)
public class AccountLogOffTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logOffStepsCloseTheAccount() throws Exception {
        new LoginHubTest().logOffStepsCloseTheAccount();
    }
}
