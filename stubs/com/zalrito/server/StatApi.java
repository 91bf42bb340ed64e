// Stands in for the app's servers: the statistics hosts, which accept every report, the ad hosts,
// which have no ad to give, and the HTTP DNS service, which knows no host.
package com.zalrito.server;

final class StatApi {

    static void register(AppServer server) {
        for (String host : new String[]{"stat.zalrito.com", "gstat.zalrito.com", "stat.example", "stats.news.example",
                "stat.news.example", "stat.newsapp.example", "stat.news-app.example"}) {
            server.route(host, call -> AppServer.ok(null));
        }
        // DSP ads (ggs.zalrito.com): an empty answer, which the app reads as no ad.
        server.route("ggs.zalrito.com", call -> AppServer.ok(null));
        // The HTTP DNS service (HttpDnsResolver, http://119.29.29.98/d): no record for any host,
        // so the app keeps the host name, which the proxy setting brings here anyway.
        server.route("119.29.29.98/d", call -> "");
    }
}
