// Stands in for the app's servers: what a reader keeps (api.zalrito.com and the favourites and
// history channels): favourite articles and the articles read, each a list that pages like a channel.
package com.zalrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

final class UserApi {

    static final String FAVOURITES = "http://api.zalrito.com/sylato/fav_act.php";
    static final String HISTORY = "http://iphone.zalrito.com/sylato/read_history.php";

    static void register(AppServer server) {
        Store store = server.store;

        // localsave_url and localremove_url: act=add keeps the article pk (newest first); the
        // delete acts take one pk or several, joined by commas.
        AppServer.Handler favourites = call -> {
            JsonArray saved = store.list("favourites/" + call.user());
            if ("add".equals(call.param("act"))) {
                JsonObject article = store.find("articles", "pk", call.param("pk"));
                if (article == null) {
                    return AppServer.fail("文章不存在");
                }
                synchronized (store) {
                    remove(saved, Arrays.asList(call.param("pk")));
                    saved.add(call.param("pk"));
                }
                return AppServer.ok(null);
            }
            synchronized (store) {
                remove(saved, Arrays.asList(call.param("pk").split(",")));
            }
            return AppServer.ok(null);
        };
        server.route("/sylato/fav_act.php", favourites);
        server.route("/fav_act.php", favourites);

        // The read history's history_remove_url and history_clear_url.
        server.route("/sylato/read_history.php", call -> {
            JsonArray read = store.list("history/" + call.user());
            synchronized (store) {
                if ("clear".equals(call.param("act"))) {
                    while (read.size() > 0) {
                        read.remove(0);
                    }
                } else {
                    remove(read, Arrays.asList(call.param("pk").split(",")));
                }
            }
            return AppServer.ok(null);
        });

        // like_url and the lists' like_count_url (AppService.commitLikeInfo_OL, LikeModel): act=add or
        // remove a like of the article (or its picture media_pk); every act answers the count and the
        // reader's own like.
        server.route("/sylato/like.php", call -> {
            String target = call.param("pk") + (call.param("media_pk").isEmpty() ? "" : "/" + call.param("media_pk"));
            JsonArray likers = store.list("article_likes/" + target);
            synchronized (store) {
                if ("add".equals(call.param("act")) && !likers.contains(new com.google.gson.JsonPrimitive(call.user()))) {
                    likers.add(call.user());
                } else if ("remove".equals(call.param("act"))) {
                    remove(likers, Arrays.asList(call.user()));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("like", String.valueOf(likers.size()));
            data.addProperty("user_like", likers.contains(new com.google.gson.JsonPrimitive(call.user())) ? "Y" : "N");
            data.addProperty("action_time", call.param("action_time"));
            return AppServer.ok(data);
        });

        // sign_in_info_url (AppSignRemindResult): whether to remind the reader to sign in today,
        // and the days signed in; the sign-in page (credit/sign_in.php) signs in for today.
        server.route("/sylato/sign_in/api/get_user_sign_in_info.php", call -> {
            JsonArray days = store.list("sign_ins/" + call.user());
            boolean today = days.contains(new com.google.gson.JsonPrimitive(CommentApi.now().substring(0, 10)));
            JsonObject data = new JsonObject();
            data.addProperty("uid", call.uid());
            data.addProperty("show_tips", today || call.uid().isEmpty() ? "N" : "Y");
            data.addProperty("sign_in", today ? "今天已签到" : "今天还没有签到");
            data.addProperty("sign_in_time", String.valueOf(days.size()));
            return AppServer.ok(data);
        });
        server.route("/credit/sign_in.php", call -> {
            JsonArray days = store.list("sign_ins/" + call.user());
            synchronized (store) {
                if (!days.contains(new com.google.gson.JsonPrimitive(CommentApi.now().substring(0, 10)))) {
                    days.add(CommentApi.now().substring(0, 10));
                }
            }
            return "<html><head><meta charset=\"utf-8\"><title>签到</title></head><body><p>已连续签到 " + days.size() + " 天</p></body></html>";
        });

        // sns_get_user_credit (AppUserCreditResult): the reader's credits.
        server.route("/get_user_credit.php", call -> {
            JsonArray days = store.list("sign_ins/" + call.user());
            JsonObject info = new JsonObject();
            info.addProperty("uid", call.uid());
            info.addProperty("credit", String.valueOf(credit(store, call)));
            info.addProperty("is_sign_in", days.contains(new com.google.gson.JsonPrimitive(CommentApi.now().substring(0, 10))) ? "Y" : "N");
            JsonObject data = new JsonObject();
            data.add("user_info", info);
            return AppServer.ok(data);
        });

        // personal_invitation_info_url (InvitationResult): the reader's invitation link.
        server.route("/invitation_info.php", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("invitation_text", "我在用每日资讯，邀请你一起来看");
            data.addProperty("invitation_url", "http://iphone.newsapp.example/credit/activity_invitation.php?from=" + call.uid());
            data.addProperty("invitation_url_weixin", "http://iphone.newsapp.example/credit/activity_invitation.php?from=" + call.uid());
            return AppServer.ok(data);
        });

        // skin_center_url (SkinCenterResult: one group), skin_gallery_url (SkinCenterBannerResult) and
        // skin_detail_url (SkinDetailResult, by pk or skin_id): the skins of content.json, each with
        // its exchange url and whether the reader has it (free ones, and those bought with credits).
        server.route("/sylato/skin_center.php", call -> {
            JsonArray skins = new JsonArray();
            for (JsonElement skin : store.list("skins")) {
                skins.add(skin(store, call, skin.getAsJsonObject()));
            }
            JsonObject group = new JsonObject();
            group.addProperty("title", "全部皮肤");
            group.add("list", skins);
            JsonArray groups = new JsonArray();
            groups.add(group);
            JsonObject data = new JsonObject();
            data.add("skin_list", groups);
            return AppServer.ok(data);
        });
        server.route("/sylato/skin_gallery.php", call -> {
            JsonObject data = new JsonObject();
            data.add("list", new JsonArray());
            return AppServer.ok(data);
        });
        server.route("/sylato/skin_detail.php", call -> {
            JsonObject skin = store.find("skins", "pk", call.param("pk").isEmpty() ? call.param("skin_id") : call.param("pk"));
            return skin == null ? AppServer.fail("皮肤不存在") : AppServer.ok(skin(store, call, skin));
        });
        // A skin's exchange url (AppGetThemeZipResult): a skin that costs credits is bought with the
        // reader's credits first; the answer is the address of its package.
        server.route("/sylato/skin_exchange.php", call -> {
            JsonObject skin = store.find("skins", "pk", call.param("pk"));
            if (skin == null) {
                return AppServer.fail("皮肤不存在");
            }
            synchronized (store) {
                if (!"Y".equals(Store.text(skin(store, call, skin), "purchased"))) {
                    if (call.uid().isEmpty()) {
                        return AppServer.fail("请先登录");
                    }
                    if (credit(store, call) < Integer.parseInt(Store.text(skin, "credit"))) {
                        return AppServer.fail("积分不足");
                    }
                    store.list("skins_bought/" + call.user()).add(Store.text(skin, "pk"));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", "http://res.zalrito.com/skin/" + Store.text(skin, "pk") + "/" + Store.text(skin, "skey") + ".zip");
            return AppServer.ok(data);
        });

        // user_tag_url with act=chk (FavoriteListResult): the reader's interest tags and the hot ones.
        server.route("/sylato/user_tag.php", call -> {
            JsonObject data = new JsonObject();
            data.add("user_tags", store.list("tags/" + call.user()));
            data.add("hot_tags", store.list("hot_tags"));
            return AppServer.ok(data);
        });
        // user_tag_multi_url (FavoriteSumbitResult): tags added and removed; past the limit a tag
        // is refused as exceeding. The action is the result code FavoriteManager reads: "1" saved,
        // "-999" over the limit.
        server.route("/sylato/user_tag_multi.php", call -> {
            JsonArray tags = store.list("tags/" + call.user());
            JsonObject info = new JsonObject();
            JsonArray added = new JsonArray();
            JsonArray exceeding = new JsonArray();
            synchronized (store) {
                remove(tags, Arrays.asList(call.param("del").split(",")));
                for (String tag : call.param("add").split(",")) {
                    if (tag.trim().isEmpty() || tags.contains(new com.google.gson.JsonPrimitive(tag.trim()))) {
                        continue;
                    }
                    if (tags.size() >= store.content.get("tag_limit").getAsInt()) {
                        exceeding.add(tag.trim());
                    } else {
                        tags.add(tag.trim());
                        added.add(tag.trim());
                    }
                }
            }
            info.add("add_user_tags", added);
            info.add("add_reserve_tags", new JsonArray());
            info.add("exceed_tags", exceeding);
            JsonObject data = new JsonObject();
            data.addProperty("action", exceeding.size() == 0 ? "1" : "-999");
            data.add("info", info);
            return AppServer.ok(data);
        });
        // subscribe_tag_url (TagSubscribeService): a tag of a block followed by the reader.
        server.route("/sylato/subscribe_tag.php", call -> {
            JsonArray tags = store.list("subscribed_tags/" + call.user());
            synchronized (store) {
                remove(tags, Arrays.asList(call.param("tag")));
                tags.add(call.param("tag"));
            }
            return AppServer.ok(null);
        });

        // The favourites channel (PromotionService.createFavorChannel) and the read history channel.
        server.route("/news/fav.php", call -> articles(store, call, "favourites/", "localremove_url", FAVOURITES + "?act=delete2"));
        server.route("/reader/fav.php", call -> articles(store, call, "favourites/", "localremove_url", FAVOURITES + "?act=delete2"));
        server.route("/news/read_history_list.php", call -> {
            JsonObject answer = articles(store, call, "history/", "history_remove_url", HISTORY + "?act=remove");
            answer.getAsJsonObject("data").getAsJsonObject("info").addProperty("history_clear_url", HISTORY + "?act=clear");
            return answer;
        });
    }

    /** Marks an article read by the caller, newest first in its history. */
    static void read(Store store, Call call, String pk) {
        JsonArray read = store.list("history/" + call.user());
        synchronized (store) {
            remove(read, Arrays.asList(pk));
            read.add(pk);
        }
    }

    private static void remove(JsonArray pks, List<String> removed) {
        for (int i = pks.size() - 1; i >= 0; i--) {
            if (removed.contains(pks.get(i).getAsString())) {
                pks.remove(i);
            }
        }
    }

    /** A user's list of article pks as a channel's article list (AppGetCacheArticlesResult). */
    private static JsonObject articles(Store store, Call call, String list, String removeKey, String removeUrl) {
        JsonArray all = new JsonArray();
        JsonArray pks = store.list(list + call.user());
        synchronized (store) {
            for (int i = pks.size() - 1; i >= 0; i--) {
                JsonObject article = store.find("articles", "pk", pks.get(i).getAsString());
                if (article != null) {
                    all.add(FeedApi.article(store, article));
                }
            }
        }
        JsonObject info = store.section("channel_info").deepCopy();
        info.addProperty(removeKey, removeUrl);
        JsonObject data = new JsonObject();
        data.add("articles", AppServer.page(all, call, 20, info));
        data.add("info", info);
        return AppServer.ok(data);
    }

    /** Credits earned, 5 a day signed in and 1 a comment written, less those spent on skins. */
    static int credit(Store store, Call call) {
        int comments = 0;
        for (String list : store.names("comments/")) {
            for (JsonElement comment : store.list(list)) {
                comments += call.uid().equals(Store.text(comment.getAsJsonObject(), "auther_pk")) ? 1 : 0;
            }
        }
        int spent = 0;
        for (JsonElement pk : store.list("skins_bought/" + call.user())) {
            spent += Integer.parseInt(Store.text(store.find("skins", "pk", pk.getAsString()), "credit"));
        }
        return store.list("sign_ins/" + call.user()).size() * 5 + comments - spent;
    }

    /** A skin as the app reads it: its data less the package's theme ("define"), with its urls. */
    static JsonObject skin(Store store, Call call, JsonObject skin) {
        JsonObject view = skin.deepCopy();
        view.remove("define");
        String pk = Store.text(skin, "pk");
        view.addProperty("detail_url", "http://iphone.zalrito.com/sylato/skin_detail.php?pk=" + pk);
        view.addProperty("url", "http://iphone.zalrito.com/sylato/skin_exchange.php?pk=" + pk);
        boolean bought = store.list("skins_bought/" + call.user()).contains(new com.google.gson.JsonPrimitive(pk));
        view.addProperty("purchased", "0".equals(Store.text(skin, "credit")) || bought ? "Y" : "N");
        return view;
    }

    /** A skin's package (res.zalrito.com/skin/<pk>/<skey>.zip): skin_define.json and the pictures it names. */
    static Object skinPackage(Store store, Call call) throws java.io.IOException {
        String[] parts = call.path.split("/");
        JsonObject skin = store.find("skins", "pk", parts.length > 3 ? parts[2] : "");
        if (skin == null) {
            return new AppServer.Reply(404, "text/plain", "no such skin".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            JsonObject define = skin.getAsJsonObject("define");
            out.putNextEntry(new java.util.zip.ZipEntry("skin_define.json"));
            out.write(define.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            java.util.Set<String> pictures = new java.util.TreeSet<>();
            for (java.util.Map.Entry<String, JsonElement> part : define.entrySet()) {
                for (String field : new String[]{"bg_path", "icon_path", "selected_icon_path"}) {
                    String name = part.getValue().isJsonObject() ? Store.text(part.getValue().getAsJsonObject(), field) : "";
                    if (!name.isEmpty() && pictures.add(name)) {
                        out.putNextEntry(new java.util.zip.ZipEntry(name));
                        out.write(Images.png(Store.text(skin, "pk") + "/" + name));
                    }
                }
            }
        }
        return new AppServer.Reply(200, "application/zip", zip.toByteArray());
    }
}
