package com.zalrito.SYLATO_Phone.manager.stat;

/**
 * Builds the three parts of a counted event: category, action and label.
 */
public class ChannelKeyParser {

    /**
     * A channel: category "Channel", its pk as action, no label.
     */
    public static String[] parse(String channelPk) {
        return new String[]{"Channel", channelPk == null ? "" : channelPk, ""};
    }
}
