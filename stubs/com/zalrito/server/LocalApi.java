// Stands in for the app's servers: local life (wl.zalrito.com, which routes by its "c" and "m"
// parameters) and the weather of the content's cities.
package com.zalrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class LocalApi {

    static void register(AppServer server) {
        Store store = server.store;
        server.route("wl.zalrito.com/", call -> {
            switch (call.param("c") + "/" + call.param("m")) {
                case "city_list/":
                case "city_list/lbs_city":
                    return AppServer.ok(cityList(store, call));
                case "category_list/":
                    return AppServer.ok(categories(store));
                case "activity_list/":
                    return AppServer.ok(activities(store, call, item -> (call.param("category").isEmpty()
                            || call.param("category").equals(Store.text(item, "category_name")))
                            && (city(call).isEmpty() || city(call).equals(Store.text(item, "city")))));
                case "favor_list/": {
                    JsonArray favoured = store.list("life_favourites/" + call.user());
                    return AppServer.ok(activities(store, call, item -> favoured.contains(item.get("pk"))));
                }
                case "users/favor_add":
                case "users/favor_remove":
                    return mark(store, call, "life_favourites/", "favor_add".equals(call.param("m")));
                case "like/add":
                case "like/remove":
                    return mark(store, call, "life_likes/", "add".equals(call.param("m")));
                case "act_msg/sms_code":
                    return SnsApi.sendCode(store, call.param("mobile"));
                case "users/binding_mobile":
                    // wl_binding_mobile_url: with the code sent to it, the mobile becomes the
                    // reader's; the app keeps the user_info's mobile as its account's.
                    return SnsApi.bind(store, call);
                case "order_list/": {
                    // Orders are paid through WeChat Pay or Alipay, whose stand-ins answer unpaid,
                    // so a reader has no order.
                    JsonObject info = new JsonObject();
                    info.addProperty("next_url", "");
                    JsonObject data = new JsonObject();
                    data.add("info", info);
                    data.add("orders", new JsonArray());
                    return AppServer.ok(data);
                }
                default:
                    return call.param("c").equals("action_stat") ? AppServer.ok(null) : AppServer.fail("不支持的请求");
            }
        });

        // get_city_url: the city the caller is in (nearest to its coordinates, else the first).
        server.route("/sylato/getcity.php", call -> AppServer.ok(cityList(store, call).get("lbs_city")));

        // get_weather_url (WeatherResult): the weather of a city the content names.
        server.route("/sylato/get_weather.php", call -> {
            JsonObject city = store.find("cities", "name", call.param("city"));
            if (city == null) {
                return AppServer.fail("暂无该城市的天气");
            }
            JsonObject weather = new JsonObject();
            weather.addProperty("city", Store.text(city, "name"));
            weather.addProperty("weather", Store.text(city, "weather"));
            weather.addProperty("temperature", Store.text(city, "temperature"));
            JsonObject data = new JsonObject();
            data.add("datas", weather);
            return AppServer.ok(data);
        });
    }

    private static String city(Call call) {
        return call.params.getOrDefault("city", call.param("_lbs_city"));
    }

    /** AppLifeCategoryResult: the activity categories, each with its list URL. */
    private static JsonObject categories(Store store) {
        JsonArray list = new JsonArray();
        for (JsonElement name : store.list("life_categories")) {
            JsonObject category = new JsonObject();
            category.addProperty("pk", "c" + (list.size() + 1));
            category.addProperty("category", name.getAsString());
            category.addProperty("icon", "http://res.zalrito.com/img/life_c" + (list.size() + 1) + ".png");
            category.addProperty("api_url", "http://wl.zalrito.com/?c=activity_list&category="
                    + java.net.URLEncoder.encode(name.getAsString(), java.nio.charset.StandardCharsets.UTF_8));
            list.add(category);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** AppLifeResult: the chosen activities with the reader's favourite and like marks, and the URLs to act on them. */
    private static JsonObject activities(Store store, Call call, java.util.function.Predicate<JsonObject> chosen) {
        JsonArray weekends = new JsonArray();
        for (JsonElement item : store.list("activities")) {
            if (chosen.test(item.getAsJsonObject())) {
                JsonObject activity = item.getAsJsonObject().deepCopy();
                activity.addProperty("is_favor", store.list("life_favourites/" + call.user()).contains(item.getAsJsonObject().get("pk")) ? "Y" : "N");
                activity.addProperty("like_num", String.valueOf(store.list("life_likes/" + Store.text(activity, "pk")).size()));
                weekends.add(activity);
            }
        }
        JsonObject info = new JsonObject();
        JsonObject data = new JsonObject();
        data.add("weekends", AppServer.page(weekends, call, 20, info, "c", "category", "city"));
        info.addProperty("favor_add", "http://wl.zalrito.com/?c=users&m=favor_add");
        info.addProperty("favor_remove", "http://wl.zalrito.com/?c=users&m=favor_remove");
        info.addProperty("wl_like_save_url", "http://wl.zalrito.com/?c=like&m=add");
        info.addProperty("wl_like_remove_url", "http://wl.zalrito.com/?c=like&m=remove");
        info.addProperty("wl_comment_list_url", "http://c.zalrito.com/weibo/api_comment_weekend_url.php?act=get_comments");
        info.addProperty("wl_comment_reply_url", "http://c.zalrito.com/weibo/api_post_weekend.php?act=reply");
        info.addProperty("wl_comment_like_url", "http://c.zalrito.com/weibo/api_comment_article_like.php");
        info.addProperty("wl_comment_del_url", "http://c.zalrito.com/weibo/api_comment_weekend_del.php");
        data.add("info", info);
        return data;
    }

    /** Favourites and likes of activities: pk joins (or leaves) the reader's (or the activity's) list. */
    private static JsonObject mark(Store store, Call call, String kind, boolean add) {
        if (store.find("activities", "pk", call.param("pk")) == null) {
            return AppServer.fail("活动不存在");
        }
        JsonArray marks = kind.equals("life_likes/") ? store.list(kind + call.param("pk")) : store.list(kind + call.user());
        com.google.gson.JsonPrimitive mark = new com.google.gson.JsonPrimitive(kind.equals("life_likes/") ? call.user() : call.param("pk"));
        synchronized (store) {
            marks.remove(mark);
            if (add) {
                marks.add(mark);
            }
        }
        return AppServer.ok(null);
    }

    /**
     * WeatherListCityResult: all cities, the hot ones, and the one the caller is in (nearest to the
     * coordinates it sends, else the first).
     */
    private static JsonObject cityList(Store store, Call call) {
        JsonArray cities = new JsonArray();
        JsonArray hot = new JsonArray();
        JsonObject here = null;
        double lat = number(call.params.getOrDefault("lat", call.param("_lat")));
        double lng = number(call.params.getOrDefault("lng", call.param("_lng")));
        double nearest = Double.MAX_VALUE;
        for (JsonElement item : store.list("cities")) {
            JsonObject city = item.getAsJsonObject();
            cities.add(city);
            if (city.get("hot").getAsBoolean()) {
                hot.add(city);
            }
            double distance = Double.isNaN(lat) || Double.isNaN(lng) ? 0
                    : Math.hypot(city.get("lat").getAsDouble() - lat, city.get("lng").getAsDouble() - lng);
            if (here == null || distance < nearest) {
                here = city;
                nearest = distance;
            }
        }
        JsonObject data = new JsonObject();
        data.add("cities", cities);
        data.add("hot_cities", hot);
        data.add("lbs_city", here);
        return data;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
