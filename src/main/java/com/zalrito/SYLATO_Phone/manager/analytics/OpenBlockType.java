/*
 * Lists the entry points from which a block screen can be opened and converts them to and from
 * ints so they can travel as Intent extras. getValue returns the ordinal. This matches each
 * declared number because the numbers run from 0 to 13 in declaration order, so new constants have
 * to keep that order.
 */
package com.zalrito.SYLATO_Phone.manager.analytics;

public enum OpenBlockType {
    OpenDefault(0),
    OpenFromSearch(1), OpenAfterSearch(2),
    OpenFromChannelTopic(3), OpenAfterChannelTopic(4),
    OpenFromDiscoveryPromotion(5), OpenAfterChannelRecommandation(6),
    OpenFromSubscriptionCategory(7), OpenAfterSubscriptionCategory(8), OpenAfterSubscriptionPromotion(9),
    OpenAfterArticleRelated(10), OpenAfterArticleRecommended(11),
    OpenFromLauncher(12),

    OpenFromThirdApp(13);

    private int value;

    OpenBlockType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.ordinal();
    }

    /**
     * -1, and any value of 14 or more, falls back to OpenDefault. For example, 12 gives
     * OpenFromLauncher and 14 gives OpenDefault.
     */
    public static OpenBlockType fromValue(int value) {
        if (value != -1) {
            OpenBlockType[] types = OpenBlockType.values();
            if (types != null && value < types.length) {
                return types[value];
            }
        }
        return OpenDefault;
    }
}
