package com.zalrito.SYLATO_Phone.view.share.evernoteapi.android;

import com.evernote.edam.userstore.BootstrapInfo;
import com.evernote.edam.userstore.BootstrapProfile;
import com.evernote.edam.userstore.BootstrapSettings;

import java.util.ArrayList;

/**
 * Stand-in (Evernote Android SDK): the services (Yinxiang, Evernote) the user may sign in to, each
 * a profile with its service host, as the user store's bootstrap answers them.
 */
public class BootstrapClient {
    public SessionResult getBootstrapResult() {
        ArrayList<BootstrapProfile> profiles = new ArrayList<BootstrapProfile>();
        profiles.add(profile("Evernote-China", "app.yinxiang.com"));
        profiles.add(profile("Evernote", "www.evernote.com"));
        return new SessionResult(new BootstrapInfo(profiles));
    }

    private static BootstrapProfile profile(String name, String serviceHost) {
        BootstrapSettings settings = new BootstrapSettings();
        settings.setServiceHost(serviceHost);
        return new BootstrapProfile(name, settings);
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
