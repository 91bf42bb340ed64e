// Stands in for the app's servers: the statistics hosts, which accept and keep every report, the ad hosts,
// which have no ad to give, the ad CDN's packages, and the HTTP DNS service, which knows no host.
package com.zalrito.server;

final class StatApi {

    static void register(AppServer server) {
        for (String host : new String[]{"stat.zalrito.com", "gstat.zalrito.com", "stat.example", "stats.news.example",
                "stat.news.example", "stat.newsapp.example", "stat.news-app.example"}) {
            server.route(host, call -> {
                com.google.gson.JsonObject report = new com.google.gson.JsonObject();
                report.addProperty("url", call.url);
                call.params.forEach(report::addProperty);
                synchronized (server.store) {
                    server.store.list("stats").add(report);
                }
                return AppServer.ok(null);
            });
        }
        // DSP ads (ggs.zalrito.com): an empty answer, which the app reads as no ad.
        server.route("ggs.zalrito.com", call -> AppServer.ok(null));
        // The ad CDN (ad.zalrito.com): an ad's packages, made on request from their names.
        server.route("ad.zalrito.com", call -> {
            String name = call.path.substring(call.path.lastIndexOf('/') + 1);
            return name.endsWith(".apk") || name.endsWith(".zip") ? archive(name) : new AppServer.Reply(404, "text/plain", new byte[0]);
        });
        // The HTTP DNS service (HttpDnsResolver, http://119.29.29.98/d): no record for any host,
        // so the app keeps the host name, which the proxy setting brings here anyway.
        server.route("119.29.29.98/d", call -> "");
    }

    /** A package made from its name: an .apk, an app's archive; a .zip, an HTML ad's package (its index.html page). */
    static AppServer.Reply archive(String name) throws java.io.IOException {
        java.io.ByteArrayOutputStream archive = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(archive)) {
            if (name.endsWith(".apk")) {
                zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"" + name.substring(0, name.length() - 4) + "\"/>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } else {
                zip.putNextEntry(new java.util.zip.ZipEntry("index.html"));
                zip.write(("<html><head><meta charset=\"utf-8\"></head><body><h1>" + name + "</h1></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return new AppServer.Reply(200, name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/zip", archive.toByteArray());
    }
}
