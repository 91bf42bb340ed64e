// Stands in for the app's servers: the content of the feeds (subscription box, channel library,
// channel article lists, hot daily, focus cards, full articles) and the user's subscriptions.
package com.zalrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

final class FeedApi {

    /** The pk of the hot daily channel (HotDailyIntegrationAdapter.createDailyHotChannel). */
    static final String HOT_DAILY = "400000";
    static final String CONTENT_HOST = "http://iphone.zalrito.com/sylato/";

    static void register(AppServer server) {
        Store store = server.store;

        // DefaultBoxManager.getDefaultBoxChannel_OL: the channels a new box starts with.
        server.route("/app/rootblock.php", call -> {
            JsonObject data = new JsonObject();
            JsonArray blocks = new JsonArray();
            for (JsonElement pk : store.list("box")) {
                blocks.add(channel(store, pk.getAsString()));
            }
            data.add("blocksData", blocks);
            data.add("pageInfos", new JsonArray());
            return AppServer.ok(data);
        });

        // find_content_repository_url (AppGetAllChannelResult): the channel library, by category.
        AppServer.Handler library = call -> {
            JsonObject data = new JsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("update_date", Integer.toHexString(store.list("channels").toString().hashCode()));
            info.addProperty("skey", Integer.toHexString(store.list("channels").toString().hashCode()));
            data.add("info", info);
            JsonArray categories = new JsonArray();
            for (JsonElement category : store.list("categories")) {
                JsonObject root = new JsonObject();
                root.addProperty("pk", "category_" + (categories.size() + 1));
                root.addProperty("title", category.getAsString());
                root.addProperty("sons_are_end", "Y");
                root.add("sons", categoryChannels(store, category.getAsString()));
                categories.add(root);
            }
            data.add("datas", categories);
            return AppServer.ok(data);
        };
        server.route("/sylato/apps_v3.php", library);
        server.route("/app/apps_v3.php", library);

        // A channel's api_url (AppGetCacheArticlesResult): its articles, newest first, paged by next_url.
        server.route("/sylato/articles.php", call -> articles(store, call, call.param("app_id")));
        // newsflash_tab_url (AppGetNewsFlashResult): the news flash channel's items, newest first,
        // five a page by next_url; its info adds the like and statistics urls to the channel's.
        server.route("/sylato/newsflash.php", call -> {
            JsonObject info = store.section("channel_info").deepCopy();
            store.section("newsflash_info").entrySet().forEach(url -> info.add(url.getKey(), url.getValue()));
            JsonArray all = new JsonArray();
            channelArticles(store, call.param("app_id")).forEach(all::add);
            JsonObject data = new JsonObject();
            data.add("list", AppServer.page(all, call, 5, info, "app_id"));
            data.add("info", info);
            return AppServer.ok(data);
        });
        // daily_hot_url: the hot daily list is the channel 400000, given to a reader five at a time and
        // each article once: a first load (boot 1 with clean_local_cache) starts over, a refresh or the
        // next page brings what the reader was not given yet, none once all were.
        server.route("/daily_hot_new.php", call -> {
            synchronized (store) {
                JsonArray given = store.list("given/" + call.user());
                while ("1".equals(call.param("boot")) && "Y".equals(call.param("clean_local_cache")) && given.size() > 0) {
                    given.remove(0);
                }
                call.params.remove("pos");
                JsonObject answer = articles(store, call, HOT_DAILY);
                answer.getAsJsonObject("data").getAsJsonArray("articles").forEach(article -> given.add(article.getAsJsonObject().get("pk")));
                return answer;
            }
        });
        // BlockInitTask's today news channel, which a new box gets, reads the same list.
        server.route("/news/daily_hot.php", call -> articles(store, call, HOT_DAILY));

        // subscription_tab_url (action=tab, ChannelTabResult): the channel recommendation's server
        // tab, the choice page (action=choice, ChannelChoiceResult: editors' picks and every
        // category's channels); ChannelTabLoader adds one tab per category from the channel list.
        server.route("/sylato/block_recommend/", call -> {
            JsonObject data = new JsonObject();
            if ("choice".equals(call.param("action"))) {
                JsonArray picks = new JsonArray();
                JsonObject pick = new JsonObject();
                pick.addProperty("title", "编辑推荐");
                JsonArray sons = new JsonArray();
                for (JsonElement pk : store.list("box")) {
                    sons.add(channel(store, pk.getAsString()));
                }
                pick.add("sons", sons);
                picks.add(pick);
                JsonArray groups = new JsonArray();
                for (JsonElement category : store.list("categories")) {
                    JsonObject group = new JsonObject();
                    group.addProperty("title", category.getAsString());
                    group.add("sons", categoryChannels(store, category.getAsString()));
                    groups.add(group);
                }
                JsonObject info = new JsonObject();
                info.addProperty("next_url", "");
                info.addProperty("collection_url", CONTENT_HOST + "block_recommend/?action=choice");
                data.add("collection", picks);
                data.add("group_list", groups);
                data.add("gallery", new JsonArray());
                data.add("info", info);
                return AppServer.ok(data);
            }
            JsonArray tabs = new JsonArray();
            JsonObject choice = new JsonObject();
            choice.addProperty("pk", "choice");
            choice.addProperty("title", "精选");
            choice.addProperty("api_url", CONTENT_HOST + "block_recommend/?action=choice");
            tabs.add(choice);
            data.add("list", tabs);
            return AppServer.ok(data);
        });

        // A promoted channel list's api_url (AppAdChannelListResult, AdChannelListActivity): the
        // channels of a category under its title.
        server.route("/sylato/channel_list.php", call -> {
            JsonObject head = new JsonObject();
            head.addProperty("title", call.param("category"));
            JsonObject data = new JsonObject();
            data.add("head", head);
            data.add("list", categoryChannels(store, call.param("category")));
            return AppServer.ok(data);
        });

        // A column channel's top_tab_info_url (AppTopTabInfoResult): its tabs, a block tab with its
        // channel, a discussion tab with its circle, a web tab with its page.
        server.route("/sylato/top_tab_info.php", call -> {
            JsonObject info = new JsonObject();
            info.addProperty("pk", call.param("app_id"));
            info.addProperty("selected_index", 0);
            JsonArray tabs = channel(store, call.param("app_id")).getAsJsonArray("top_tabs").deepCopy();
            for (JsonElement tab : tabs) {
                if (tab.getAsJsonObject().has("block")) {
                    tab.getAsJsonObject().add("block_info", channel(store, Store.text(tab.getAsJsonObject(), "block")));
                }
            }
            info.add("list", tabs);
            JsonObject data = new JsonObject();
            data.add("top_tab_info", info);
            return AppServer.ok(data);
        });

        // A channel's tuijian_list_url (AppGetRecommendResult): hot articles from the other channels.
        server.route("/sylato/recommend.php", call -> {
            JsonArray items = new JsonArray();
            for (JsonObject article : channelArticles(store, HOT_DAILY)) {
                if (!java.util.Arrays.asList(Store.text(article, "app_ids").split(",")).contains(call.param("app_id")) && items.size() < 5) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", "a");
                    item.addProperty("pk", Store.text(article, "pk"));
                    item.addProperty("title", Store.text(article, "title"));
                    item.add("article", article);
                    items.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", items);
            data.addProperty("total", String.valueOf(items.size()));
            data.addProperty("skey", Integer.toHexString(items.toString().hashCode()));
            data.addProperty("dtime", String.valueOf(System.currentTimeMillis() / 1000));
            return AppServer.ok(data);
        });

        // find_quality_content_url (ChannelFindListResult): the channels worth finding, as items
        // that open them.
        server.route("/sylato/find.php", call -> {
            JsonArray items = new JsonArray();
            for (JsonElement item : store.list("channels")) {
                if (!Store.text(item.getAsJsonObject(), "category").isEmpty()) {
                    JsonObject found = new JsonObject();
                    found.addProperty("type", "block");
                    found.addProperty("pk", Store.text(item.getAsJsonObject(), "pk"));
                    found.addProperty("title", Store.text(item.getAsJsonObject(), "title"));
                    found.add("block_info", channel(store, Store.text(item.getAsJsonObject(), "pk")));
                    items.add(found);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", items);
            return AppServer.ok(data);
        });

        // The event channel (OlympicActivity): act=tabs gives a channel's bottom tabs (its tabinfo_url,
        // AppGetWeiboTabResult), act=page a tab's page address (the tab's api_url), no act the event's
        // categories (worldcup_topic, the title's category popup).
        server.route("/sylato/v3.0/worldcup_topic_new.php", call -> {
            JsonObject data = new JsonObject();
            if ("page".equals(call.param("act"))) {
                JsonObject tab = store.find("olympic_tabs", "pk", call.param("pk"));
                if (tab == null) {
                    return AppServer.fail("没有这个页面");
                }
                data.addProperty("url", Store.text(tab, "web_url"));
                return AppServer.ok(data);
            }
            JsonArray list = new JsonArray();
            for (JsonElement item : store.list("tabs".equals(call.param("act")) ? "olympic_tabs" : "olympic_categories")) {
                if (!"tabs".equals(call.param("act")) || call.param("pk").equals(Store.text(item.getAsJsonObject(), "channel"))) {
                    list.add(item);
                }
            }
            data.add("list", list);
            return AppServer.ok(data);
        });

        // UsubInfoFetcher (u_sub.php, AppNoticeResult): the device tells which channels its box
        // holds, as ChannelSyncTask does.
        server.route("/app/u_sub.php", call -> {
            JsonArray subscribed = store.list("subscriptions/" + call.user());
            synchronized (store) {
                while (subscribed.size() > 0) {
                    subscribed.remove(0);
                }
                for (String pk : call.param("app_ids").split(",")) {
                    if (!pk.trim().isEmpty()) {
                        subscribed.add(pk.trim());
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("block_update_time", String.valueOf(System.currentTimeMillis() / 1000));
            return AppServer.ok(data);
        });

        // patch (ZPatchLoadService, PatchResultModel): the stand-in has no hot patch to give.
        server.route("/sylato/patch.php", call -> AppServer.ok(null));

        // daily_focus_url (AppHotDailyFocusResult): the hot articles as focus cards.
        server.route("/api/daily_focus.php", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("group_position", 0);
            JsonArray cards = new JsonArray();
            for (JsonObject article : channelArticles(store, HOT_DAILY)) {
                JsonObject card = new JsonObject();
                card.addProperty("pk", Store.text(article, "pk"));
                card.addProperty("title", Store.text(article, "title"));
                card.addProperty("pic", Store.text(article, "thumbnail_pic"));
                card.addProperty("source", Store.text(article, "auther_name"));
                card.addProperty("type", "a");
                card.addProperty("sort", String.valueOf(cards.size() + 1));
                cards.add(card);
            }
            data.add("cards", cards);
            return AppServer.ok(data);
        });
        // The hot list's flock_recommend_url (AppHotDailyFlockResult): of the flocks the reader has not
        // joined, the one with the most posts, as the flock page's block_info, its five newest posts as cards.
        server.route("/sylato/flock/recommend.php", call -> {
            JsonObject circle = null;
            for (JsonElement stored : store.list("discussions")) {
                int count = Integer.parseInt(Store.text(DiscussionApi.topic(store, stored.getAsJsonObject()), "post_count"));
                if (count > 0 && (circle == null || count > Integer.parseInt(Store.text(circle, "post_count")))
                        && !store.list("discussion_subscriptions/" + call.user()).contains(stored.getAsJsonObject().get("pk"))) {
                    circle = DiscussionApi.topic(store, stored.getAsJsonObject());
                }
            }
            if (circle == null) {
                return AppServer.fail("没有推荐的圈子");
            }
            JsonArray posts = store.list("posts");
            JsonArray cards = new JsonArray();
            for (int i = posts.size() - 1; i >= 0 && cards.size() < 5; i--) {
                if (Store.text(circle, "pk").equals(Store.text(posts.get(i).getAsJsonObject(), "discussion_id"))) {
                    JsonObject post = DiscussionApi.post(store, call, posts.get(i).getAsJsonObject());
                    JsonArray medias = post.getAsJsonArray("thumbnail_medias");
                    JsonObject open = new JsonObject();
                    open.addProperty("type", "post");
                    open.addProperty("pk", Store.text(post, "pk"));
                    open.add("post", post);
                    JsonObject card = new JsonObject();
                    card.addProperty("pk", Store.text(post, "pk"));
                    card.addProperty("title", Store.text(post, "title").isEmpty() ? Store.text(post, "content") : Store.text(post, "title"));
                    card.addProperty("pic", medias.size() > 0 ? Store.text(medias.get(0).getAsJsonObject(), "url") : Store.text(circle, "large_pic"));
                    card.addProperty("source", Store.text(post, "auther_name"));
                    card.addProperty("publish_time_text", Store.text(post, "date"));
                    card.addProperty("type", "post");
                    card.add("item_open_info", open);
                    cards.add(card);
                }
            }
            circle.addProperty("api_url", CONTENT_HOST + "flock/flock.php?app_id=" + Store.text(circle, "pk"));
            circle.addProperty("block_title", Store.text(circle, "title"));
            circle.addProperty("plate_name", Store.text(circle, "stitle"));
            circle.addProperty("data_type", "flock");
            JsonObject data = new JsonObject();
            data.addProperty("group_position", 2);
            data.addProperty("group_id", Store.text(circle, "pk"));
            data.add("block_info", circle);
            data.add("cards", cards);
            return AppServer.ok(data);
        });

        // An article's full_url (AppGetArticleFullContentResult): its whole text.
        server.route("/sylato/article.php", call -> {
            JsonObject article = store.find("articles", "pk", call.param("pk"));
            if (article == null) {
                return AppServer.fail("文章不存在");
            }
            UserApi.read(store, call, call.param("pk"));
            JsonObject data = new JsonObject();
            data.addProperty("pk", Store.text(article, "pk"));
            data.addProperty("content", Store.text(article, "content"));
            data.addProperty("content_format", "html");
            // The article's share poster card (share_card), a short video's video (video_info), the
            // channel it comes from (article_group), its ads' address (ad_url) and its tags (new_keywords),
            // where the content gives them.
            for (String key : new String[]{"share_card", "video_info", "article_group", "ad_url", "new_keywords"}) {
                if (article.has(key)) {
                    data.add(key, article.get(key));
                }
            }
            return AppServer.ok(data);
        });
        // sns_article_full_url (a shared article's full text) answers like full_url.
        AppServer.Handler shared = call -> {
            JsonObject article = store.find("articles", "pk", call.param("pk"));
            if (article == null) {
                return AppServer.fail("文章不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("pk", Store.text(article, "pk"));
            data.addProperty("content", Store.text(article, "content"));
            return AppServer.ok(data);
        };
        server.route("/article_mongo.php", shared);
        server.route("/app/article_mongo.php", shared);

        // An article's weburl: the page a browser shows; the editors' pages of an article (the share
        // menu's edit entry, the reader settings' debug link) show the same.
        AppServer.Handler page = call -> {
            JsonObject article = store.find("articles", "pk", call.param("pk"));
            return article == null ? new AppServer.Reply(404, "text/html", new byte[0])
                    : "<html><head><meta charset=\"utf-8\"><title>" + Store.text(article, "title") + "</title></head><body><h1>"
                    + Store.text(article, "title") + "</h1>" + Store.text(article, "content") + "</body></html>";
        };
        server.route("/sylato/article.html", page);
        server.route("/admin/article.php", page);
        server.route("editor.news.example/index.php", page);
        server.route("editor.portal.example/index.php", page);

        server.route("/appuser/sync_user_action.php", call -> syncAccount(store, call));

        // A feature's api_url (AppGetFeatureResult): its abstract and its groups of articles, each with
        // its first two and, where it has more, the more_url of its own page (group: that group whole).
        server.route("/sylato/feature.php", call -> {
            JsonObject feature = store.find("features", "pk", call.param("pk"));
            if (feature == null) {
                return AppServer.fail("专题不存在");
            }
            JsonArray groups = new JsonArray();
            int number = 0;
            for (JsonElement item : feature.getAsJsonArray("groups")) {
                String only = call.param("group");
                number++;
                if (!only.isEmpty() && !only.equals(Store.text(item.getAsJsonObject(), "pk"))) {
                    continue;
                }
                JsonObject group = new JsonObject();
                group.addProperty("pk", Store.text(item.getAsJsonObject(), "pk"));
                group.addProperty("title", Store.text(item.getAsJsonObject(), "title"));
                // group_id: the group's number in the feature, under which the page heads its articles.
                group.addProperty("group_id", String.valueOf(number));
                JsonArray list = new JsonArray();
                for (JsonElement pk : item.getAsJsonObject().getAsJsonArray("articles")) {
                    JsonObject article = store.find("articles", "pk", pk.getAsString());
                    if (article != null && only.isEmpty() && list.size() == 2) {
                        group.addProperty("more_url", CONTENT_HOST + "feature.php?pk=" + Store.text(feature, "pk") + "&group=" + Store.text(group, "pk"));
                    } else if (article != null) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("type", "a");
                        entry.addProperty("pk", pk.getAsString());
                        entry.addProperty("title", Store.text(article, "title"));
                        entry.add("article", article(store, article));
                        list.add(entry);
                    }
                }
                group.add("list", list);
                groups.add(group);
            }
            JsonObject data = new JsonObject();
            // show_type 6: the grouped feature (AppGetFeatureResult.isNewFeature), the form of these groups.
            data.addProperty("show_type", "6");
            data.add("block_info", featureBlock(feature));
            // info: the comment urls, and the feature's share (FeatureShareFragment) and comment section
            // (FeatureProFragment.setupCommentInfo, its comments kept under the block's topic_id).
            JsonObject info = store.section("channel_info").deepCopy();
            info.addProperty("shareurl", CONTENT_HOST + "feature.html?pk=" + Store.text(feature, "pk"));
            info.addProperty("title_for_share", Store.text(feature, "title"));
            info.addProperty("title_for_share_timeline", Store.text(feature, "title"));
            info.addProperty("msg_for_share", Store.text(feature, "abstract"));
            info.addProperty("icon_for_share", Store.text(feature, "pic"));
            info.add("comment_del_url", info.get("comment_delete_url"));
            info.addProperty("comment_title", "专题评论");
            info.addProperty("comment_description", "说说你的看法");
            data.add("info", info);
            data.addProperty("abstract_title", Store.text(feature, "title"));
            data.addProperty("abstract", Store.text(feature, "abstract"));
            data.add("articles", groups);
            return AppServer.ok(data);
        });
        // A feature's share url: the page a browser shows.
        server.route("/sylato/feature.html", call -> {
            JsonObject feature = store.find("features", "pk", call.param("pk"));
            return feature == null ? new AppServer.Reply(404, "text/html", new byte[0])
                    : PageApi.page(Store.text(feature, "title"), "<p>" + Store.text(feature, "abstract") + "</p>");
        });
        // A feature channel's api_url (data_type topic, AppFeatureChannelResult): the features by
        // day, newest first, each with its banner, its first articles and the way into it.
        server.route("/sylato/feature_channel.php", call -> {
            List<JsonObject> features = new java.util.ArrayList<>();
            store.list("features").forEach(item -> features.add(item.getAsJsonObject()));
            features.sort((a, b) -> Store.text(b, "date").compareTo(Store.text(a, "date")));
            JsonArray days = new JsonArray();
            for (JsonObject feature : features) {
                JsonObject block = featureBlock(feature);
                JsonObject topic = new JsonObject();
                topic.addProperty("type", "topic");
                topic.addProperty("pk", Store.text(block, "pk"));
                topic.addProperty("title", Store.text(block, "title"));
                topic.addProperty("promotion_img", Store.text(block, "pic"));
                topic.add("topic", block);
                JsonArray gallery = new JsonArray();
                gallery.add(topic);
                JsonArray articles = new JsonArray();
                for (JsonElement group : feature.getAsJsonArray("groups")) {
                    for (JsonElement pk : group.getAsJsonObject().getAsJsonArray("articles")) {
                        JsonObject article = store.find("articles", "pk", pk.getAsString());
                        if (article != null && articles.size() < 2) {
                            JsonObject item = new JsonObject();
                            item.addProperty("type", "a");
                            item.addProperty("pk", pk.getAsString());
                            item.addProperty("title", Store.text(article, "title"));
                            item.add("article", article(store, article));
                            articles.add(item);
                        }
                    }
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("timeline", Store.text(feature, "date"));
                entry.add("gallery", gallery);
                entry.add("article", articles);
                entry.add("entrance", gallery.deepCopy());
                JsonObject day = days.size() > 0 && Store.text(feature, "date").equals(Store.text(days.get(days.size() - 1).getAsJsonObject(), "date"))
                        ? days.get(days.size() - 1).getAsJsonObject() : null;
                if (day == null) {
                    day = new JsonObject();
                    day.addProperty("date", Store.text(feature, "date"));
                    day.add("topic_list", new JsonArray());
                    days.add(day);
                }
                day.getAsJsonArray("topic_list").add(entry);
            }
            JsonObject info = new JsonObject();
            JsonObject data = new JsonObject();
            data.add("list", AppServer.page(days, call, 10, info, "app_id"));
            data.add("next_url", info.get("next_url"));
            data.add("block_info", channel(store, call.param("app_id")));
            return AppServer.ok(data);
        });

        // FeatureSquareLoader (topic_center): the feature square; action=list (FeatureSquareListResult)
        // gives every feature channel (data_type topic) with the api_url that opens it, action=gallery
        // (FeatureSquarePromotionResult) the features as its banners.
        server.route("/app/topic_center/", call -> {
            JsonArray list = new JsonArray();
            if ("gallery".equals(call.param("action"))) {
                for (JsonElement item : store.list("features")) {
                    JsonObject block = featureBlock(item.getAsJsonObject());
                    JsonObject info = new JsonObject();
                    info.addProperty("pk", Store.text(block, "pk"));
                    info.addProperty("type", "topic");
                    info.addProperty("title", Store.text(block, "title"));
                    info.addProperty("promotion_img", Store.text(block, "pic"));
                    info.add("topic", block);
                    list.add(info);
                }
            } else {
                for (JsonElement item : store.list("channels")) {
                    JsonObject channel = channel(store, Store.text(item.getAsJsonObject(), "pk"));
                    if ("topic".equals(Store.text(channel, "data_type"))) {
                        JsonObject info = new JsonObject();
                        info.addProperty("pk", Store.text(channel, "pk"));
                        info.addProperty("title", Store.text(channel, "title"));
                        info.addProperty("description", Store.text(channel, "stitle"));
                        info.addProperty("logo", Store.text(channel, "pic"));
                        info.addProperty("api_url", Store.text(channel, "api_url"));
                        list.add(info);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return AppServer.ok(data);
        });

        // discover_url (AppDiscoverResult): banners of the hot articles and the channel categories,
        // each with the list URL below.
        server.route("/sylato/flock/discovery.php", call -> {
            JsonArray banners = new JsonArray();
            for (JsonObject article : channelArticles(store, HOT_DAILY)) {
                JsonObject banner = new JsonObject();
                banner.addProperty("pk", Store.text(article, "pk"));
                banner.addProperty("type", "a");
                banner.addProperty("title", Store.text(article, "title"));
                banner.addProperty("img", Store.text(article, "thumbnail_pic"));
                banners.add(banner);
            }
            JsonArray categories = new JsonArray();
            for (JsonElement category : store.list("categories")) {
                JsonObject item = new JsonObject();
                item.addProperty("category_id", "category_" + (categories.size() + 1));
                item.addProperty("category_name", category.getAsString());
                item.addProperty("category_view_type", "1");
                item.addProperty("api_url", CONTENT_HOST + "flock/discovery_list.php?category=" + java.net.URLEncoder.encode(category.getAsString(), java.nio.charset.StandardCharsets.UTF_8));
                categories.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("banner", banners);
            data.add("category_list", categories);
            data.add("nav_category_list", categories);
            data.addProperty("search_box_text", "搜索频道");
            data.addProperty("last_update_time", Integer.toHexString(store.list("channels").toString().hashCode()));
            return AppServer.ok(data);
        });
        // A discover category's api_url and discovery_search_url (keyword): channels, paged by next_url.
        server.route("/sylato/flock/discovery_list.php", call -> discoverChannels(store, call,
                channel -> call.param("category").equals(Store.text(channel, "category"))));
        server.route("/sylato/flock/discovery_search.php", call -> discoverChannels(store, call,
                channel -> !call.param("keyword").trim().isEmpty() && !Store.text(channel, "category").isEmpty()
                        && (Store.text(channel, "title") + Store.text(channel, "stitle")).contains(call.param("keyword").trim())));

        // subscription_block_url (AppGetBlockMsgCommandListResult): for each channel, its newest
        // article since msg_key (the last answer's) as a "new" note on the box; msg_key moves on.
        server.route("/sylato/block_msgs.php", call -> {
            String since = call.param("msg_key");
            String newest = since;
            JsonArray notes = new JsonArray();
            for (JsonElement item : store.list("channels")) {
                String pk = Store.text(item.getAsJsonObject(), "pk");
                List<JsonObject> articles = channelArticles(store, pk);
                if (!articles.isEmpty() && Store.text(articles.get(0), "date").compareTo(since) > 0) {
                    JsonObject note = new JsonObject();
                    note.addProperty("pk", "new_" + Store.text(articles.get(0), "pk"));
                    note.addProperty("type", "new");
                    note.addProperty("block_pk", pk);
                    note.addProperty("stitle", Store.text(articles.get(0), "title"));
                    note.addProperty("endtime", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
                    notes.add(note);
                    newest = Store.text(articles.get(0), "date").compareTo(newest) > 0 ? Store.text(articles.get(0), "date") : newest;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            data.add("msg_list", notes);
            data.add("do_list", new JsonArray());
            data.addProperty("msg_key", newest);
            return AppServer.ok(data);
        });

        // subscription_promote_url (AppPromoteResult): the box's banner, the editors' picks of
        // box_promotions, each with the article or the feature it opens.
        server.route("/sylato/follow_promote.php", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement item : store.list("box_promotions")) {
                JsonObject promotion = item.getAsJsonObject().deepCopy();
                JsonObject article = store.find("articles", "pk", Store.text(promotion, "pk"));
                JsonObject feature = store.find("features", "pk", Store.text(promotion, "pk"));
                if (article != null) {
                    promotion.add("article", article(store, article));
                } else if (feature != null) {
                    promotion.add("topic", featureBlock(feature));
                }
                list.add(promotion);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.add("info", new JsonObject());
            return AppServer.ok(data);
        });
        // The other promotion endpoints (AppPromoteResult) are ads in lists: the stand-in has none.
        for (String path : new String[]{"/sylato/daily_hot_promote.php", "/sylato/find_promotion.php",
                "/sylato/message_center_promotion.php", "/app/message_center_promotion.php", "/app/discussion_promote.php",
                "/app/discussion_list_promote.php"}) {
            server.route(path, call -> {
                JsonObject data = new JsonObject();
                data.add("list", new JsonArray());
                data.add("info", new JsonObject());
                return AppServer.ok(data);
            });
        }

        // PromotionService.fetchHotspot (AppHotspotResult): the articles pushed lately, newest first.
        server.route("/news/msg_hotspot.php", call -> {
            JsonArray items = new JsonArray();
            JsonArray pushed = store.list("pushes");
            for (int i = pushed.size() - 1; i >= 0; i--) {
                JsonObject article = store.find("articles", "pk", pushed.get(i).getAsString());
                if (article != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", "a");
                    item.addProperty("pk", Store.text(article, "pk"));
                    item.addProperty("title", Store.text(article, "title"));
                    // The row's name and time (RecommendItemModel subtitle, time): the source and the date.
                    item.addProperty("subtitle", Store.text(article, "auther_name"));
                    item.addProperty("time", Store.text(article, "date"));
                    item.add("article", article(store, article));
                    items.add(item);
                }
            }
            JsonObject info = new JsonObject();
            JsonObject data = new JsonObject();
            data.add("list", AppServer.page(items, call, 20, info));
            data.add("info", info);
            data.addProperty("push_key", String.valueOf(pushed.size()));
            return AppServer.ok(data);
        });

        // AppService.getAllPushMsgDetailByPk (AppGetPushArticleResult): a pushed article,
        // push/<pk>.htm.
        server.route("push.newsapp.example", call -> {
            String pk = call.path.substring(call.path.lastIndexOf('/') + 1).replace(".htm", "");
            JsonObject article = store.find("articles", "pk", pk);
            if (article == null) {
                return AppServer.fail("文章不存在");
            }
            JsonArray articles = new JsonArray();
            articles.add(article(store, article));
            JsonObject data = new JsonObject();
            data.add("articles", articles);
            return AppServer.ok(data);
        });

        // OpenInfoTask (ForwardOpenInfoResult): what a link of the app's own scheme opens: an
        // article (pk), a channel (block_pk), a post (post_id) or a web page (url).
        server.route("/app/openinfo.php", call -> {
            JsonObject item = new JsonObject();
            JsonObject article = store.find("articles", "pk", call.param("pk"));
            JsonObject post = store.find("posts", "pk", call.param("post_id"));
            if (article != null) {
                item.addProperty("type", "article");
                item.addProperty("pk", call.param("pk"));
                item.addProperty("title", Store.text(article, "title"));
                item.add("article", article(store, article));
            } else if (store.find("channels", "pk", call.param("block_pk")) != null) {
                item.addProperty("type", "block");
                item.addProperty("pk", call.param("block_pk"));
                item.add("block_info", channel(store, call.param("block_pk")));
            } else if (post != null) {
                item.addProperty("type", "post");
                item.addProperty("pk", call.param("post_id"));
                item.add("post", DiscussionApi.post(store, call, post));
            } else if (call.param("url").startsWith("http")) {
                JsonObject web = new JsonObject();
                web.addProperty("url", call.param("url"));
                item.addProperty("type", "web");
                item.add("web", web);
            } else {
                return AppServer.fail("链接已失效");
            }
            JsonArray items = new JsonArray();
            items.add(item);
            JsonObject data = new JsonObject();
            data.add("open_info_list", items);
            data.addProperty("dtime", String.valueOf(System.currentTimeMillis() / 1000));
            return AppServer.ok(data);
        });

        // sync_user_block_url (ChannelSyncTask): the channels the user's box holds now.
        server.route("/zakeruser/sync_user_block.php", call -> {
            JsonArray subscribed = store.list("subscriptions/" + call.user());
            synchronized (store) {
                while (subscribed.size() > 0) {
                    subscribed.remove(0);
                }
                for (String pk : call.param("app_ids").split(",")) {
                    if (!pk.trim().isEmpty()) {
                        subscribed.add(pk.trim());
                    }
                }
            }
            return AppServer.ok(null);
        });
    }

    /**
     * sync_user_action (SubscribedSyncTask, AppSyncInfoResult): an account's box across devices.
     * The actions the device made (adding and removing channels) join the account's, each with the
     * server's time; the answer holds the actions after last_time, the box's order and the time.
     */
    private static Object syncAccount(Store store, Call call) {
        String uid = call.param("uid").isEmpty() ? call.uid() : call.param("uid");
        if (store.find("users", "uid", uid) == null) {
            return AppServer.fail("请先登录");
        }
        long now = System.currentTimeMillis() / 1000;
        JsonArray actions = store.list("account_actions/" + uid);
        JsonArray blocks = store.list("account_blocks/" + uid);
        synchronized (store) {
            if (blocks.size() == 0 && actions.size() == 0) {
                for (String pk : call.param("app_ids").split(",")) {
                    if (!pk.trim().isEmpty()) {
                        blocks.add(pk.trim());
                    }
                }
            }
            JsonArray sent = call.param("actions").isEmpty() ? new JsonArray() : com.google.gson.JsonParser.parseString(call.param("actions")).getAsJsonArray();
            for (JsonElement item : sent) {
                String pk = Store.text(item.getAsJsonObject(), "pk");
                String type = Store.text(item.getAsJsonObject(), "type");
                JsonObject action = new JsonObject();
                action.addProperty("pk", pk);
                action.addProperty("type", type);
                action.addProperty("time", String.valueOf(now));
                actions.add(action);
                blocks.remove(new com.google.gson.JsonPrimitive(pk));
                if ("add".equals(type)) {
                    blocks.add(pk);
                }
            }
            if (!call.param("sort_type").isEmpty()) {
                store.section("account_sort").addProperty(uid, call.param("sort_type"));
            }
        }
        long since = call.intParam("last_time", 0);
        JsonArray newer = new JsonArray();
        for (JsonElement item : actions) {
            if (Long.parseLong(Store.text(item.getAsJsonObject(), "time")) > since) {
                JsonObject action = item.getAsJsonObject().deepCopy();
                action.add("block_info", channel(store, Store.text(action, "pk")));
                newer.add(action);
            }
        }
        JsonArray order = new JsonArray();
        for (JsonElement pk : blocks) {
            JsonObject position = new JsonObject();
            position.addProperty("pk", pk.getAsString());
            position.addProperty("is_top", "N");
            order.add(position);
        }
        JsonObject data = new JsonObject();
        data.addProperty("time", String.valueOf(now));
        data.add("actions", newer);
        data.add("block_order", order);
        data.addProperty("sort_type", Store.text(store.section("account_sort"), uid));
        return AppServer.ok(data);
    }

    private static JsonObject discoverChannels(Store store, Call call, java.util.function.Predicate<JsonObject> chosen) {
        JsonArray channels = new JsonArray();
        for (JsonElement item : store.list("channels")) {
            if (chosen.test(item.getAsJsonObject())) {
                JsonObject channel = channel(store, Store.text(item.getAsJsonObject(), "pk"));
                channel.addProperty("slogan", Store.text(channel, "stitle"));
                if (call.path.endsWith("/discovery_list.php")) {
                    // A category's cards draw their picture, blurred, under white words: a cover, not the channel's logo.
                    channel.addProperty("pic", Store.text(channel, "pic").replace("/channel_", "/discover_"));
                }
                channels.add(channel);
            }
        }
        JsonObject info = new JsonObject();
        JsonObject data = new JsonObject();
        data.add("list", AppServer.page(channels, call, 20, info, "category", "keyword"));
        data.add("next_url", info.get("next_url"));
        return AppServer.ok(data);
    }

    /** A feature as the block that opens it (its api_url is feature.php). */
    static JsonObject featureBlock(JsonObject feature) {
        JsonObject block = new JsonObject();
        block.addProperty("pk", Store.text(feature, "pk"));
        block.addProperty("title", Store.text(feature, "title"));
        block.addProperty("pic", Store.text(feature, "pic"));
        block.addProperty("api_url", CONTENT_HOST + "feature.php?pk=" + Store.text(feature, "pk"));
        block.addProperty("topic_id", Store.text(feature, "pk"));
        return block;
    }

    /** The channels of a category of the library. */
    private static JsonArray categoryChannels(Store store, String category) {
        JsonArray channels = new JsonArray();
        for (JsonElement item : store.list("channels")) {
            if (category.equals(Store.text(item.getAsJsonObject(), "category"))) {
                channels.add(channel(store, Store.text(item.getAsJsonObject(), "pk")));
            }
        }
        return channels;
    }

    /** A channel as the app's ChannelModel and BlockInfoModel read it, with its article list URL. */
    static JsonObject channel(Store store, String pk) {
        JsonObject channel = store.find("channels", "pk", pk);
        JsonObject copy = channel == null ? new JsonObject() : channel.deepCopy();
        copy.addProperty("pk", pk);
        copy.addProperty("api_url", pk.equals(HOT_DAILY) ? "http://hotphone.zalrito.com/daily_hot_new.php"
                : CONTENT_HOST + ("topic".equals(Store.text(copy, "data_type")) ? "feature_channel.php?app_id=" : "articles.php?app_id=") + pk);
        return copy;
    }

    /** An article as the lists give it: its links and its comment count come from the server. */
    static JsonObject article(Store store, JsonObject stored) {
        JsonObject copy = stored.deepCopy();
        String pk = Store.text(stored, "pk");
        copy.addProperty("full_url", CONTENT_HOST + "article.php?pk=" + pk);
        copy.addProperty("weburl", CONTENT_HOST + "article.html?pk=" + pk);
        // The full text is asked for with the reader's ids, so that it joins their read history.
        copy.addProperty("full_arg", "_uid,_udid");
        copy.addProperty("comment_counts", String.valueOf(store.list("comments/" + pk).size()));
        // A picture's small size (s_url), which the picture lists show: this server has one size.
        for (JsonElement media : copy.has("media") ? copy.getAsJsonArray("media") : new JsonArray()) {
            if (!media.getAsJsonObject().has("s_url")) {
                media.getAsJsonObject().add("s_url", media.getAsJsonObject().get("url"));
            }
        }
        return copy;
    }

    static List<JsonObject> channelArticles(Store store, String channelPk) {
        return channelArticles(store, channelPk, new JsonArray());
    }

    /** A channel's articles, newest first, without the ones in hidden (pks). */
    static List<JsonObject> channelArticles(Store store, String channelPk, JsonArray hidden) {
        List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement item : store.list("articles")) {
            if (hidden.contains(item.getAsJsonObject().get("pk"))) {
                continue;
            }
            List<String> channels = Arrays.asList(Store.text(item.getAsJsonObject(), "app_ids").split(","));
            if (channels.contains(channelPk)) {
                found.add(article(store, item.getAsJsonObject()));
            }
        }
        found.sort((a, b) -> Store.text(b, "date").compareTo(Store.text(a, "date")));
        return found;
    }

    /** A channel's articles; a local article (with a city) goes only to readers of its city. */
    private static JsonObject articles(Store store, Call call, String channelPk) {
        JsonObject data = new JsonObject();
        JsonObject info = store.section("channel_info").deepCopy();
        JsonArray all = new JsonArray();
        // The hot list leaves out what the reader said they don't want (article_feedback.php), and
        // daily_hot_new.php what it gave them already.
        JsonArray hidden = channelPk.equals(HOT_DAILY) ? store.list("hidden/" + call.user()).deepCopy() : new JsonArray();
        boolean once = call.path.equals("/daily_hot_new.php");
        if (once) {
            hidden.addAll(store.list("given/" + call.user()));
        }
        for (JsonObject article : channelArticles(store, channelPk, hidden)) {
            if (call.param("_city").isEmpty() || Store.text(article, "city").isEmpty() || call.param("_city").equals(Store.text(article, "city"))) {
                // A hot article carries the reasons a reader may give for not wanting it (HotFeedbackMenuFragment).
                if (channelPk.equals(HOT_DAILY)) {
                    article.add("feedback", store.section("hot_feedback"));
                    // The one channel it comes from (its first), which 不想看这个频道 takes out of the box.
                    article.addProperty("app_ids", Store.text(article, "app_ids").split(",")[0]);
                }
                all.add(article);
            }
        }
        JsonArray shown = AppServer.page(all, call, once ? 5 : 10, info, "app_id");
        data.add("articles", shown);
        // column_info: a channel's bottom tabs (ArticleListBottomFragment), each with the channel it opens.
        JsonObject stored = store.find("channels", "pk", channelPk);
        if (stored != null && stored.has("column_info")) {
            JsonObject columns = stored.getAsJsonObject("column_info").deepCopy();
            for (JsonElement tab : columns.getAsJsonArray("list")) {
                tab.getAsJsonObject().add("block_info", channel(store, Store.text(tab.getAsJsonObject(), "pk")));
            }
            data.add("column_info", columns);
        }
        // intro_info: a flock shown as a channel's tab (show_type flock_tab) heads its list with it.
        if (stored != null && stored.has("intro_info")) {
            data.add("intro_info", stored.get("intro_info"));
        }
        // rolling_topic and hot_topic: the hot list's head rows (HotDailyAdapter, at these positions of
        // its list), the features, each with the way into it; the rolling row ("#title#   words") reads
        // their abstracts, the hot-topic row their pictures and titles.
        for (String head : channelPk.equals(HOT_DAILY) ? new String[]{"rolling_topic", "hot_topic"} : new String[0]) {
            JsonArray topics = new JsonArray();
            for (JsonElement item : store.list("features")) {
                JsonObject block = featureBlock(item.getAsJsonObject());
                JsonObject topic = new JsonObject();
                topic.addProperty("type", "topic");
                topic.addProperty("pk", Store.text(block, "pk"));
                topic.addProperty("author", Store.text(block, "title"));
                topic.addProperty("title", Store.text(item.getAsJsonObject(), head.equals("hot_topic") ? "title" : "abstract"));
                topic.addProperty("promotion_img", Store.text(block, "pic"));
                topic.add("topic", block);
                topics.add(topic);
            }
            JsonObject row = new JsonObject();
            row.addProperty("position", head.equals("hot_topic") ? "3" : "0");
            row.add("list", topics);
            data.add(head, row);
        }
        // ipadconfig: the magazine list's pages (ArticleListProFragment), up to six articles a page.
        JsonArray pages = new JsonArray();
        for (int i = 0; i < shown.size(); i += 6) {
            StringBuilder pks = new StringBuilder();
            for (int j = i; j < Math.min(shown.size(), i + 6); j++) {
                pks.append(j > i ? "," : "").append(Store.text(shown.get(j).getAsJsonObject(), "pk"));
            }
            JsonObject page = new JsonObject();
            page.addProperty("page", String.valueOf(i / 6 + 1));
            page.addProperty("tpl_group", String.valueOf(Math.min(shown.size(), i + 6) - i));
            page.addProperty("tpl_style", "1");
            page.addProperty("articles", pks.toString());
            pages.add(page);
        }
        JsonObject ipadconfig = new JsonObject();
        ipadconfig.add("pages", pages);
        // The title strips' colours of the photo pages (PhotoPageView), taken in turn.
        JsonArray colors = new JsonArray();
        colors.add("#2f6fbf");
        colors.add("#c0392b");
        colors.add("#16a085");
        ipadconfig.add("only_text_page_bgcolors", colors);
        data.add("ipadconfig", ipadconfig);
        info.addProperty("tuijian_list_url", CONTENT_HOST + "recommend.php?app_id=" + channelPk);
        // ad_url: the channel's ads (DspApi), where the content gives it.
        if (stored != null && stored.has("ad_url")) {
            info.add("ad_url", stored.get("ad_url"));
        }
        PartnerAdApi.addAdUrl(store, channelPk, info);
        // flock_recommend_url: the hot list's flock row.
        if (channelPk.equals(HOT_DAILY)) {
            info.addProperty("flock_recommend_url", CONTENT_HOST + "flock/recommend.php");
        }
        data.add("info", info);
        data.add("block_info", channel(store, channelPk));
        data.addProperty("refresh_interval", "600");
        // The app leaves what its lists showed (ShownPkCache) out of a cached first page: a list built
        // again (a cold boot) asks anew, the cold-boot refresh interval being 0 (HotDailyLoadingTask.isCacheExpired).
        data.addProperty("refresh_interval_coldboot", "0");
        // A channel with top tabs opens as a column page (ChannelIntegrationFragment).
        if (channel(store, channelPk).has("top_tabs")) {
            data.addProperty("show_type", "top_tab");
            data.addProperty("top_tab_info_url", CONTENT_HOST + "top_tab_info.php?app_id=" + channelPk);
        }
        return AppServer.ok(data);
    }
}
