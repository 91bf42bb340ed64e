// Stands in for the app's servers: a reader's messages (sns.zalrito.com, msg.zalrito.com): the
// replies, comments and likes that others leave on what the reader wrote, read marks, and the
// bubbles that count the unread ones.
package com.zalrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MessageApi {

    static void register(AppServer server) {
        Store store = server.store;

        // sns_messages_timeline_url, messages_timeline (act=sidebar: the unread ones),
        // discussion_messages_timeline_url (only the community's) (SnsMessageTimelineResult).
        AppServer.Handler timeline = call -> {
            JsonArray chosen = new JsonArray();
            JsonArray messages = store.list("messages/" + call.uid());
            synchronized (store) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    JsonObject message = messages.get(i).getAsJsonObject();
                    boolean community = Store.text(message, "msg_type").startsWith("post");
                    if (("sidebar".equals(call.param("act")) && "Y".equals(Store.text(message, "read")))
                            || (call.path.contains("discussion") && !community)) {
                        continue;
                    }
                    chosen.add(message.deepCopy());
                }
            }
            JsonObject info = new JsonObject();
            JsonObject data = new JsonObject();
            data.add("msgs", AppServer.page(chosen, call, 20, info, "act"));
            info.addProperty("count", String.valueOf(unread(store, call.uid())));
            info.addProperty("messages_unread_count_url", "http://msg.zalrito.com/messages_unread_count.php");
            data.add("info", info);
            return AppServer.ok(data);
        };
        server.route("/combine_messages_timeline.php", timeline);
        server.route("/messages_timeline.php", timeline);
        server.route("/discussion_messages_timeline.php", timeline);

        // sns_message_read_url: msg_id is read; with act=batch, it and all before it are.
        server.route("/message_read.php", call -> {
            JsonArray messages = store.list("messages/" + call.uid());
            synchronized (store) {
                boolean reached = false;
                for (int i = messages.size() - 1; i >= 0; i--) {
                    JsonObject message = messages.get(i).getAsJsonObject();
                    reached |= Store.text(message, "id").equals(call.param("msg_id"));
                    if (reached && ("batch".equals(call.param("act")) || Store.text(message, "id").equals(call.param("msg_id")))) {
                        message.addProperty("read", "Y");
                    }
                }
            }
            return AppServer.ok(null);
        });

        // sns_del_msg: msg_id leaves the reader's messages.
        server.route("/del_msg.php", call -> {
            store.remove("messages/" + call.uid(), "id", call.param("msg_id"));
            return AppServer.ok(null);
        });

        // sns_messages_unread_count_url: how many messages are unread.
        server.route("/messages_unread_count.php", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("count", String.valueOf(unread(store, call.uid())));
            return AppServer.ok(data);
        });

        // center_message_url and personal_message_url (AppMessageBubbleResult): a number bubble on
        // the personal center tab and its message entry while messages are unread;
        // global_message_url: no bubbles for everybody.
        AppServer.Handler bubbles = call -> {
            JsonArray bubbleList = new JsonArray();
            int count = unread(store, call.uid());
            if (count > 0 && !call.path.contains("global")) {
                for (String type : new String[]{"message_center", "personal_message"}) {
                    JsonObject info = new JsonObject();
                    info.addProperty("number", String.valueOf(count));
                    // A number bubble shows its info's text.
                    info.addProperty("text", String.valueOf(count));
                    JsonObject bubble = new JsonObject();
                    bubble.addProperty("pk", type + "_" + call.uid() + "_" + count);
                    bubble.addProperty("type", type);
                    bubble.addProperty("show_type", "2");
                    bubble.add("show_type_info", info);
                    bubble.addProperty("send_time", String.valueOf(System.currentTimeMillis() / 1000));
                    bubble.addProperty("readed", "N");
                    bubbleList.add(bubble);
                }
            }
            JsonObject data = new JsonObject();
            data.add("messages", bubbleList);
            return AppServer.ok(data);
        };
        server.route("/center_message.php", bubbles);
        server.route("/personal_message.php", bubbles);
        server.route("/global_message.php", bubbles);
        server.route("/discussion_message.php", bubbles);
    }

    private static int unread(Store store, String uid) {
        int count = 0;
        for (JsonElement message : store.list("messages/" + uid)) {
            count += "Y".equals(Store.text(message.getAsJsonObject(), "read")) ? 0 : 1;
        }
        return count;
    }

    /**
     * Leaves a message (SnsMessageModel) for the user uid about what the caller did: type names the
     * object ("article_comment", "post", "post_comment"), object is what it was done to.
     */
    static void notify(Store store, Call call, String uid, String type, JsonObject object, String text) {
        JsonObject actor = SnsApi.signedIn(store, call);
        if (uid.isEmpty() || uid.equals(call.uid()) || store.find("users", "uid", uid) == null || actor == null) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", store.newId());
        message.addProperty("msg_type", type);
        message.addProperty("date", CommentApi.now());
        message.addProperty("read", "N");
        // turn_type 1: a tap on the message opens the profile of whoever left it.
        message.addProperty("turn_type", "1");
        JsonArray users = new JsonArray();
        users.add(SnsApi.profile(store, actor));
        message.add("users", users);
        JsonObject target = new JsonObject();
        target.addProperty("object_type", type);
        target.add(type, object);
        JsonArray objects = new JsonArray();
        objects.add(target);
        message.add("objects", objects);
        JsonObject action = new JsonObject();
        action.addProperty("msg", text);
        // types (MessageType): what was done, as the text says; a comment's row shows its words.
        JsonArray types = new JsonArray();
        types.add(text.startsWith("赞") ? "like" : text.startsWith("回复") ? "reply_comment" : "comment");
        action.add("types", types);
        message.add("action", action);
        store.list("messages/" + uid).add(message);
    }
}
