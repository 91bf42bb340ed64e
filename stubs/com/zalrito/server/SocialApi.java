// Stands in for the app's servers: who follows whom (sns.zalrito.com): following and fans lists,
// follow and unfollow, the verified users, the @-mention list, friend suggestions and the blacklist.
package com.zalrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Predicate;

final class SocialApi {

    static void register(AppServer server) {
        Store store = server.store;

        // sns_friendships_following_url and sns_friendships_follower_url (AppSnsFriendResult): whom
        // access_uid follows, and who follows them; min_id continues after that user.
        server.route("/friendships_following.php", call -> users(store, call, store.list("following/" + access(call))));
        server.route("/friendships_follower.php", call -> users(store, call, store.list("followers/" + access(call))));
        // sns_daren_list: the verified users.
        server.route("/daren_list.php", call -> users(store, call, uids(store, user -> "Y".equals(Store.text(user, "is_verified")))));
        // sns_at_list (AppAddFriendResult): whom the reader can mention (the ones they follow) as one
        // titled group in userlist; keyword (action=search) narrows by name.
        server.route("/at_list.php", call -> {
            JsonObject answer = users(store, call, uids(store, user -> store.list("following/" + call.uid()).contains(user.get("uid"))
                    && Store.text(user, "name").contains(call.param("keyword"))));
            JsonObject data = answer.getAsJsonObject("data");
            JsonObject group = new JsonObject();
            group.addProperty("title", "我关注的人");
            group.add("list", data.remove("users"));
            JsonArray userlist = new JsonArray();
            userlist.add(group);
            data.add("userlist", userlist);
            return answer;
        });
        // sns_suggestions_friends_url: users the reader does not follow yet.
        server.route("/suggestions_friends.php", call -> users(store, call, uids(store, user -> !Store.text(user, "uid").equals(call.uid())
                && !store.list("following/" + call.uid()).contains(user.get("uid")) && !user.has("cancelled"))));

        // sns_friendship_url (SnsFriendManager.requestFriendAction): act=add or remove the follow
        // of friend_id by _uid.
        // It also answers act=daren (the invite page: the verified users, with the invitation) and
        // act=find (q: the users whose name holds it) (SnsFriendMoreResult): one titled group in
        // datas, the next page in info's nextUrl.
        server.route("/friendship.php", call -> {
            if ("daren".equals(call.param("act")) || "find".equals(call.param("act"))) {
                boolean find = "find".equals(call.param("act"));
                JsonObject data = users(store, call, uids(store, user -> !Store.text(user, "uid").equals(call.uid()) && (find
                        ? Store.text(user, "name").contains(call.param("q")) : "Y".equals(Store.text(user, "is_verified")))))
                        .getAsJsonObject("data");
                JsonObject group = new JsonObject();
                group.addProperty("title", find ? "搜索结果" : "推荐达人");
                group.add("sons", data.remove("users"));
                JsonArray datas = new JsonArray();
                datas.add(group);
                data.add("datas", datas);
                JsonObject info = data.getAsJsonObject("info");
                info.add("nextUrl", info.remove("next_url"));
                info.addProperty("invitation_text", "我在用每日资讯，邀请你一起来看");
                info.addProperty("invitation_url", "http://iphone.newsapp.example/credit/activity_invitation.php?from=" + call.uid());
                return AppServer.ok(data);
            }
            if (SnsApi.signedIn(store, call) == null) {
                return AppServer.fail("请先登录");
            }
            String friend = call.param("friend_id");
            if (store.find("users", "uid", friend) == null || friend.equals(call.uid())) {
                return AppServer.fail("用户不存在");
            }
            JsonArray following = store.list("following/" + call.uid());
            JsonArray followers = store.list("followers/" + friend);
            synchronized (store) {
                following.remove(new com.google.gson.JsonPrimitive(friend));
                followers.remove(new com.google.gson.JsonPrimitive(call.uid()));
                if ("add".equals(call.param("act"))) {
                    if (store.list("blacklist/" + friend).contains(new com.google.gson.JsonPrimitive(call.uid()))) {
                        return AppServer.fail("对方已将你拉黑");
                    }
                    following.add(friend);
                    followers.add(call.uid());
                }
            }
            return AppServer.ok(null);
        });

        // blacklist_url (act=list), add_blacklist_url and remove_blacklist_url (ban_uid): a
        // blacklisted user no longer follows the reader.
        server.route("/blacklist.php", call -> {
            if (SnsApi.signedIn(store, call) == null) {
                return AppServer.fail("请先登录");
            }
            JsonArray blacklist = store.list("blacklist/" + call.uid());
            if ("list".equals(call.param("act"))) {
                return users(store, call, blacklist);
            }
            com.google.gson.JsonPrimitive banned = new com.google.gson.JsonPrimitive(call.param("ban_uid"));
            synchronized (store) {
                blacklist.remove(banned);
                if ("add".equals(call.param("act"))) {
                    blacklist.add(banned);
                    store.list("following/" + call.param("ban_uid")).remove(new com.google.gson.JsonPrimitive(call.uid()));
                    store.list("followers/" + call.uid()).remove(banned);
                }
            }
            return AppServer.ok(null);
        });
    }

    private static String access(Call call) {
        return call.param("access_uid").isEmpty() ? call.uid() : call.param("access_uid");
    }

    private static JsonArray uids(Store store, Predicate<JsonObject> chosen) {
        JsonArray uids = new JsonArray();
        for (JsonElement user : store.list("users")) {
            if (chosen.test(user.getAsJsonObject())) {
                uids.add(user.getAsJsonObject().get("uid"));
            }
        }
        return uids;
    }

    /** AppSnsFriendResult: the users, as the reader sees them, 20 at a time after min_id. */
    private static JsonObject users(Store store, Call call, JsonArray uids) {
        JsonArray users = new JsonArray();
        boolean started = call.param("min_id").isEmpty();
        for (JsonElement uid : uids) {
            JsonObject user = store.find("users", "uid", uid.getAsString());
            if (started && user != null && !user.has("cancelled") && users.size() < 20) {
                users.add(seenBy(store, user, call.uid()));
            }
            started |= uid.getAsString().equals(call.param("min_id"));
        }
        JsonObject info = new JsonObject();
        String last = users.size() == 0 ? "" : Store.text(users.get(users.size() - 1).getAsJsonObject(), "uid");
        boolean more = users.size() == 20 && !uids.get(uids.size() - 1).getAsString().equals(last);
        info.addProperty("next_url", more ? call.url + "?min_id=" + last + "&access_uid=" + access(call) : "");
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("users", users);
        return AppServer.ok(data);
    }

    /**
     * A user's profile as the viewer sees it: direction 1 the viewer follows them, 2 they follow
     * the viewer, 3 both, 0 neither; b_direction 1 when the viewer blacklisted them; set_blacklist_btn 1
     * when a signed-in viewer may blacklist them (anyone but themselves).
     */
    static JsonObject seenBy(Store store, JsonObject user, String viewer) {
        JsonObject profile = SnsApi.profile(store, user);
        com.google.gson.JsonPrimitive uid = new com.google.gson.JsonPrimitive(Store.text(user, "uid"));
        boolean follows = store.list("following/" + viewer).contains(uid);
        boolean followed = store.list("followers/" + viewer).contains(uid);
        profile.addProperty("direction", String.valueOf((follows ? 1 : 0) + (followed ? 2 : 0)));
        profile.addProperty("b_direction", store.list("blacklist/" + viewer).contains(uid) ? "1" : "0");
        profile.addProperty("set_blacklist_btn", store.find("users", "uid", viewer) != null && !uid.getAsString().equals(viewer) ? "1" : "0");
        return profile;
    }
}
