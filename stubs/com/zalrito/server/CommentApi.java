// Stands in for the app's servers: the comments of articles (c.zalrito.com and iphone.zalrito.com
// /weibo/): lists in groups that page by next_url, posting and replying, likes, deleting, reports.
package com.zalrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class CommentApi {

    static void register(AppServer server) {
        Store store = server.store;
        // comment_list_url, comment_url, comment_hot_url (AppCommentProResult): the hot comments
        // (liked ones) on the first page, then all of them, newest first.
        AppServer.Handler list = call -> AppServer.ok(comments(store, call));
        server.route("/weibo/api_comment_article_url.php", list);
        server.route("/weibo/api_comment_article.php", list);
        server.route("/weibo/api_comment_article_hot.php", list);
        // The weekend activities' comments (wl_comment_*) work as the articles' do.
        server.route("/weibo/api_comment_weekend_url.php", list);

        // comment_count_url: how many comments an article has.
        server.route("/weibo/api_comment_count.php", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("pk", call.param("pk"));
            data.addProperty("comment_counts", String.valueOf(store.list("comments/" + call.param("pk")).size()));
            return AppServer.ok(data);
        });

        // comment_reply_url (PostActionTask.sendReply, AppPostArticleResult): a comment on the
        // article pk, or a reply to its comment cid; the answer names the new comment.
        AppServer.Handler post = call -> {
            String content = call.param("content").trim();
            if (content.isEmpty()) {
                return AppServer.fail("评论内容不能为空");
            }
            JsonObject comment = author(store, call);
            String pk = store.newId();
            comment.addProperty("pk", pk);
            comment.addProperty("content", content);
            comment.addProperty("date", now());
            comment.addProperty("like_num", 0);
            comment.addProperty("reply_num", "0");
            JsonObject replied = call.param("cid").isEmpty() ? null : store.find("comments/" + call.param("pk"), "pk", call.param("cid"));
            synchronized (store) {
                if (replied != null) {
                    // A reply joins the thread of the comment at its top (root_pk).
                    comment.add("reply_comment", replied.deepCopy());
                    comment.addProperty("root_pk", root(replied).isEmpty() ? Store.text(replied, "pk") : root(replied));
                }
                store.list("comments/" + call.param("pk")).add(comment);
            }
            FeedsApi.commented(store, call, store.find("articles", "pk", call.param("pk")), comment);
            if (replied != null) {
                MessageApi.notify(store, call, Store.text(replied, "auther_pk"), "article_comment", comment, "回复了你的评论");
            }
            JsonObject data = new JsonObject();
            data.addProperty("pk", pk);
            return AppServer.ok(data);
        };
        server.route("/weibo/api_post_article.php", post);
        server.route("/weibo/api_post_weekend.php", post);

        // comment_like_url and comment_dislike_url (CommentService.sendCommentVote): pk is the
        // article, cid the comment; each user counts once.
        server.route("/weibo/api_comment_article_like.php", call -> vote(store, call, "likes/"));
        server.route("/weibo/api_comment_article_dislike.php", call -> vote(store, call, "dislikes/"));

        // comment_del_url (CommentService.sendCommentAction): the author takes back a comment.
        AppServer.Handler delete = call -> {
            JsonObject comment = store.find("comments/" + call.param("pk"), "pk", call.param("comment_pk"));
            if (comment == null || !Store.text(comment, "auther_pk").equals(call.user())) {
                return AppServer.fail("只能删除自己的评论");
            }
            store.remove("comments/" + call.param("pk"), "pk", call.param("comment_pk"));
            return AppServer.ok(null);
        };
        server.route("/weibo/api_comment_del.php", delete);
        server.route("/weibo/api_comment_weekend_del.php", delete);

        // comment_report_url: a report is kept for the editors.
        AppServer.Handler report = call -> {
            JsonObject kept = new JsonObject();
            call.params.forEach(kept::addProperty);
            store.list("reports").add(kept);
            return AppServer.ok(null);
        };
        server.route("/weibo/api_comment_report.php", report);
        server.route("/weibo/api_comment_weekend_report.php", report);
    }

    /** The commenter: the signed-in user, or an anonymous reader of this device. */
    static JsonObject author(Store store, Call call) {
        JsonObject user = store.find("users", "uid", call.uid());
        JsonObject author = new JsonObject();
        author.addProperty("auther_pk", call.user());
        author.addProperty("auther_name", user == null ? Store.text(store.content, "anonymous_name") : Store.text(user, "name"));
        author.addProperty("auther_icon", user == null ? "" : Store.text(user, "icon"));
        return author;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private static JsonObject vote(Store store, Call call, String kind) {
        JsonObject comment = store.find("comments/" + call.param("pk"), "pk", call.param("cid"));
        if (comment == null) {
            return AppServer.fail("评论不存在");
        }
        synchronized (store) {
            JsonArray voters = store.list(kind + call.param("cid"));
            for (JsonElement voter : voters) {
                if (voter.getAsString().equals(call.user())) {
                    return AppServer.fail("已经操作过了");
                }
            }
            voters.add(call.user());
            if (kind.equals("likes/")) {
                comment.addProperty("like_num", voters.size());
            }
        }
        return AppServer.ok(null);
    }

    /** A comment as the app reads it (ArticleWriterProModel): its day in date, the time of day (HH:mm:ss) in time. */
    private static JsonObject dated(JsonObject comment) {
        String date = Store.text(comment, "date");
        if (date.length() > 10) {
            comment.addProperty("date", date.substring(0, 10));
            comment.addProperty("time", date.substring(11) + ":00");
        }
        return comment;
    }

    /** The pk of the comment at the top of a reply's thread; empty for a comment that replies to none. */
    private static String root(JsonObject comment) {
        JsonObject replied = comment.getAsJsonObject("reply_comment");
        return comment.has("root_pk") ? Store.text(comment, "root_pk") : replied == null ? "" : Store.text(replied, "pk");
    }

    /** The replies in a comment's thread, oldest first. */
    private static JsonArray replies(Store store, String pk, String root) {
        JsonArray replies = new JsonArray();
        for (JsonElement item : store.list("comments/" + pk)) {
            if (root.equals(root(item.getAsJsonObject()))) {
                replies.add(dated(item.getAsJsonObject().deepCopy()));
            }
        }
        return replies;
    }

    private static JsonObject comments(Store store, Call call) {
        String pk = call.param("pk");
        // act=mainComment (CommentDetailFragment): one comment (root_comment_pk) as main_comment,
        // then the replies in its thread, oldest first, paging by next_url.
        if ("mainComment".equals(call.param("act"))) {
            JsonObject main = store.find("comments/" + pk, "pk", call.param("root_comment_pk"));
            main = main == null ? null : dated(main.deepCopy());
            JsonArray replies = replies(store, pk, call.param("root_comment_pk"));
            JsonObject thread = new JsonObject();
            thread.addProperty("id", "new");
            thread.add("list", AppServer.page(replies, call, 20, thread, "act", "pk", "comment_type", "root_comment_pk"));
            JsonArray groups = new JsonArray();
            groups.add(thread);
            JsonObject data = new JsonObject();
            data.add("main_comment", main);
            data.add("comments", groups);
            return data;
        }
        JsonArray all = new JsonArray();
        JsonArray liked = new JsonArray();
        JsonArray stored = store.list("comments/" + pk);
        synchronized (store) {
            // The comments that reply to none, newest first; each with its thread's reply count
            // and first three replies (child_list), as ArticleCommentFourItemView shows them.
            for (int i = stored.size() - 1; i >= 0; i--) {
                JsonObject comment = dated(stored.get(i).getAsJsonObject().deepCopy());
                if (!root(comment).isEmpty()) {
                    continue;
                }
                comment.addProperty("is_self", Store.text(comment, "auther_pk").equals(call.user()) ? "Y" : "N");
                JsonArray replies = replies(store, pk, Store.text(comment, "pk"));
                JsonArray children = new JsonArray();
                for (int j = 0; j < Math.min(3, replies.size()); j++) {
                    JsonObject child = replies.get(j).getAsJsonObject().deepCopy();
                    child.addProperty("is_self", Store.text(child, "auther_pk").equals(call.user()) ? "Y" : "N");
                    children.add(child);
                }
                comment.addProperty("reply_num", String.valueOf(replies.size()));
                comment.add("child_list", children);
                all.add(comment);
                if (comment.get("like_num").getAsInt() > 0) {
                    liked.add(comment);
                }
            }
        }
        JsonArray groups = new JsonArray();
        if (call.param("pos").isEmpty() && liked.size() > 0) {
            JsonObject hot = new JsonObject();
            hot.addProperty("id", "hot");
            hot.addProperty("title", "热门评论");
            java.util.List<JsonElement> byLikes = new java.util.ArrayList<>();
            liked.forEach(byLikes::add);
            byLikes.sort((a, b) -> b.getAsJsonObject().get("like_num").getAsInt() - a.getAsJsonObject().get("like_num").getAsInt());
            JsonArray hottest = new JsonArray();
            byLikes.forEach(hottest::add);
            hot.add("list", hottest);
            groups.add(hot);
        }
        JsonObject newest = new JsonObject();
        newest.addProperty("id", "new");
        newest.addProperty("is_newest", "Y");
        newest.addProperty("title", "最新评论");
        newest.add("list", AppServer.page(all, call, 20, newest, "pk"));
        groups.add(newest);
        JsonObject data = new JsonObject();
        data.addProperty("comment_counts", String.valueOf(stored.size()));
        data.add("comments", groups);
        // notice_tips: the tip the article shows over its comments (ArticleCommentKOLTipView), where it has one.
        JsonObject article = store.find("articles", "pk", pk);
        if (article != null && article.has("notice_tips")) {
            data.add("notice_tips", article.get("notice_tips"));
        }
        return data;
    }
}
