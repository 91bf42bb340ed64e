package com.zalrito.SYLATO_Phone.view.sns.guide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The account picked for a shared phone number, in a JVM of its own: the app's singletons keep the first sign-in's Application (see LoginHubTest). */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountChoiceTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountChosenForPhone() throws Exception {
        new LoginHubTest().accountChosenForPhone();
    }
}
