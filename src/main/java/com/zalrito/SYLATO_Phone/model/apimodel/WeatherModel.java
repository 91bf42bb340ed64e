/*
 * Holds a city's weather in three strings that can arrive two ways: Gson fills them through the
 * annotated keys, or fillWithJSONObject copies them from an org.json object using the same key
 * names. Parcel reading and writing keep the order city, weather, temperature after the superclass
 * data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 天气信息
 */
public class WeatherModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("city")
    private String city;

    @SerializedName("weather")
    private String weather;

    @SerializedName("temperature")
    private String temperature;

    public WeatherModel() {
        super();
    }

    private WeatherModel(Parcel in) {
        // Must mirror writeToParcel field for field, since Parcel values carry no names.
        super(in);
        city = in.readString();
        weather = in.readString();
        temperature = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<WeatherModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(city);
        dest.writeString(weather);
        dest.writeString(temperature);
    }

    public static final Parcelable.Creator<WeatherModel> CREATOR = new Parcelable.Creator<WeatherModel>() {
        public WeatherModel createFromParcel(Parcel in) {
            return new WeatherModel(in);
        }

        public WeatherModel[] newArray(int size) {
            return new WeatherModel[size];
        }
    };

    public void fillWithJSONObject(JSONObject json) {
        // Null input keeps the current values; otherwise a missing key sets its field to an empty
        // string, overwriting anything set before.
        if (json == null) {
            return;
        }
        city = json.optString("city");
        weather = json.optString("weather");
        temperature = json.optString("temperature");
    }
}
