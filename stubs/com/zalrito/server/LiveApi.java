// Stands in for the app's servers: the lives (an article whose special_info opens a live): the live
// itself, its detail polled while it is open, its messages by tab (the host's reports, the readers'
// chat) with the newer ones polled and the older ones paged, and the readers' messages and replies.
package com.zalrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class LiveApi {

    static final String API = FeedApi.CONTENT_HOST + "live/";

    static void register(AppServer server) {
        Store store = server.store;

        // An ADLiveInfoModel's api_url (ArticleLiveModel): an image-text live (promote, its banner the
        // live's picture, which opens its article) with its two tabs.
        server.route("/sylato/live/live.php", call -> {
            JsonObject live = store.find("lives", "pk", call.param("live_id"));
            if (live == null) {
                return AppServer.fail("直播不存在");
            }
            String pk = Store.text(live, "pk");
            JsonObject data = new JsonObject();
            data.addProperty("title", Store.text(live, "title"));
            data.addProperty("live_type", "promote");
            JsonObject banner = new JsonObject();
            banner.addProperty("type", "a");
            banner.addProperty("pk", Store.text(live, "article_pk"));
            banner.addProperty("title", Store.text(live, "title"));
            banner.addProperty("promotion_img", "http://res.zalrito.com/img/live_" + pk + ".jpg");
            JsonArray promote = new JsonArray();
            promote.add(banner);
            data.add("promote", promote);
            data.addProperty("share_url", FeedApi.CONTENT_HOST + "article.html?pk=" + Store.text(live, "article_pk"));
            data.addProperty("share_title", Store.text(live, "title"));
            data.addProperty("detail_url", API + "detail.php?live_id=" + pk);
            data.add("detail_info", detail(live));
            JsonObject video = new JsonObject();
            video.addProperty("is_vertical", "N");
            data.add("video", video);
            JsonObject host = store.find("users", "uid", Store.text(live, "host_uid"));
            if (host != null) {
                data.add("sns_info", SnsApi.profile(store, host));
            }
            JsonArray tabs = new JsonArray();
            for (String[] tab : new String[][]{{"直播", "host", "N"}, {"聊天", "user", "Y"}}) {
                JsonObject info = new JsonObject();
                info.addProperty("name", tab[0]);
                info.addProperty("type", tab[1]);
                info.addProperty("api_url", API + "messages.php?live_id=" + pk + "&type=" + tab[1]);
                info.addProperty("comment_url", API + "comment.php?live_id=" + pk);
                info.addProperty("show_input", tab[2]);
                info.addProperty("msg_refresh_time", "10");
                info.addProperty("msg_style", "user".equals(tab[1]) ? "chat" : "");
                tabs.add(info);
            }
            data.add("tab", tabs);
            data.add("comment", tabs.get(1));
            return AppServer.ok(data);
        });

        // ArticleLiveModel.detail_url (LiveDetailInfoModel): the live's state.
        server.route("/sylato/live/detail.php", call -> {
            JsonObject live = store.find("lives", "pk", call.param("live_id"));
            return live == null ? AppServer.fail("直播不存在") : AppServer.ok(detail(live));
        });

        // A tab's api_url (AppLiveCommentResult): its messages, newest first, 20 at a time;
        // info.next_url asks for the ones newer than the newest (since), info.pre_url for the page
        // before the oldest (before), empty when there is none.
        server.route("/sylato/live/messages.php", call -> {
            String pk = call.param("live_id");
            long since = call.param("since").isEmpty() ? -1 : Long.parseLong(call.param("since"));
            long before = call.param("before").isEmpty() ? Long.MAX_VALUE : Long.parseLong(call.param("before"));
            JsonArray all = store.list("live_messages/" + pk);
            JsonArray comments = new JsonArray();
            long newest = since;
            long oldest = Long.MAX_VALUE;
            boolean more = false;
            synchronized (store) {
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject message = all.get(i).getAsJsonObject();
                    long id = Long.parseLong(Store.text(message, "comment_id"));
                    boolean host = "host".equals(Store.text(message, "comment_type"));
                    if (host != "host".equals(call.param("type")) || id <= since || id >= before) {
                        continue;
                    }
                    if (comments.size() == 20) {
                        more = true;
                        break;
                    }
                    comments.add(message(store, message));
                    newest = Math.max(newest, id);
                    oldest = Math.min(oldest, id);
                }
            }
            String url = API + "messages.php?live_id=" + pk + "&type=" + call.param("type");
            JsonObject info = new JsonObject();
            info.addProperty("next_url", url + "&since=" + newest);
            info.addProperty("pre_url", more ? url + "&before=" + oldest : "");
            JsonObject data = new JsonObject();
            data.add("info", info);
            data.add("comments", comments);
            return AppServer.ok(data);
        });

        // A tab's comment_url (LiveCommentApi.sendComment): a reader's message, or a reply to the
        // message comment_id, which then carries it in its "for".
        server.route("/sylato/live/comment.php", call -> {
            String pk = call.param("live_id");
            String content = call.param("content").trim();
            if (store.find("lives", "pk", pk) == null) {
                return AppServer.fail("直播不存在");
            }
            if (content.isEmpty()) {
                return AppServer.fail("评论内容不能为空");
            }
            JsonObject message = new JsonObject();
            message.addProperty("comment_id", store.newId());
            message.addProperty("comment", content);
            message.addProperty("comment_type", "user");
            message.addProperty("auther_pk", call.user());
            message.addProperty("time", CommentApi.now());
            synchronized (store) {
                JsonObject replied = call.param("comment_id").isEmpty() ? null
                        : store.find("live_messages/" + pk, "comment_id", call.param("comment_id"));
                if (replied != null) {
                    JsonArray replies = new JsonArray();
                    replies.add(replied.deepCopy());
                    message.add("for", replies);
                }
                store.list("live_messages/" + pk).add(message);
            }
            JsonObject data = new JsonObject();
            data.addProperty("comment_id", Store.text(message, "comment_id"));
            return AppServer.ok(data);
        });
    }

    private static JsonObject detail(JsonObject live) {
        JsonObject detail = new JsonObject();
        detail.addProperty("stat_text", Store.text(live, "stat_text"));
        detail.addProperty("live_stat", Store.text(live, "live_stat"));
        return detail;
    }

    /** A message as LiveCommentModel, with its author as SnsUserModel. */
    private static JsonObject message(Store store, JsonObject stored) {
        JsonObject message = stored.deepCopy();
        JsonObject user = store.find("users", "uid", Store.text(stored, "auther_pk"));
        JsonObject author = user != null ? SnsApi.profile(store, user) : new JsonObject();
        if (user == null) {
            author.addProperty("name", Store.text(store.content, "anonymous_name"));
        }
        message.add("author", author);
        if (stored.has("for")) {
            JsonArray replies = new JsonArray();
            for (JsonElement reply : stored.getAsJsonArray("for")) {
                replies.add(message(store, reply.getAsJsonObject()));
            }
            message.add("for", replies);
        }
        return message;
    }
}
