// Stands in for the app's servers: the statistics hosts, which accept every report, and the ad
// hosts, which have no ad to give.
package com.zalrito.server;

final class StatApi {

    static void register(AppServer server) {
        for (String host : new String[]{"stat.zalrito.com", "gstat.zalrito.com", "stat.example", "stats.news.example",
                "stat.news.example", "stat.newsapp.example", "stat.news-app.example"}) {
            server.route(host, call -> AppServer.ok(null));
        }
        // DSP ads (ggs.zalrito.com): an empty answer, which the app reads as no ad.
        server.route("ggs.zalrito.com", call -> AppServer.ok(null));
    }
}
