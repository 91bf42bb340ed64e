// Stands in for the app's servers: readers' dynamics (sns.zalrito.com feeds): each comment a
// signed-in reader leaves on an article becomes a feed quoting that article; feeds take likes and
// comments, and their authors can delete them.
package com.zalrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class FeedsApi {

    static void register(AppServer server) {
        Store store = server.store;

        // sns_my_feeds, sns_other_feeds (uid) and sns_daren_feeds (AppSnsResult).
        server.route("/my_feeds.php", call -> feeds(store, call, call.param("uid").isEmpty() ? call.uid() : call.param("uid")));
        server.route("/other_feeds.php", call -> feeds(store, call, call.param("uid")));
        server.route("/daren_feeds.php", call -> feeds(store, call, null));

        // sns_home_timeline_url (the feeds of the users the reader follows) and sns_check_new_url
        // (act=has_new: how many of them are newer than since_time).
        AppServer.Handler home = call -> {
            JsonArray feeds = new JsonArray();
            for (JsonElement followed : store.list("following/" + call.uid())) {
                for (JsonElement item : store.list("feeds/" + followed.getAsString())) {
                    feeds.add(feed(store, call, item.getAsJsonObject()));
                }
            }
            if ("has_new".equals(call.param("act"))) {
                int count = 0;
                for (JsonElement feed : feeds) {
                    count += Store.text(feed.getAsJsonObject(), "date").compareTo(call.param("since_time")) > 0 ? 1 : 0;
                }
                JsonObject data = new JsonObject();
                data.addProperty("count", String.valueOf(count));
                return AppServer.ok(data);
            }
            return list(call, feeds, null);
        };
        server.route("/home_timeline.php", home);

        // sns_add_like and sns_del_like (feed_id, feed_uid).
        AppServer.Handler like = call -> {
            if (SnsApi.signedIn(store, call) == null) {
                return AppServer.fail("请先登录");
            }
            JsonObject feed = store.find("feeds/" + call.param("feed_uid"), "pk", call.param("feed_id"));
            if (feed == null) {
                return AppServer.fail("动态已删除");
            }
            JsonArray likers = store.list("feed_likes/" + call.param("feed_id"));
            synchronized (store) {
                likers.remove(new com.google.gson.JsonPrimitive(call.uid()));
                if (call.path.contains("add")) {
                    likers.add(call.uid());
                    MessageApi.notify(store, call, call.param("feed_uid"), "feed", feed(store, call, feed), "赞了你的动态");
                }
            }
            return AppServer.ok(null);
        };
        server.route("/add_like.php", like);
        server.route("/del_like.php", like);

        // sns_add_comment (feed_id, feed_uid, content, reply_comment_id): a comment on a feed.
        server.route("/add_comment.php", call -> {
            if (SnsApi.signedIn(store, call) == null) {
                return AppServer.fail("请先登录");
            }
            JsonObject feed = store.find("feeds/" + call.param("feed_uid"), "pk", call.param("feed_id"));
            if (feed == null || call.param("content").trim().isEmpty()) {
                return AppServer.fail(feed == null ? "动态已删除" : "评论内容不能为空");
            }
            JsonObject comment = CommentApi.author(store, call);
            comment.addProperty("pk", store.newId());
            comment.addProperty("content", call.param("content"));
            // A feed comment gives its day and its time apart (ArticleWriterProModel joins them).
            comment.addProperty("date", CommentApi.now().substring(0, 10));
            comment.addProperty("time", CommentApi.now().substring(11) + ":00");
            comment.addProperty("like_num", 0);
            JsonObject replied = store.find("feed_comments/" + call.param("feed_id"), "pk", call.param("reply_comment_id"));
            if (replied != null) {
                comment.add("reply_comment", replied.deepCopy());
            }
            store.list("feed_comments/" + call.param("feed_id")).add(comment);
            MessageApi.notify(store, call, replied != null ? Store.text(replied, "auther_pk") : call.param("feed_uid"), "feed",
                    feed(store, call, feed), replied != null ? "回复了你的评论" : "评论了你的动态");
            JsonObject data = new JsonObject();
            data.addProperty("pk", Store.text(comment, "pk"));
            return AppServer.ok(data);
        });

        // sns_comment_list (AppSnsCommentDetailResult): a feed's comments, newest first.
        server.route("/comment_list.php", call -> {
            JsonArray stored = store.list("feed_comments/" + call.param("feed_id"));
            JsonArray comments = new JsonArray();
            for (int i = stored.size() - 1; i >= 0; i--) {
                comments.add(stored.get(i));
            }
            JsonObject info = new JsonObject();
            JsonObject data = new JsonObject();
            data.add("list", AppServer.page(comments, call, 20, info, "feed_id", "feed_uid"));
            data.add("next_url", info.get("next_url"));
            data.add("info", new JsonObject());
            return AppServer.ok(data);
        });

        // sns_del_comment (feed_id, comment_id) and sns_del_feed (feed_id): only by their authors.
        server.route("/del_comment.php", call -> {
            JsonObject comment = store.find("feed_comments/" + call.param("feed_id"), "pk", call.param("comment_id"));
            if (comment == null || !Store.text(comment, "auther_pk").equals(call.uid())) {
                return AppServer.fail("只能删除自己的评论");
            }
            store.remove("feed_comments/" + call.param("feed_id"), "pk", call.param("comment_id"));
            return AppServer.ok(null);
        });
        server.route("/del_feed.php", call -> store.remove("feeds/" + call.uid(), "pk", call.param("feed_id"))
                ? AppServer.ok(null) : AppServer.fail("只能删除自己的动态"));

        // sns_liker_list (AppSnsFriendResult): who liked a feed.
        server.route("/liker_list.php", call -> {
            JsonArray users = new JsonArray();
            for (JsonElement uid : store.list("feed_likes/" + call.param("feed_id"))) {
                JsonObject user = store.find("users", "uid", uid.getAsString());
                if (user != null) {
                    users.add(SocialApi.seenBy(store, user, call.uid()));
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("next_url", "");
            JsonObject data = new JsonObject();
            data.add("info", info);
            data.add("users", users);
            return AppServer.ok(data);
        });
    }

    /** Called when a signed-in reader comments on an article: the comment becomes their feed. */
    static void commented(Store store, Call call, JsonObject article, JsonObject comment) {
        if (SnsApi.signedIn(store, call) == null || article == null) {
            return;
        }
        JsonObject feed = new JsonObject();
        feed.addProperty("pk", store.newId());
        feed.addProperty("uid", call.uid());
        feed.addProperty("action_type", "comment");
        feed.addProperty("action_text", "评论了");
        feed.addProperty("content", Store.text(comment, "content"));
        feed.addProperty("date", CommentApi.now());
        feed.addProperty("article_pk", Store.text(article, "pk"));
        store.list("feeds/" + call.uid()).add(feed);
    }

    /** FeedModel: the feed with its author, quoted article, likes and comments. */
    private static JsonObject feed(Store store, Call call, JsonObject stored) {
        JsonObject feed = stored.deepCopy();
        JsonObject author = store.find("users", "uid", Store.text(stored, "uid"));
        if (author != null) {
            feed.add("auther", SocialApi.seenBy(store, author, call.uid()));
        }
        feed.addProperty("feed_id", Store.text(stored, "pk"));
        // delete_tips: what the delete dialog asks before its author deletes the feed.
        JsonObject tips = new JsonObject();
        tips.addProperty("msg", "确定删除这条动态吗？");
        feed.add("delete_tips", tips);
        JsonObject article = store.find("articles", "pk", Store.text(stored, "article_pk"));
        if (article != null) {
            JsonObject open = new JsonObject();
            open.addProperty("type", "a");
            open.addProperty("pk", Store.text(article, "pk"));
            open.addProperty("title", Store.text(article, "title"));
            open.add("article", FeedApi.article(store, article));
            JsonObject quote = new JsonObject();
            quote.addProperty("content", Store.text(article, "title"));
            quote.add("open_info", open);
            feed.add("quote", quote);
            // card: the article as the reader's homepage shows it under the feed (SnsPersonalCardModel).
            JsonObject card = new JsonObject();
            card.addProperty("title", Store.text(article, "title"));
            card.addProperty("cover", Store.text(article, "thumbnail_pic"));
            card.addProperty("category", Store.text(article, "auther_name"));
            card.add("open_info", open);
            feed.add("card", card);
        }
        JsonArray likers = store.list("feed_likes/" + Store.text(stored, "pk"));
        JsonObject likes = new JsonObject();
        likes.addProperty("like_num", String.valueOf(likers.size()));
        likes.addProperty("is_liked", likers.contains(new com.google.gson.JsonPrimitive(call.uid())) ? "1" : "0");
        feed.add("like", likes);
        feed.addProperty("is_liked", likers.contains(new com.google.gson.JsonPrimitive(call.uid())) ? "1" : "0");
        // comment: the count and the list (comment_list, newest first) that a new comment is added to.
        JsonArray written = store.list("feed_comments/" + Store.text(stored, "pk"));
        JsonArray newest = new JsonArray();
        for (int i = written.size() - 1; i >= 0; i--) {
            newest.add(written.get(i));
        }
        JsonObject comments = new JsonObject();
        comments.addProperty("comment_num", String.valueOf(written.size()));
        comments.add("comment_list", newest);
        feed.add("comment", comments);
        return feed;
    }

    /** AppSnsResult: the feeds of one user (or of the verified users when uid is null), newest first. */
    private static JsonObject feeds(Store store, Call call, String uid) {
        JsonArray feeds = new JsonArray();
        for (JsonElement user : store.list("users")) {
            String owner = Store.text(user.getAsJsonObject(), "uid");
            if (uid == null ? "Y".equals(Store.text(user.getAsJsonObject(), "is_verified")) : owner.equals(uid)) {
                for (JsonElement item : store.list("feeds/" + owner)) {
                    feeds.add(feed(store, call, item.getAsJsonObject()));
                }
            }
        }
        return list(call, feeds, uid == null ? null : store.find("users", "uid", uid) == null ? null
                : SocialApi.seenBy(store, store.find("users", "uid", uid), call.uid()));
    }

    /** AppSnsResult: feeds, newest first, 20 at a time, with the owner's profile when there is one. */
    private static JsonObject list(Call call, JsonArray feeds, JsonObject owner) {
        java.util.List<JsonElement> sorted = new java.util.ArrayList<>();
        feeds.forEach(sorted::add);
        sorted.sort((a, b) -> Store.text(b.getAsJsonObject(), "date").compareTo(Store.text(a.getAsJsonObject(), "date")));
        JsonArray newest = new JsonArray();
        sorted.forEach(newest::add);
        JsonObject info = new JsonObject();
        JsonObject data = new JsonObject();
        data.add("list", AppServer.page(newest, call, 20, info, "uid"));
        info.addProperty("del_feed_url", "http://sns.zalrito.com/del_feed.php");
        data.add("info", info);
        if (owner != null) {
            data.add("user_info", owner);
        }
        return AppServer.ok(data);
    }
}
