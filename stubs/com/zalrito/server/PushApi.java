// Stands in for the app's servers: push registration (api.zalrito.com, api.newsapp.example): the
// vendors' device tokens, each device's push switches and tags, and the switch list. The stand-in
// sends no pushes itself.
package com.zalrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PushApi {

    static void register(AppServer server) {
        Store store = server.store;

        // xiaomi/huawei/oppo/meizu token_add (PushRegistrar.sendPushToken): the device's token.
        for (String vendor : new String[]{"xiaomi", "huawei", "oppo", "meizu"}) {
            server.route("/zakeruser/push/android_push/" + vendor + "_token_add.php", call -> {
                if (call.param("device_token").isEmpty()) {
                    return AppServer.fail("缺少设备标识");
                }
                JsonObject token = new JsonObject();
                token.addProperty("vendor", vendor);
                token.addProperty("device_token", call.param("device_token"));
                token.addProperty("udid", call.param("_udid"));
                token.addProperty("uid", call.uid());
                synchronized (store) {
                    store.remove("push_tokens", "device_token", call.param("device_token"));
                    store.list("push_tokens").add(token);
                }
                return AppServer.ok(null);
            });
            // The vendor's switch upload; with readonly=1 the device's stored switches come back.
            server.route("/user/push/android_push/" + vendor + "_push_option.php", call -> switches(store, call));
            server.route("/appuser/push/android_push/" + vendor + "_push_option.php", call -> switches(store, call));
        }
        server.route("/user/push/android/push_device_option.php", call -> switches(store, call));
        server.route("/appuser/push/app_android/push_device_option.php", call -> switches(store, call));

        // PushManager2.fetchPushSwitches (AppGetPushSwitchResult): the push topics a reader can turn off.
        server.route("/appuser/push/push_switches.php", call -> {
            JsonObject data = new JsonObject();
            data.add("list", store.list("push_switches"));
            return AppServer.ok(data);
        });

        // PushManager2.fetchPushAttributes (AppPushAttributeResult): the attributes that pushes
        // are matched against: the channels of the reader's box.
        server.route("/user_attribute_for_push.php", call -> {
            JsonObject attribute = new JsonObject();
            attribute.addProperty("key", "block");
            attribute.add("values", store.list("subscriptions/" + call.user()));
            JsonArray attributes = new JsonArray();
            attributes.add(attribute);
            JsonObject data = new JsonObject();
            data.add("attributes", attributes);
            data.add("tags_mapping", new JsonObject());
            return AppServer.ok(data);
        });

        // HuaweiPushServer: a topic tag set or removed for a token.
        server.route("/appuser/push/android_push/huawei_action.php", call -> {
            JsonArray tags = store.list("push_tags/" + call.param("token"));
            synchronized (store) {
                for (int i = tags.size() - 1; i >= 0; i--) {
                    if (tags.get(i).getAsString().equals(call.param("tag_key"))) {
                        tags.remove(i);
                    }
                }
                if (!call.param("action").contains("del") && !call.param("tag_key").isEmpty()) {
                    tags.add(call.param("tag_key"));
                }
            }
            return AppServer.ok(null);
        });
    }

    /** A device's switches by push type ("0" on, "1" off); an upload changes the ones it sends. */
    private static JsonObject switches(Store store, Call call) {
        String device = call.param("device_token").isEmpty() ? call.param("_udid") : call.param("device_token");
        if (device.isEmpty()) { // switches belong to a named device
            return AppServer.fail("缺少设备标识");
        }
        JsonObject saved = store.find("push_options", "device", device);
        synchronized (store) {
            if (saved == null) {
                saved = new JsonObject();
                saved.addProperty("device", device);
                store.list("push_options").add(saved);
            }
            JsonObject data = new JsonObject();
            for (JsonElement item : store.list("push_switches")) {
                String type = Store.text(item.getAsJsonObject(), "push_type");
                if (!"1".equals(call.param("readonly")) && call.params.containsKey(type)) {
                    saved.addProperty(type, call.param(type));
                }
                data.addProperty(type, saved.has(type) ? Store.text(saved, type) : "0");
            }
            return AppServer.ok(data);
        }
    }
}
