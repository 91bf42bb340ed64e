// Stands in for the app's servers: search (search.zalrito.com): hot keywords, and result pages for
// a keyword over the articles and channels, or over the reader's favourites; a channel by its pk; a Weibo
// channel's tabs, status and people search (wbapi.zalrito.com).
package com.zalrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

final class SearchApi {

    static void register(AppServer server) {
        Store store = server.store;

        // search_keywords_url (c=keywords, AppGetHotWordsResult) and search_url (a result page).
        AppServer.Handler search = call -> {
            if ("keywords".equals(call.param("c"))) {
                JsonArray words = new JsonArray();
                for (JsonElement tag : store.list("hot_tags")) {
                    JsonObject word = new JsonObject();
                    word.addProperty("text", tag.getAsString());
                    words.add(word);
                }
                JsonObject group = new JsonObject();
                group.addProperty("pk", "hotwords");
                group.add("words", words);
                JsonArray groups = new JsonArray();
                groups.add(group);
                JsonObject keyword = new JsonObject();
                keyword.addProperty("text", words.size() > 0 ? Store.text(words.get(0).getAsJsonObject(), "text") : "");
                JsonObject data = new JsonObject();
                data.add("wordlist", groups);
                data.add("default_keyword", keyword);
                return AppServer.ok(data);
            }
            StringBuilder page = new StringBuilder();
            String keyword = call.param("keyword").trim();
            for (JsonElement item : store.list("channels")) {
                JsonObject channel = item.getAsJsonObject();
                if (matches(channel, keyword, "title", "stitle") && !Store.text(channel, "category").isEmpty()) {
                    page.append("<li class=\"channel\" data-pk=\"").append(Store.text(channel, "pk")).append("\">")
                            .append(Store.text(channel, "title")).append("</li>");
                }
            }
            for (JsonElement item : store.list("articles")) {
                if (matches(item.getAsJsonObject(), keyword, "title", "content")) {
                    page.append(articleLink(store, item.getAsJsonObject()));
                }
            }
            return result(keyword, page);
        };
        server.route("search.zalrito.com/api/", search);
        server.route("search.newsapp.example/api/", search);

        // favorite_search_url: the reader's favourites that match the keyword.
        AppServer.Handler favourites = call -> {
            StringBuilder page = new StringBuilder();
            String keyword = call.param("keyword").trim();
            for (JsonElement pk : store.list("favourites/" + call.user())) {
                JsonObject article = store.find("articles", "pk", pk.getAsString());
                if (article != null && matches(article, keyword, "title", "content")) {
                    page.append(articleLink(store, article));
                }
            }
            return result(keyword, page);
        };
        server.route("search.zalrito.com/favorite/", favourites);
        server.route("search.newsapp.example/favorite/", favourites);

        // A Weibo channel's tabinfo_url (WeiboContentActivity, AppGetWeiboTabResult): its statuses (the
        // channel pk's articles) and its search tab, whose two args are the status and people search.
        server.route("wbapi.zalrito.com/weibo/tabs.php", call -> {
            JsonArray tabs = new JsonArray();
            JsonObject home = new JsonObject();
            home.addProperty("pk", call.param("pk"));
            home.addProperty("title", "微博");
            home.addProperty("api_url", "http://iphone.zalrito.com/sylato/articles.php?app_id=" + call.param("pk"));
            tabs.add(home);
            JsonObject searchTab = new JsonObject();
            searchTab.addProperty("pk", call.param("pk"));
            searchTab.addProperty("type", "search");
            searchTab.addProperty("title", "搜索");
            JsonArray items = new JsonArray();
            for (String kind : new String[]{"weibo", "people"}) {
                JsonObject item = new JsonObject();
                item.addProperty("title", kind);
                item.addProperty("value", "http://wbapi.zalrito.com/weibo/search_" + kind + ".php");
                items.add(item);
            }
            JsonObject arg = new JsonObject();
            arg.add("items", items);
            searchTab.add("arg", arg);
            tabs.add(searchTab);
            JsonObject data = new JsonObject();
            data.add("list", tabs);
            return AppServer.ok(data);
        });
        // A Weibo channel's search_weibo_url (SearchWeiboActivity, AppGetCacheArticlesResult): the statuses
        // that hold the keyword, paged by next_url.
        server.route("wbapi.zalrito.com/weibo/search_weibo.php", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement item : store.list("articles")) {
                if (matches(item.getAsJsonObject(), call.param("keyword").trim(), "title", "content")) {
                    found.add(item);
                }
            }
            JsonObject info = new JsonObject();
            JsonObject data = new JsonObject();
            data.add("articles", AppServer.page(found, call, 10, info, "keyword"));
            data.add("info", info);
            return AppServer.ok(data);
        });
        // Its search_people_url (SearchPeopleActivity, AppGetArticleFansResult): the readers whose name
        // holds the keyword.
        server.route("wbapi.zalrito.com/weibo/search_people.php", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement item : store.list("users")) {
                JsonObject user = item.getAsJsonObject();
                if (matches(user, call.param("keyword").trim(), "name")) {
                    JsonObject writer = new JsonObject();
                    writer.addProperty("pk", Store.text(user, "uid"));
                    writer.addProperty("auther_pk", Store.text(user, "uid"));
                    writer.addProperty("auther_name", Store.text(user, "name"));
                    writer.addProperty("auther_icon", Store.text(user, "icon"));
                    writer.addProperty("content", Store.text(user, "note"));
                    found.add(writer);
                }
            }
            JsonObject info = new JsonObject();
            JsonObject data = new JsonObject();
            data.add("list", AppServer.page(found, call, 20, info, "keyword"));
            data.add("info", info);
            return AppServer.ok(data);
        });

        // AppService.getBlockInfoWithPkOl (AppGetBlockInfolResult): a channel by block_pk.
        server.route("/app/get_block_info.php", call -> {
            if (store.find("channels", "pk", call.param("block_pk")) == null) {
                return AppServer.fail("频道不存在");
            }
            JsonObject inner = new JsonObject();
            inner.add("block_info", FeedApi.channel(store, call.param("block_pk")));
            JsonObject data = new JsonObject();
            data.add("data", inner);
            return AppServer.ok(data);
        });
    }

    private static boolean matches(JsonObject item, String keyword, String... fields) {
        if (keyword.isEmpty()) {
            return false;
        }
        for (String field : fields) {
            if (Store.text(item, field).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static String articleLink(Store store, JsonObject article) {
        JsonObject served = FeedApi.article(store, article);
        return "<li class=\"article\"><a href=\"" + Store.text(served, "weburl") + "\">" + Store.text(article, "title") + "</a></li>";
    }

    private static String result(String keyword, StringBuilder items) {
        return "<html><head><meta charset=\"utf-8\"><title>" + keyword + "</title></head><body><ul>"
                + (items.length() == 0 ? "<li class=\"empty\">没有找到相关内容</li>" : items) + "</ul></body></html>";
    }
}
