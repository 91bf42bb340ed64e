package com.zalrito.SYLATO_Phone.view.sns.guide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The e-mail account login, in a JVM of its own: the app's singletons keep the first sign-in's Application (see LoginHubTest). */
@RunWith(RobolectricTestRunner.class)
public class EmailAccountLogInTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emailAccountLogIn() throws Exception {
        new LoginHubTest().emailAccountLogIn();
    }
}
