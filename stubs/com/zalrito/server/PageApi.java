// Stands in for the app's servers: the web pages the app opens (about, privacy and permission
// texts, agreements, help, credit and activity pages, the feedback form), the reports and
// complaints readers send, and the link redirect.
package com.zalrito.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class PageApi {

    static void register(AppServer server) {
        Store store = server.store;

        // The pages of content.json, by path on any of the app's hosts.
        for (Map.Entry<String, JsonElement> page : store.section("pages").entrySet()) {
            JsonObject text = page.getValue().getAsJsonObject();
            server.route(page.getKey(), call -> page(Store.text(text, "title"), "<p>" + Store.text(text, "body") + "</p>"));
        }

        // The feedback form; what a reader sends is kept for the editors.
        AppServer.Handler feedback = call -> {
            if (call.param("content").trim().isEmpty()) {
                return page("意见反馈", "<form method=\"post\"><textarea name=\"content\"></textarea>"
                        + "<input name=\"contact\"/><button type=\"submit\">提交</button></form>");
            }
            keep(store, "feedback", call);
            return page("意见反馈", "<p>感谢你的反馈，我们会尽快处理。</p>");
        };
        server.route("/app/feedback.php", feedback);
        server.route("/feedback.php", feedback);

        // report_url, the complaint and report pages' submit, the article report, the crash log
        // and the hot-list feedback: each is kept; a hot-list feedback also takes the article out
        // of that reader's hot list.
        for (String path : new String[]{"/sylato/report/", "/report/submit.php", "/sylato/api_article_report.php", "/logs.php"}) {
            server.route(path, call -> {
                // A complaint (report/submit.php) names the article it is about.
                if (path.equals("/report/submit.php") && call.param("article_id").isEmpty()) {
                    return AppServer.fail("缺少文章");
                }
                keep(store, "reports", call);
                return AppServer.ok(null);
            });
        }
        // qrcode_scan_url (AROpenInfoResult): a scanned code is kept and resolved: a link to one of
        // the app's articles (its page or its share link) opens the article, another web address
        // opens the page, anything else has no open_info and is shown as text.
        server.route("/sylato/qrcode_scan.php", call -> {
            keep(store, "reports", call);
            String content = call.param("zk_qrcode_content").trim();
            java.util.regex.Matcher own = java.util.regex.Pattern.compile("/(l\\.php\\?l|article\\.html\\?pk)=([^&#]+)").matcher(content);
            JsonObject article = own.find() ? store.find("articles", "pk", own.group(2)) : null;
            JsonObject info = new JsonObject();
            if (article != null) {
                info = openArticle(store, article);
            } else if (content.startsWith("http://") || content.startsWith("https://")) {
                JsonObject web = new JsonObject();
                web.addProperty("url", content);
                info.addProperty("type", "web");
                info.add("web", web);
            }
            JsonObject data = new JsonObject();
            if (info.size() > 0) {
                data.add("open_info", info);
            }
            return AppServer.ok(data);
        });
        // An open_detail_url (SnsOpenModelActivity, AppOpenInfoResult): the open_info of article pk.
        server.route("/open_info.php", call -> {
            JsonObject article = store.find("articles", "pk", call.param("pk"));
            if (article == null) {
                return AppServer.fail("内容已删除");
            }
            JsonObject data = new JsonObject();
            data.add("open_info", openArticle(store, article));
            return AppServer.ok(data);
        });
        server.route("/article_feedback.php", call -> {
            keep(store, "reports", call);
            store.list("hidden/" + call.user()).add(call.param("pk"));
            return AppServer.ok(null);
        });
        // The install report (AppService.sendStatisticalInstall) is a statistic.
        server.route("/app/u_stat_install.php", call -> AppServer.ok(null));

        // NetworkDiagnostic (ApiDiagnosticParams): the URLs a network check tries, and where its
        // report goes.
        server.route("/appcheck/url_list.php", call -> AppServer.ok(store.section("diagnostic")));
        // PublicIpHelper: the address the device's requests come from, as the server sees it.
        server.route("myip.newsreader.example", call -> call.client);

        // The share link (ShareUtils, l.php?l=<article pk>) opens the shared article's page.
        server.route("/l.php", call -> store.find("articles", "pk", call.param("l")) == null ? AppServer.fail("文章不存在")
                : new AppServer.Reply(302, "text/plain", new byte[0], FeedApi.CONTENT_HOST + "article.html?pk=" + call.param("l")));
        // ImageStatistics (img_check_url): which pictures loaded, a statistic.
        server.route("/urlcheck/img_cdn.php", call -> AppServer.ok(null));

        // url_redirect: /url/?url=<target> sends the browser on to the target.
        server.route("/url/", call -> call.param("url").startsWith("http")
                ? new AppServer.Reply(302, "text/plain", new byte[0], call.param("url"))
                : AppServer.fail("链接无效"));
    }

    private static void keep(Store store, String list, Call call) {
        JsonObject kept = new JsonObject();
        call.params.forEach(kept::addProperty);
        kept.addProperty("url", call.url);
        kept.addProperty("date", CommentApi.now());
        store.list(list).add(kept);
    }

    static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** The open_info (RecommendItemModel) that opens an article. */
    static JsonObject openArticle(Store store, JsonObject article) {
        JsonObject info = new JsonObject();
        info.addProperty("type", "article");
        info.addProperty("pk", Store.text(article, "pk"));
        info.addProperty("title", Store.text(article, "title"));
        info.add("article", FeedApi.article(store, article));
        return info;
    }
}
