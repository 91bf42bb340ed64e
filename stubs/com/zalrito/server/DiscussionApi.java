// Stands in for the app's servers: the community (dis.zalrito.com): circles (discussions) and their
// subscriptions, posts with pictures, likes of posts, comments and replies on posts, reports.
package com.zalrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class DiscussionApi {

    static final String API = "http://dis.zalrito.com/api/";

    static void register(AppServer server) {
        Store store = server.store;

        // discussion_tab_info_url (AppDiscussionTopTabResult): the community page's top tabs that go between its own follow and featured tabs.
        server.route("/api/discussion_tab_info.php", call -> {
            JsonObject data = new JsonObject();
            data.add("list", store.list("discussion_tabs"));
            return AppServer.ok(data);
        });

        // discussion_list_discussion(_subscribe, _more)_url (AppTopicResult): all circles, the
        // reader's subscribed ones, or the others (except_subscribe=Y).
        server.route("/api/list_discussion.php", call -> {
            JsonArray subscribed = store.list("discussion_subscriptions/" + call.user());
            boolean onlySubscribed = "subscribe_discussion".equals(call.param("act"));
            boolean exceptSubscribed = "Y".equals(call.param("except_subscribe")) || "more_discussion".equals(call.param("act"));
            JsonArray topics = new JsonArray();
            for (JsonElement item : store.list("discussions")) {
                boolean isSubscribed = subscribed.contains(item.getAsJsonObject().get("pk"));
                if ((onlySubscribed && !isSubscribed) || (exceptSubscribed && isSubscribed)) {
                    continue;
                }
                topics.add(topic(store, item.getAsJsonObject()));
            }
            JsonObject info = new JsonObject();
            JsonObject data = new JsonObject();
            data.add("list", AppServer.page(topics, call, 20, info, "act", "except_subscribe"));
            data.add("info", info);
            return AppServer.ok(data);
        });

        // discussion_get_post_label_url (AppGetPostLabelResult): the circles a post can go to, the
        // reader's subscribed ones first.
        server.route("/api/get_post_label.php", call -> {
            JsonArray subscribed = store.list("discussion_subscriptions/" + call.user());
            JsonArray mine = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonElement item : store.list("discussions")) {
                // TopicModel.post_label: the name the editor inserts as #label#.
                JsonObject label = topic(store, item.getAsJsonObject());
                label.addProperty("post_label", Store.text(item.getAsJsonObject(), "title"));
                (subscribed.contains(item.getAsJsonObject().get("pk")) ? mine : others).add(label);
            }
            JsonArray labels = new JsonArray();
            for (Object[] group : new Object[][]{{"我关注的圈子", mine}, {"更多圈子", others}}) {
                if (((JsonArray) group[1]).size() > 0) {
                    JsonObject label = new JsonObject();
                    label.addProperty("title", (String) group[0]);
                    label.add("list", (JsonArray) group[1]);
                    labels.add(label);
                }
            }
            JsonObject data = new JsonObject();
            data.add("post_label_list", labels);
            return AppServer.ok(data);
        });

        // A flock's api_url (AppFlockResult): a circle seen as a flock, its posts as flock items;
        // joining it (flock_subscribe_organization_url, app_id "[pk]", action join or quit)
        // subscribes the circle, and agreeing with an item (agree_url) likes its post.
        server.route("/sylato/flock/flock.php", call -> {
            JsonObject circle = store.find("discussions", "pk", call.param("app_id"));
            if (circle == null) {
                return AppServer.fail("圈子不存在");
            }
            JsonArray items = new JsonArray();
            JsonArray stored = store.list("posts");
            for (int i = stored.size() - 1; i >= 0; i--) {
                JsonObject post = stored.get(i).getAsJsonObject();
                if (call.param("app_id").equals(Store.text(post, "discussion_id"))) {
                    items.add(flockItem(post(store, call, post)));
                }
            }
            JsonObject info = new JsonObject();
            JsonObject data = new JsonObject();
            data.add("list", AppServer.page(items, call, 20, info, "app_id"));
            info.addProperty("agree_url", API + "like_post.php");
            info.addProperty("disagree_url", API + "like_post.php");
            info.addProperty("pull_black_url", "http://iphone.zalrito.com/sylato/flock/pull_black.php");
            info.addProperty("add_post_url", API + "add_post.php");
            info.addProperty("link_analyze_url", API + "link_analyze.php");
            info.addProperty("link_publish_url", API + "add_link_post.php");
            data.add("info", info);
            data.add("discussion_info", topic(store, circle));
            JsonObject block = topic(store, circle);
            block.addProperty("api_url", "http://iphone.zalrito.com/sylato/flock/flock.php?app_id=" + call.param("app_id"));
            block.addProperty("block_title", Store.text(circle, "title"));
            block.addProperty("data_type", "flock");
            data.add("block_info", block);
            // intro_info: the flock page's header (FlockIntroInfoModel); a page without it shows a load error.
            JsonObject intro = new JsonObject();
            intro.addProperty("logo", Store.text(circle, "pic"));
            intro.addProperty("introduction", Store.text(circle, "stitle"));
            intro.addProperty("join_btn_txt", "加入");
            intro.addProperty("quit_btn_txt", "确定退出" + Store.text(circle, "title") + "？");
            intro.addProperty("quit_affirmance_btn_txt", "退出");
            intro.addProperty("quit_cancel_btn_txt", "取消");
            intro.addProperty("join_toast_txt", "已加入");
            intro.addProperty("quit_toast_txt", "已退出");
            intro.addProperty("is_offline", "N");
            // The flock's share (FlockShareFragment) and its poster card (poster_info, FlockPosterModel):
            // the circle's picture and line over its newest posts, offered as a card of its own.
            intro.addProperty("share_btn_show", "Y");
            intro.addProperty("share_url", "http://iphone.zalrito.com/sylato/flock/flock.php?app_id=" + call.param("app_id"));
            intro.addProperty("share_title", Store.text(circle, "title"));
            intro.addProperty("share_timeline_title", Store.text(circle, "title") + "：" + Store.text(circle, "stitle"));
            intro.addProperty("share_intro", Store.text(circle, "stitle"));
            intro.addProperty("share_icon", Store.text(circle, "pic"));
            JsonObject poster = new JsonObject();
            poster.addProperty("share_poster_show", "Y");
            poster.addProperty("poster_url", Store.text(circle, "large_pic"));
            poster.addProperty("poster_desc", Store.text(circle, "stitle"));
            poster.addProperty("mp_qrcode", "http://res.zalrito.com/img/flock_qrcode_" + call.param("app_id") + ".png");
            JsonArray posterData = new JsonArray();
            for (int i = 0; i < items.size() && i < 3; i++) {
                posterData.add(items.get(i));
            }
            poster.add("poster_data", posterData);
            data.add("poster_info", poster);
            data.add("intro_info", intro);
            // award_info (FlockContributionModel): a circle with an award ranks its posters by
            // their number of posts; the reader who is among them is offered the list's page.
            if (circle.has("award")) {
                JsonObject award = circle.getAsJsonObject("award").deepCopy();
                java.util.Map<String, Integer> counts = new java.util.HashMap<>();
                for (JsonElement post : stored) {
                    if (call.param("app_id").equals(Store.text(post.getAsJsonObject(), "discussion_id"))) {
                        counts.merge(Store.text(post.getAsJsonObject(), "auther_pk"), 1, Integer::sum);
                    }
                }
                JsonArray members = new JsonArray();
                counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(count -> {
                    JsonObject user = store.find("users", "uid", count.getKey());
                    JsonObject member = new JsonObject();
                    member.addProperty("uid", count.getKey());
                    member.addProperty("avatar_url", user == null ? "" : Store.text(user, "icon"));
                    members.add(member);
                });
                award.add("member_list", members);
                award.addProperty("has_award_list", members.size() > 0 ? "Y" : "N");
                award.addProperty("current_user_is_award", counts.containsKey(call.uid()) ? "Y" : "N");
                data.add("award_info", award);
            }
            return AppServer.ok(data);
        });
        server.route("/sylato/flock/subscribe_organization.php", call -> {
            JsonArray subscribed = store.list("discussion_subscriptions/" + call.user());
            String pk = call.param("app_id").replaceAll("[\\[\\]\"]", "");
            if (store.find("discussions", "pk", pk) == null) {
                return AppServer.fail("圈子不存在");
            }
            synchronized (store) {
                removeText(subscribed, pk);
                if ("join".equals(call.param("action"))) {
                    subscribed.add(pk);
                }
            }
            return AppServer.ok(null);
        });
        // PullBlackTask: a reader hides an author (pulled_black_uid) from their flocks.
        server.route("/flock/pull_black.php", call -> {
            store.list("blacklist/" + call.uid()).add(call.param("pulled_black_uid"));
            return AppServer.ok(null);
        });
        server.route("/sylato/flock/pull_black.php", call -> {
            store.list("blacklist/" + call.uid()).add(call.param("pulled_black_uid"));
            return AppServer.ok(null);
        });

        // discussion_subscribe_url and discussion_subscribe_cancel_url.
        server.route("/api/subscribe.php", call -> {
            if (store.find("discussions", "pk", call.param("discussion_id")) == null) {
                return AppServer.fail("圈子不存在");
            }
            JsonArray subscribed = store.list("discussion_subscriptions/" + call.user());
            synchronized (store) {
                removeText(subscribed, call.param("discussion_id"));
                if ("subscribe".equals(call.param("act"))) {
                    subscribed.add(call.param("discussion_id"));
                }
            }
            return AppServer.ok(null);
        });

        // A circle's api_url, get_post_hot_url (discussion_id), get_post_selected_url,
        // discussion_get_post_subscribe_url (AppGroupPostResult): posts, paged by next_url.
        server.route("/api/get_post.php", call -> posts(store, call, post -> call.param("post_label").isEmpty()
                        ? call.param("discussion_id").equals(Store.text(post, "discussion_id"))
                        : Store.text(post, "content").contains("#" + call.param("post_label") + "#"),
                "last_comment".equals(call.param("sort_type")) ? byLastComment(store) : null));

        // discussion_get_post_for_label_url (AppPostTopicInfoResult): a #label# of a post's text,
        // as a list of the posts that name it.
        server.route("/api/get_post_for_label.php", call -> {
            String label = call.param("post_label");
            JsonObject labelInfo = new JsonObject();
            labelInfo.addProperty("pk", label);
            labelInfo.addProperty("title", "#" + label + "#");
            labelInfo.addProperty("api_url", API + "get_post.php?post_label=" + java.net.URLEncoder.encode(label, "UTF-8"));
            labelInfo.addProperty("can_open", "Y");
            JsonObject data = new JsonObject();
            data.add("post_label_info", labelInfo);
            return AppServer.ok(data);
        });
        server.route("/api/get_post_hot.php", call -> posts(store, call,
                post -> call.param("discussion_id").isEmpty() || call.param("discussion_id").equals(Store.text(post, "discussion_id")), byHeat(store)));
        server.route("/api/get_post_selected.php", call -> posts(store, call, post -> "Y".equals(Store.text(post, "selected")), null));
        server.route("/api/get_post_subscribe.php", call -> {
            JsonArray subscribed = store.list("discussion_subscriptions/" + call.user());
            return posts(store, call, post -> subscribed.contains(post.get("discussion_id")), null);
        });

        // discussion_get_post_info_url (AppGroupPostDetailResult) and a post's full_url
        // (AppPostContentResult).
        server.route("/api/get_post_info.php", call -> {
            JsonObject post = store.find("posts", "pk", call.param("post_id"));
            if (post == null) {
                return AppServer.fail("帖子已删除");
            }
            JsonObject data = new JsonObject();
            data.add("post_info", post(store, call, post));
            data.add("discussion_info", topic(store, store.find("discussions", "pk", Store.text(post, "discussion_id"))));
            return AppServer.ok(data);
        });
        server.route("/api/get_post_content.php", call -> {
            JsonObject post = store.find("posts", "pk", call.param("post_id"));
            if (post == null) {
                return AppServer.fail("帖子已删除");
            }
            JsonObject data = new JsonObject();
            data.addProperty("pk", Store.text(post, "pk"));
            data.addProperty("content", Store.text(post, "content"));
            data.addProperty("content_format", "text");
            data.add("media", post.has("medias") ? post.get("medias") : new JsonArray());
            return AppServer.ok(data);
        });
        // A post's content_url: the page its screen shows, its words and its pictures; a tap on a
        // picture opens it in the viewer (PostWebViewClient's open_media).
        server.route("/api/post.html", call -> {
            JsonObject post = store.find("posts", "pk", call.param("post_id"));
            if (post == null) {
                return new AppServer.Reply(404, "text/html", new byte[0]);
            }
            StringBuilder body = new StringBuilder("<p>" + Store.text(post, "content").replace("\n", "<br/>") + "</p>");
            JsonArray medias = post.has("medias") ? post.getAsJsonArray("medias") : new JsonArray();
            for (int i = 0; i < medias.size(); i++) {
                JsonObject media = medias.get(i).getAsJsonObject();
                body.append("video".equals(Store.text(media, "type")) ? "<video controls src=\"" + Store.text(media, "video_url") + "\"></video>"
                        : "<a href=\"zkmedia://zk-cmd/logic/?_zkcmd=open_media&index=" + i + "\"><img width=\"100%\" src=\"" + Store.text(media, "url") + "\"/></a>");
            }
            return PageApi.page(Store.text(post, "title"), body.toString());
        });

        // discussion_img_one_upload_url (AppPostPicUploadResult): a picture for a post or a
        // comment; its id goes into media_ids, and it is served from res.zalrito.com/upload/.
        server.route("/api/img_one_upload.php", call -> {
            if (call.files.isEmpty()) {
                return AppServer.fail("没有收到图片");
            }
            String id = store.newId();
            store.uploads.put(id, call.files.values().iterator().next());
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("url", "http://res.zalrito.com/upload/" + id + ".jpg");
            return AppServer.ok(data);
        });
        server.route("res.zalrito.com", call -> {
            String name = call.path.substring(call.path.lastIndexOf('/') + 1);
            byte[] upload = call.path.startsWith("/upload/") ? store.uploads.get(name.replaceFirst("\\..*", "")) : null;
            if (call.path.startsWith("/skin/")) {
                return UserApi.skinPackage(store, call);
            }
            if (upload == null && call.path.endsWith(".mp4")) {
                return Videos.movie(call);
            }
            return upload != null ? new AppServer.Reply(200, "image/jpeg", upload) : Images.picture(call);
        });

        // The rich editor's preview (RichArticlePreviewResult) and post (RichArticlePostResult):
        // json is the article's blocks (text, title, image, video, the cover main_header); the post
        // keeps their text, pictures and cover and answers the flock item it became.
        server.route("/api/preview_template_post.php", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("content", render(call.param("json")));
            return AppServer.ok(data);
        });
        server.route("/api/add_template_post.php", call -> {
            StringBuilder text = new StringBuilder();
            StringBuilder pictures = new StringBuilder();
            for (JsonElement block : blocks(call.param("json"))) {
                JsonObject item = block.getAsJsonObject();
                if ("article_title".equals(Store.text(item, "type"))) {
                    call.params.put("title", Store.text(item, "text"));
                } else if (!Store.text(item, "text").isEmpty()) {
                    text.append(text.length() == 0 ? "" : "\n").append(Store.text(item, "text"));
                }
                // The cover (main_header) names the article by its id; it and the pictures come by
                // the addresses they were uploaded to.
                if ("main_header".equals(Store.text(item, "type"))) {
                    call.params.put("article_id", Store.text(item, "id"));
                }
                if ("image".equals(Store.text(item, "type")) || "image".equals(Store.text(item, "media_type"))) {
                    pictures.append(pictures.length() == 0 ? "" : ",").append(Store.text(item, "url"));
                }
            }
            call.params.put("content", text.toString());
            call.params.put("media_ids", pictures.toString());
            JsonObject answer = addPost(store, call);
            if (answer.get("stat").getAsInt() != 1) {
                return answer;
            }
            JsonObject data = new JsonObject();
            data.add("flock_info", flockItem(answer.getAsJsonObject("data").getAsJsonObject("post_info")));
            return AppServer.ok(data);
        });

        // ShareToCommunityTask (article_share_to_post): an article shared into a circle with the
        // reader's words becomes a post there.
        server.route("/api/article_share_to_post.php", call -> addPost(store, call));

        // link_analyze_url (AppLinkAnalysisResult): a pasted link's title, picture and author, for
        // the links the stand-in knows; any other link is answered as not analysable (state 3).
        server.route("/api/link_analyze.php", call -> {
            JsonObject link = store.find("links", "url", call.param("url"));
            JsonObject data = link == null ? new JsonObject() : link.deepCopy();
            data.addProperty("analysis_state", link == null ? 3 : 0);
            return AppServer.ok(data);
        });
        // link_publish_url (PostLinkView.publishPost): the analysed link (article_id = its pk)
        // posted to the circle under the link's title; the reader's words may be empty.
        server.route("/api/add_link_post.php", call -> {
            JsonObject link = store.find("links", "pk", call.param("article_id"));
            return link == null ? AppServer.fail("链接未解析") : withFlockItem(addPost(store, call, link));
        });

        // discussion_add_post_url (PostUploadTask.submitPost): a new post in a circle.
        // Its answer (AppWritePostResult) carries the post and the flock item it became.
        server.route("/api/add_post.php", call -> withFlockItem(addPost(store, call)));
        registerRest(server);
    }

    /** A new post's answer with the flock item it became (flock_info). */
    private static JsonObject withFlockItem(JsonObject answer) {
        if (answer.get("stat").getAsInt() == 1) {
            JsonObject data = answer.getAsJsonObject("data");
            data.add("flock_info", flockItem(data.getAsJsonObject("post_info")));
        }
        return answer;
    }

    /** A post (as post() serves it) as the flock list gives it, and a new post as the flock item it became (FlockItemModel). */
    private static JsonObject flockItem(JsonObject served) {
        JsonObject item = new JsonObject();
        item.addProperty("pk", Store.text(served, "pk"));
        item.addProperty("data_type", "post");
        // A post with pictures is a picture-grid card (f_9), which shows them all.
        item.addProperty("item_type", served.getAsJsonArray("thumbnail_medias").size() > 0 ? "f_9" : "post");
        item.addProperty("title", Store.text(served, "title"));
        item.addProperty("summary", Store.text(served, "content"));
        item.addProperty("source", Store.text(served, "auther_name"));
        item.add("author_info", authorInfo(served));
        item.addProperty("date", Store.text(served, "date"));
        item.addProperty("comment_counts", Store.text(served, "comment_count"));
        item.addProperty("agree_counts", Store.text(served, "like_num"));
        item.add("thumbnail_medias", served.get("thumbnail_medias"));
        item.add("post_info", served);
        item.add("item_open_info", openInfo(served));
        return item;
    }

    /** What a tap on a post's flock item opens (RecommendItemModel of type post): the post. */
    private static JsonObject openInfo(JsonObject post) {
        JsonObject open = new JsonObject();
        open.addProperty("type", "post");
        open.addProperty("pk", Store.text(post, "pk"));
        open.add("post", post);
        return open;
    }

    /** A post's author as a flock item's author_info (AuthorInfoModel). */
    private static JsonObject authorInfo(JsonObject post) {
        JsonObject author = new JsonObject();
        author.addProperty("uid", Store.text(post, "auther_pk"));
        author.addProperty("name", Store.text(post, "auther_name"));
        JsonObject logo = new JsonObject();
        logo.addProperty("url", Store.text(post, "auther_icon"));
        author.add("logo", logo);
        return author;
    }

    /** A new post in a circle by the signed-in reader (discussion_id, title, content, media_ids, article_id). */
    private static JsonObject addPost(Store store, Call call) {
        return addPost(store, call, null);
    }

    /** A link post (link not null) takes the link's title and url and may have no text. */
    private static JsonObject addPost(Store store, Call call, JsonObject link) {
        JsonObject user = SnsApi.signedIn(store, call);
        if (user == null) {
            return AppServer.fail("请先登录");
        }
        if (store.find("discussions", "pk", call.param("discussion_id")) == null) {
            return AppServer.fail("圈子不存在");
        }
        if (link == null && call.param("content").trim().isEmpty() && call.param("media_ids").isEmpty()) {
            return AppServer.fail("帖子内容不能为空");
        }
        JsonObject post = new JsonObject();
        post.addProperty("pk", store.newId());
        post.addProperty("discussion_id", call.param("discussion_id"));
        post.addProperty("auther_pk", call.uid());
        post.addProperty("title", link == null ? call.param("title") : Store.text(link, "title"));
        if (link != null) {
            post.addProperty("link_url", Store.text(link, "url"));
        }
        post.addProperty("content", call.param("content"));
        post.addProperty("date", CommentApi.now());
        post.addProperty("article_id", call.param("article_id"));
        post.add("medias", medias(store, call.param("media_ids")));
        synchronized (store) {
            store.list("posts").add(post);
            store.list("posts/" + call.uid()).add(Store.text(post, "pk"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("pk", Store.text(post, "pk"));
        data.add("post_info", post(store, call, post));
        return AppServer.ok(data);
    }

    private static JsonArray blocks(String json) {
        try {
            // RichEditUtils.toJsonObject: {"statue":"succeed","datas":[...]}.
            JsonElement parsed = com.google.gson.JsonParser.parseString(json);
            return parsed.isJsonObject() ? parsed.getAsJsonObject().getAsJsonArray("datas") : parsed.getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    /** The rich editor's blocks as the page a reader sees. */
    private static String render(String json) {
        StringBuilder html = new StringBuilder();
        for (JsonElement block : blocks(json)) {
            JsonObject item = block.getAsJsonObject();
            String type = Store.text(item, "type");
            if ("image".equals(type)) {
                html.append("<img src=\"").append(Store.text(item, "url")).append("\"/>");
            } else if ("video".equals(type)) {
                html.append("<video src=\"").append(Store.text(item, "url")).append("\"></video>");
            } else if (!Store.text(item, "text").isEmpty()) {
                html.append("title".equals(type) ? "<h1>" : "<p>").append(Store.text(item, "text")).append("title".equals(type) ? "</h1>" : "</p>");
            }
        }
        return html.toString();
    }

    private static void registerRest(AppServer server) {
        Store store = server.store;

        // discussion_del_post_url: the author takes back a post.
        server.route("/api/del_post.php", call -> {
            JsonObject post = store.find("posts", "pk", call.param("post_id"));
            if (post == null || !Store.text(post, "auther_pk").equals(call.uid())) {
                return AppServer.fail("只能删除自己的帖子");
            }
            store.remove("posts", "pk", call.param("post_id"));
            return AppServer.ok(null);
        });

        // discussion_like_post_(add|remove|list)_url (AppThemeContextLikeList for the list).
        server.route("/api/like_post.php", call -> {
            // A flock item's agree_url sends pk, method agree or disagree, action set_up or remove.
            String postId = call.params.getOrDefault("post_id", call.param("pk"));
            String act = !call.param("method").isEmpty() && call.param("act").isEmpty()
                    ? ("agree".equals(call.param("method")) && !"remove".equals(call.param("action")) ? "add" : "remove") : call.param("act");
            JsonArray likers = store.list("post_likes/" + postId);
            synchronized (store) {
                if ("add".equals(act) && !likers.contains(new com.google.gson.JsonPrimitive(call.user()))) {
                    likers.add(call.user());
                    JsonObject post = store.find("posts", "pk", postId);
                    if (post != null) {
                        MessageApi.notify(store, call, Store.text(post, "auther_pk"), "post", post(store, call, post), "赞了你的帖子");
                    }
                } else if ("remove".equals(act)) {
                    removeText(likers, call.user());
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("like_num", String.valueOf(likers.size()));
            data.addProperty("is_liked", likers.contains(new com.google.gson.JsonPrimitive(call.user())) ? "1" : "0");
            JsonArray users = new JsonArray();
            for (JsonElement liker : likers) {
                JsonObject user = store.find("users", "uid", liker.getAsString());
                if (user != null) {
                    JsonObject avatar = new JsonObject();
                    avatar.addProperty("uid", Store.text(user, "uid"));
                    avatar.addProperty("name", Store.text(user, "name"));
                    avatar.addProperty("icon", Store.text(user, "icon"));
                    users.add(avatar);
                }
            }
            data.add("like_user_list", users);
            return AppServer.ok(data);
        });

        // discussion_add_comment_url (AppGetPostCommentResult): a comment on a post, or a reply to
        // its comment comment_id (to child_comment_id inside that thread).
        server.route("/api/add_comment.php", call -> {
            JsonObject user = SnsApi.signedIn(store, call);
            if (user == null) {
                return AppServer.fail("请先登录");
            }
            if (store.find("posts", "pk", call.param("post_id")) == null) {
                return AppServer.fail("帖子已删除");
            }
            if (call.param("content").trim().isEmpty() && call.param("media_ids").isEmpty()) {
                return AppServer.fail("评论内容不能为空");
            }
            String list = "post_comments/" + call.param("post_id");
            JsonObject comment = new JsonObject();
            comment.addProperty("pk", store.newId());
            comment.addProperty("post_id", call.param("post_id"));
            comment.addProperty("discussion_id", call.param("discussion_id"));
            comment.addProperty("auther_pk", call.uid());
            comment.addProperty("content", call.param("content"));
            comment.addProperty("date", CommentApi.now());
            comment.addProperty("pid", call.param("comment_id"));
            comment.addProperty("reply_to", call.param("child_comment_id").isEmpty() ? call.param("comment_id") : call.param("child_comment_id"));
            comment.add("medias", medias(store, call.param("media_ids")));
            synchronized (store) {
                long floor = 1;
                for (JsonElement item : store.list(list)) {
                    if (Store.text(item.getAsJsonObject(), "pid").isEmpty()) {
                        floor++;
                    }
                }
                comment.addProperty("floor", call.param("comment_id").isEmpty() ? String.valueOf(floor) : "");
                store.list(list).add(comment);
            }
            JsonObject answered = store.find(list, "pk", Store.text(comment, "reply_to"));
            JsonObject post = store.find("posts", "pk", call.param("post_id"));
            MessageApi.notify(store, call, Store.text(answered != null ? answered : post, "auther_pk"), "post_comment",
                    comment(store, call, comment), answered != null ? "回复了你的评论" : "评论了你的帖子");
            JsonObject data = new JsonObject();
            data.add("comment_info", comment(store, call, comment));
            int before = 0;
            for (JsonElement item : store.list(list)) {
                before += threadOf(comment).equals(Store.text(item.getAsJsonObject(), "pid")) ? 1 : 0;
            }
            // The answers that follow this one (a new thread has none yet).
            data.addProperty("reply_detail_url", commentsUrl(comment) + "&comment_id=" + threadOf(comment) + "&pos=" + before);
            return AppServer.ok(data);
        });

        // A post's comment_list_url and reply_detail_url (discussion_get_comment_url): the
        // comments (AppGroupPostCommentResult), or one comment with its replies
        // (AppPostCommentDetailResult); sort=desc puts the newest first, list_type=author_only
        // keeps the post author's.
        server.route("/api/get_comment.php", call -> {
            JsonObject post = store.find("posts", "pk", call.param("post_id"));
            if (post == null) {
                return AppServer.fail("帖子已删除");
            }
            String thread = call.param("comment_id");
            JsonArray comments = new JsonArray();
            for (JsonElement item : store.list("post_comments/" + call.param("post_id"))) {
                JsonObject comment = item.getAsJsonObject();
                boolean inList = thread.isEmpty() ? Store.text(comment, "pid").isEmpty() : thread.equals(Store.text(comment, "pid"));
                if (inList && (!"author_only".equals(call.param("list_type")) || Store.text(comment, "auther_pk").equals(Store.text(post, "auther_pk")))) {
                    comments.add(comment(store, call, comment));
                }
            }
            if ("desc".equals(call.param("sort"))) {
                JsonArray reversed = new JsonArray();
                for (int i = comments.size() - 1; i >= 0; i--) {
                    reversed.add(comments.get(i));
                }
                comments = reversed;
            }
            JsonObject info = new JsonObject();
            JsonObject data = new JsonObject();
            data.add("comments", AppServer.page(comments, call, 20, info, "discussion_id", "post_id", "comment_id", "sort", "list_type"));
            data.add("info", info);
            data.addProperty("comment_count", String.valueOf(comments.size()));
            if (!thread.isEmpty()) {
                JsonObject main = store.find("post_comments/" + call.param("post_id"), "pk", thread);
                if (main == null) {
                    return AppServer.fail("评论已删除");
                }
                data.add("comment_info", comment(store, call, main));
            }
            return AppServer.ok(data);
        });

        // discussion_del_comment_url: the author takes back a comment (child_comment_id inside
        // the thread comment_id); a thread goes with its replies.
        server.route("/api/del_comment.php", call -> {
            String list = "post_comments/" + call.param("post_id");
            String pk = call.param("child_comment_id").isEmpty() ? call.param("comment_id") : call.param("child_comment_id");
            JsonObject comment = store.find(list, "pk", pk);
            if (comment == null || !Store.text(comment, "auther_pk").equals(call.uid())) {
                return AppServer.fail("只能删除自己的评论");
            }
            store.remove(list, "pk", pk);
            store.remove(list, "pid", pk);
            return AppServer.ok(null);
        });

        // discussion_post_report_url and discussion_comment_report_url: kept for the editors.
        AppServer.Handler report = call -> {
            JsonObject kept = new JsonObject();
            call.params.forEach(kept::addProperty);
            store.list("reports").add(kept);
            return AppServer.ok(null);
        };
        server.route("/api/report_post.php", report);
        server.route("/api/report_comment.php", report);
    }

    /** A circle as TopicModel, with its post list URL and live counts. */
    static JsonObject topic(Store store, JsonObject stored) {
        if (stored == null) {
            return null;
        }
        JsonObject topic = stored.deepCopy();
        String pk = Store.text(stored, "pk");
        topic.addProperty("api_url", API + "get_post.php?discussion_id=" + pk);
        topic.addProperty("add_post_url", API + "add_post.php");
        topic.addProperty("can_open", "Y");
        int posts = 0;
        for (JsonElement post : store.list("posts")) {
            posts += pk.equals(Store.text(post.getAsJsonObject(), "discussion_id")) ? 1 : 0;
        }
        topic.addProperty("post_count", String.valueOf(posts));
        int subscribers = 0;
        for (String key : store.names("discussion_subscriptions/")) {
            subscribers += store.list(key).contains(stored.get("pk")) ? 1 : 0;
        }
        topic.addProperty("subscribe_count", String.valueOf(subscribers));
        return topic;
    }

    /** A post as GroupPostModel: its author, counts, the reader's like and its URLs. */
    static JsonObject post(Store store, Call call, JsonObject stored) {
        JsonObject post = stored.deepCopy();
        String pk = Store.text(stored, "pk");
        JsonObject author = store.find("users", "uid", Store.text(stored, "auther_pk"));
        if (author != null) {
            post.add("auther", SnsApi.profile(store, author));
            post.addProperty("auther_name", Store.text(author, "name"));
            post.addProperty("auther_icon", Store.text(author, "icon"));
        }
        JsonArray likers = store.list("post_likes/" + pk);
        post.addProperty("like_num", String.valueOf(likers.size()));
        post.addProperty("is_liked", likers.contains(new com.google.gson.JsonPrimitive(call.user())) ? "1" : "0");
        post.addProperty("comment_count", String.valueOf(store.list("post_comments/" + pk).size()));
        post.addProperty("list_date", Store.text(stored, "date"));
        post.add("thumbnail_medias", post.has("medias") ? post.get("medias") : new JsonArray());
        post.addProperty("comment_list_url", API + "get_comment.php?discussion_id=" + Store.text(stored, "discussion_id") + "&post_id=" + pk);
        post.addProperty("full_url", API + "get_post_content.php?post_id=" + pk);
        post.addProperty("content_url", API + "post.html?post_id=" + pk);
        post.addProperty("is_full", "N");
        post.add("discussion", topic(store, store.find("discussions", "pk", Store.text(stored, "discussion_id"))));
        // An article shared into the circle: its card opens the article through its open_detail_url.
        JsonObject article = store.find("articles", "pk", Store.text(stored, "article_id"));
        if (article != null) {
            JsonObject open = new JsonObject();
            open.addProperty("open_detail_url", "http://sns.zalrito.com/open_info.php?pk=" + Store.text(article, "pk"));
            JsonObject shared = new JsonObject();
            shared.addProperty("title", Store.text(article, "title"));
            shared.add("open_info", open);
            post.add("additional_info", shared);
        }
        return post;
    }

    /** A comment as GroupPostCommentModel: its author, whom it answers, and the first replies. */
    private static JsonObject comment(Store store, Call call, JsonObject stored) {
        JsonObject comment = stored.deepCopy();
        String list = "post_comments/" + Store.text(stored, "post_id");
        JsonObject author = store.find("users", "uid", Store.text(stored, "auther_pk"));
        if (author != null) {
            comment.add("auther", SnsApi.profile(store, author));
            comment.addProperty("auther_name", Store.text(author, "name"));
            comment.addProperty("auther_icon", Store.text(author, "icon"));
        }
        JsonObject answered = Store.text(stored, "reply_to").isEmpty() ? null : store.find(list, "pk", Store.text(stored, "reply_to"));
        JsonObject answeredAuthor = answered == null ? null : store.find("users", "uid", Store.text(answered, "auther_pk"));
        if (answeredAuthor != null && !Store.text(stored, "reply_to").equals(Store.text(stored, "pid"))) {
            comment.add("reply_auther", SnsApi.profile(store, answeredAuthor));
        }
        if (Store.text(stored, "pid").isEmpty()) {
            JsonArray replies = new JsonArray();
            int count = 0;
            for (JsonElement item : store.list(list)) {
                if (Store.text(stored, "pk").equals(Store.text(item.getAsJsonObject(), "pid"))) {
                    if (count++ < 3) {
                        replies.add(comment(store, call, item.getAsJsonObject()));
                    }
                }
            }
            comment.add("reply_comments", replies);
            comment.addProperty("reply_count", String.valueOf(count));
            // The answers after those the comment carries.
            comment.addProperty("reply_detail_url", commentsUrl(stored) + "&comment_id=" + Store.text(stored, "pk") + "&pos=" + replies.size());
        }
        return comment;
    }

    private static String commentsUrl(JsonObject comment) {
        return API + "get_comment.php?discussion_id=" + Store.text(comment, "discussion_id") + "&post_id=" + Store.text(comment, "post_id");
    }

    private static String threadOf(JsonObject comment) {
        return Store.text(comment, "pid").isEmpty() ? Store.text(comment, "pk") : Store.text(comment, "pid");
    }

    /** Posts with the newest comment (or, without one, the newest themselves) first. */
    private static Comparator<JsonObject> byLastComment(Store store) {
        return Comparator.comparing((JsonObject post) -> {
            String last = Store.text(post, "date");
            for (JsonElement comment : store.list("post_comments/" + Store.text(post, "pk"))) {
                String date = Store.text(comment.getAsJsonObject(), "date");
                last = date.compareTo(last) > 0 ? date : last;
            }
            return last;
        }).reversed();
    }

    /** Posts rank by likes and comments together. */
    private static Comparator<JsonObject> byHeat(Store store) {
        return Comparator.comparingInt((JsonObject post) -> store.list("post_likes/" + Store.text(post, "pk")).size()
                + store.list("post_comments/" + Store.text(post, "pk")).size()).reversed();
    }

    /** AppGroupPostResult: the chosen posts, newest first unless ranked, and the circle. */
    private static JsonObject posts(Store store, Call call, Predicate<JsonObject> chosen, Comparator<JsonObject> order) {
        List<JsonObject> found = new ArrayList<>();
        JsonArray stored = store.list("posts");
        synchronized (store) {
            for (int i = stored.size() - 1; i >= 0; i--) {
                if (chosen.test(stored.get(i).getAsJsonObject())) {
                    found.add(stored.get(i).getAsJsonObject());
                }
            }
        }
        if (order != null) {
            found.sort(order);
        }
        JsonArray posts = new JsonArray();
        found.forEach(post -> posts.add(post(store, call, post)));
        JsonObject info = new JsonObject();
        JsonObject data = new JsonObject();
        data.add("posts", AppServer.page(posts, call, 20, info, "discussion_id", "sort_type", "post_label"));
        data.add("info", info);
        JsonObject circle = store.find("discussions", "pk", call.param("discussion_id"));
        if (circle != null) {
            data.add("discussion_info", topic(store, circle));
        }
        return AppServer.ok(data);
    }

    /** The uploaded pictures and videos that media_ids names (by id, or a rich post's pictures by address), as ArticleMediaModel. */
    private static JsonArray medias(Store store, String ids) {
        JsonArray medias = new JsonArray();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                // A video that MediaApi received (video_upload) plays from its address.
                JsonObject video = store.find("media", "id", id.trim());
                JsonObject media = new JsonObject();
                media.addProperty("id", id.trim());
                media.addProperty("type", video != null ? "video" : "image");
                media.addProperty("url", video != null ? Store.text(video, "url")
                        : id.trim().startsWith("http://") ? id.trim() : "http://res.zalrito.com/upload/" + id.trim() + ".jpg");
                // The medium size the app shows off Wi-Fi and the small one of a picture grid: the same picture.
                media.addProperty("m_url", Store.text(media, "url"));
                media.addProperty("s_url", Store.text(media, "url"));
                if (video != null) {
                    media.addProperty("video_url", Store.text(video, "url"));
                }
                medias.add(media);
            }
        }
        return medias;
    }

    private static void removeText(JsonArray items, String value) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getAsString().equals(value)) {
                items.remove(i);
            }
        }
    }
}
