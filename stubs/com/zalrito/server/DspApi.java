// Stands in for the app's servers: the app's own ad server (DSP, ggs.zalrito.com), which gives the ads
// its editors set in content.json: a channel's feed ads (dsp_feed_ads, by the channel's pk: ad_list at
// ad_position, pic_ad_list at pic_ad_position) and the ads under an article (dsp_article_ads, by the
// article's pk: article_bottom).
package com.zalrito.server;

import com.google.gson.JsonObject;

final class DspApi {

    static void register(AppServer server) {
        Store store = server.store;
        // A channel's info.ad_url (AppDSPArticleResult): its DSP ads, none for a channel without.
        server.route("ggs.zalrito.com/dsp/feed.php", call -> AppServer.ok(ads(store, "dsp_feed_ads", call.param("app_id"))));
        // An article's full content's ad_url (AppGetArticleDSPResult): the ads under the article.
        server.route("ggs.zalrito.com/dsp/article.php", call -> AppServer.ok(ads(store, "dsp_article_ads", call.param("pk"))));
    }

    private static JsonObject ads(Store store, String section, String pk) {
        JsonObject ads = store.section(section).getAsJsonObject(pk);
        return ads == null ? new JsonObject() : ads;
    }
}
