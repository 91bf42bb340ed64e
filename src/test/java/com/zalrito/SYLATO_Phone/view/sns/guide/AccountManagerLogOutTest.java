package com.zalrito.SYLATO_Phone.view.sns.guide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The account manager's logout (its words drawn), in a JVM of its own: the app's singletons keep the first sign-in's Application (see LoginHubTest). */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerLogOutTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountManagerLogsOut() throws Exception {
        new LoginHubTest().accountManagerLogsOut();
    }
}
