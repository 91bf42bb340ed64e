package com.zalrito.SYLATO_Phone.view.share.evernoteapi.android;

import com.evernote.edam.userstore.BootstrapInfo;

/**
 * Stand-in (Evernote Android SDK): asks the user store which services (Evernote, Yinxiang) the
 * user may sign in to; none can be reached here, so there is no result.
 */
public class BootstrapClient {
    public SessionResult getBootstrapResult() {
        return null;
    }

    public static class SessionResult {
        private final BootstrapInfo bootstrapInfo;

        public SessionResult(BootstrapInfo bootstrapInfo) {
            this.bootstrapInfo = bootstrapInfo;
        }

        public BootstrapInfo getBootstrapInfo() {
            return bootstrapInfo;
        }
    }
}
