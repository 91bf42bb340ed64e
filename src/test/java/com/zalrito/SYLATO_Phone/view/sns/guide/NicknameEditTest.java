package com.zalrito.SYLATO_Phone.view.sns.guide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The nickname edit, in a JVM of its own: the app's singletons keep the first sign-in's Application (see LoginHubTest). */
@RunWith(RobolectricTestRunner.class)
public class NicknameEditTest {

    @Test
    public void nicknameEdited() throws Exception {
        new LoginHubTest().nicknameEdited();
    }
}
