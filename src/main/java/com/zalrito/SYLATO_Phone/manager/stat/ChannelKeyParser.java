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

    /**
     * A help page with a value: the label is the extra text when given, else the value.
     */
    public static String[] parse(HelpPageType type, float value, String extra) {
        return new String[]{"HelpPage", type.name(), extra != null ? extra : String.valueOf((int) value)};
    }

    public static String[] parse(HelpPageType type, String label) {
        return new String[]{"HelpPage", type.name(), label == null ? "" : label};
    }
}
