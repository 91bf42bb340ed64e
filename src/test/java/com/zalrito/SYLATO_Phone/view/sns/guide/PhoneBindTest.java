package com.zalrito.SYLATO_Phone.view.sns.guide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A new phone number bound, in a JVM of its own: the app's singletons keep the first sign-in's Application (see LoginHubTest). */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void phoneBound() throws Exception {
        new LoginHubTest().phoneBound();
    }
}
