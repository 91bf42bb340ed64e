// Stands in for the app's servers: what the app's start calls (settings, app style, cover, update
// check, ad schedule, server time).
package com.zalrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class StartApi {

    static void register(AppServer server) {
        Store store = server.store;
        // SnsApiService.fetchCommonApiResult (AppCommonApiResult): the endpoints the app calls; info
        // gives the ones the app has no default for and keeps its defaults for the rest. The skey
        // names this version of them.
        server.route("/api/common_api.php", call -> {
            JsonObject data = new JsonObject();
            JsonObject info = store.section("common_api");
            data.addProperty("skey", Integer.toHexString(info.toString().hashCode()));
            data.add("info", info);
            return AppServer.ok(data);
        });

        // app_style_url (AppGetAppStyleResult): the home's top tabs, its subscription title, the
        // video tab's and the local tab's channels and the server switches; a block (or
        // in_block, the video tab's kind) tab carries its channel (the one its "block" names, else its own pk;
        // the car tab, pk zk_app_column_car, shows the car channel).
        server.route("/sylato/app_style.php", call -> {
            JsonObject style = store.section("app_style").deepCopy();
            JsonArray tabs = new JsonArray();
            tabs.addAll(style.getAsJsonObject("subscription").getAsJsonObject("top_tab_info").getAsJsonArray("list"));
            tabs.addAll(style.getAsJsonObject("short_video").getAsJsonObject("top_tab_info").getAsJsonArray("list"));
            tabs.add(style.getAsJsonObject("local_tab"));
            for (JsonElement tab : tabs) {
                JsonObject item = tab.getAsJsonObject();
                if ("block".equals(Store.text(item, "type")) || "in_block".equals(Store.text(item, "type"))) {
                    item.add("block_info", FeedApi.channel(store, Store.text(item, item.has("block") ? "block" : "pk")));
                }
            }
            // skin: the skin the editors force on every reader (force_skin names it, AppServer.forceSkin),
            // with the popup (confirm_config) that asks whether to keep it.
            JsonObject forced = store.find("skins", "pk", Store.text(style, "force_skin"));
            if (forced != null) {
                style.add("skin", UserApi.skin(store, call, forced));
            }
            return AppServer.ok(style);
        });

        // CoverDataLoader (AppGetCoverResult): the day's cover, without an ad; show_type 1 shows
        // it at a cold start (from the second launch on) and after a long stay in the background.
        server.route("/api/cover.php", call -> AppServer.ok(store.section("cover")));

        // AppVersionFetcher (AppVersionResult): the newest release, and its package at its url.
        server.route("/sylato/check_version.php", call -> AppServer.ok(store.section("version")));
        String apk = Store.text(store.section("version"), "url");
        server.route(apk.substring(apk.indexOf("//") + 2), call -> StatApi.archive(apk.substring(apk.lastIndexOf('/') + 1)));

        // app_interaction_url (AppGetInteractionResult): the ad schedule (a timed ad, a share-panel ad).
        server.route("/sylato/interaction.php", call -> AppServer.ok(store.section("interaction")));

        // emoji_packs_url (AppEmoticonResult): the emoticon packs of the keyboard.
        server.route("/sylato/emoji_pack/emoji_pack.php", call -> {
            JsonObject data = new JsonObject();
            data.add("packages", store.list("emoticon_packs"));
            return AppServer.ok(data);
        });

        // ar_common_url (AppGetARResult): the AR targets and the data set that recognises them.
        server.route("/sylato/ar_data/ar_list.php", call -> AppServer.ok(store.section("ar")));
        // The data set (database xml_url, data_url): the XML naming each target, and the .dat
        // archive that holds it; the stand-in has no target videos.
        server.route("/sylato/ar_data/common/targets.xml", call -> new AppServer.Reply(200, "text/xml", dataSet(store)));
        server.route("/sylato/ar_data/common/targets.dat", call -> {
            java.io.ByteArrayOutputStream dat = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(dat)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("targets.xml"));
                zip.write(dataSet(store));
            }
            return new AppServer.Reply(200, "application/octet-stream", dat.toByteArray());
        });
        // A video target's resource_url: the video that the loader caches beside the data set and
        // the scanner plays over the recognised target (its masks and buttons are pictures).
        for (JsonElement target : store.section("ar").getAsJsonArray("targets")) {
            String video = Store.text(target.getAsJsonObject(), "resource_url");
            if ("video".equals(Store.text(target.getAsJsonObject(), "ad_type"))) {
                server.route(video.substring(video.indexOf("//") + 2), Videos::movie);
            }
        }

        // ntptime_url (AppGetNtpTimeResult): the server's clock, in seconds.
        server.route("/sylato/ntptime.php", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            return AppServer.ok(data);
        });
    }

    /** The AR data set's XML: one image target for each target of the content. */
    private static byte[] dataSet(Store store) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<QCARConfig>\n  <Tracking>\n");
        for (JsonElement target : store.section("ar").getAsJsonArray("targets")) {
            xml.append("    <ImageTarget name=\"").append(Store.text(target.getAsJsonObject(), "name")).append("\" size=\"210 297\" />\n");
        }
        return xml.append("  </Tracking>\n</QCARConfig>\n").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
