// Stands in for the app's servers: the app's own ad server (DSP, ggs.zalrito.com), which gives the ads
// its editors set in content.json: a channel's feed ads (dsp_feed_ads, by the channel's pk: ad_list at
// ad_position, pic_ad_list at pic_ad_position) and the ads under an article (dsp_article_ads, by the
// article's pk: article_bottom), and the ad CDN's packages of the minus screen's slide ads (slide_ads,
// which AppServer.publishSlideAds puts into the interaction answer): the pull-in animation's frames and
// the parallax cover's layers.
package com.zalrito.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class DspApi {

    static void register(AppServer server) {
        Store store = server.store;
        // A channel's info.ad_url (AppDSPArticleResult): its DSP ads, none for a channel without.
        server.route("ggs.zalrito.com/dsp/feed.php", call -> AppServer.ok(ads(store, "dsp_feed_ads", call.param("app_id"))));
        // An article's full content's ad_url (AppGetArticleDSPResult): the ads under the article.
        server.route("ggs.zalrito.com/dsp/article.php", call -> AppServer.ok(ads(store, "dsp_article_ads", call.param("pk"))));
        // A slide ad's loading_package_url: the frames that the news tabs show as they are pulled past
        // their edge; its show_info.zsa.source_url: the parallax package (metadata.json and its
        // background, the ad's cover) that the minus screen plays.
        for (JsonElement item : store.list("slide_ads")) {
            JsonObject ad = item.getAsJsonObject();
            String frames = Store.text(ad, "loading_package_url");
            server.route(frames.substring(frames.indexOf("//") + 2), call -> zip("1.png", Images.png(frames)));
            String parallax = Store.text(ad.getAsJsonObject("show_info").getAsJsonObject("zsa"), "source_url");
            server.route(parallax.substring(parallax.indexOf("//") + 2), call -> zip("metadata.json",
                    "{\"layouts\":{\"background\":{\"size\":\"750,1334\",\"image\":\"background.png\"},\"entries\":[]}}".getBytes(StandardCharsets.UTF_8),
                    "background.png", Images.png(parallax)));
        }
    }

    private static JsonObject ads(Store store, String section, String pk) {
        JsonObject ads = store.section(section).getAsJsonObject(pk);
        return ads == null ? new JsonObject() : ads;
    }

    /** A package of named entries (name, bytes, name, bytes, ...). */
    private static AppServer.Reply zip(Object... entries) throws IOException {
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(archive)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write((byte[]) entries[i + 1]);
            }
        }
        return new AppServer.Reply(200, "application/zip", archive.toByteArray());
    }
}
