// Stands in for the app's servers: what the app's start calls (settings, app style, cover, update
// check, ad schedule, weather, message bubbles).
package com.zalrito.server;

import com.google.gson.JsonObject;

final class StartApi {

    static void register(AppServer server) {
        Store store = server.store;
        // SnsApiService.fetchCommonApiResult: the endpoints the app calls (AppCommonApiModel); the
        // skey names this version of them.
        server.route("/api/common_api.php", call -> {
            JsonObject data = new JsonObject();
            JsonObject info = store.section("common_api");
            data.addProperty("skey", Integer.toHexString(info.toString().hashCode()));
            data.add("info", info);
            return AppServer.ok(data);
        });
    }
}
