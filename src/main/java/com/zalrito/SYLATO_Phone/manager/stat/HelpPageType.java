package com.zalrito.SYLATO_Phone.manager.stat;

/**
 * The help and settings pages whose use is counted (category "HelpPage", the name as action).
 */
public enum HelpPageType {
    USERHELP, BACKGROUND, IMAGEDOWNLOADTYPE, NIGHTMODE, CLEANCACHE, CHECKUPDATE
}
