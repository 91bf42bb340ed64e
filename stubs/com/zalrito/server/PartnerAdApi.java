// Stands in for the app's ad server (ggs.zalrito.com) as far as the feeds' partner slots go: a channel
// that has slots in content.json ("partner_ads", by channel pk) names its ad_url in its list's info, and
// that url answers the channel's slots (text_partner_ad, integrated_channel_partner_ad, partner_ad), each
// naming its ad network's slot (adnetqq, adnetcsj, adnetyky) with its stat links on the statistics hosts.
package com.zalrito.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PartnerAdApi {

    private static final String AD_URL = "http://ggs.zalrito.com/ad/feed.php?app_id=";

    static void register(AppServer server) {
        server.route("ggs.zalrito.com/ad/feed.php", call -> {
            JsonElement slots = server.store.section("partner_ads").get(call.param("app_id"));
            return AppServer.ok(slots == null ? null : slots.deepCopy());
        });
    }

    /** The ad_url of a channel's list, for a channel that has partner slots. */
    static void addAdUrl(Store store, String channelPk, JsonObject info) {
        if (store.section("partner_ads").has(channelPk)) {
            info.addProperty("ad_url", AD_URL + channelPk);
        }
    }
}
