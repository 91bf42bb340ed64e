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
            switch (call.param("c")) {
                case "city_list":
                    return AppServer.ok(cityList(store, call));
                case "action_stat":
                    return AppServer.ok(null);
                default:
                    return AppServer.fail("不支持的请求");
            }
        });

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
