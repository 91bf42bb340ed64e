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

    /**
     * A promotion opened from a menu: category "Url", the item's type as action, its title as label.
     */
    public static String[] getUrlKey(String type, String title) {
        return new String[]{"Url", type == null ? "" : type, title == null ? "" : title};
    }

    /**
     * A recommended item opened from a list: category "Recommend", its type and title.
     */
    public static String[] getRecommendKey(String type, String title) {
        return new String[]{"Recommend", type == null ? "" : type, title == null ? "" : title};
    }

    /**
     * A channel of the box opened: category "Block", its pk as action, its title and position as label.
     */
    public static String[] getBlockKey(String pk, String title, int position) {
        return new String[]{"Block", pk == null ? "" : pk, (title == null ? "" : title) + "/" + position};
    }
}
