/*
 * Base for the API models: each subclass names its concrete type through getGsonType, and the
 * shared methods use that type to turn instances into JSON and back with Gson. It implements both
 * Parcelable and Serializable. Its own parcel layout, API version then last time, comes first for
 * subclasses that read it through super(in). Static helpers parse a single object with a fallback
 * to a given instance, or parse a JSON array into a typed list.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 模块类基对象
 */
public abstract class BasicProObject implements Parcelable, Serializable {
    private static final long serialVersionUID = 397955714216778727L;

    /**
     * 获取GSON转换的Type，用于处理子类
     * <pre>
     *     使用示例:
     *     Type type = new TypeToken<BasicProObject>(){}.getType();
     * </pre>
     *
     * @return GSON转换的Type，用于处理子类
     */
    public abstract Type getGsonType();

    /** 获得一个Gson实例 */
    protected Gson gsonBuilder() {
        // A fresh Gson is built on each call. A subclass can override this to change settings, and
        // toJson, fromJson and convertFromJson all go through it.
        return new GsonBuilder().create();
    }

    /**
     * 将当前对象转换成JSON对象的字符串
     *
     * @return 对象JSON字符串
     */
    public String toJson() {
        return gsonBuilder().toJson(this, getGsonType());
    }

    /**
     * 根据JSON数据，生成新的实体类对象
     *
     * @param json json(object字符串)
     * @return 新的实体类对象
     * @throws JsonSyntaxException JSON数据异常
     */
    public BasicProObject fromJson(String json) throws JsonSyntaxException {
        return gsonBuilder().fromJson(json, getGsonType());
    }

    /**
     * 根据JSON数据，生成新的实体类对象；解析失败时返回传入的对象
     *
     * @param object 需要转换的实体对象(确定具体转换的类型)
     * @param json   json(object字符串)
     * @param <T>    具体类型
     * @return 解析得到的实体类对象，失败时为传入的对象
     */
    public static <T extends BasicProObject> T convertFromJson(T object, String json) {
        // The given object only supplies the Gson instance and the target type. It is returned
        // unchanged when it is null, when the JSON is malformed, or when Gson yields null, as for
        // a null string. Other exception types are not caught.
        BasicProObject result = null;
        if (object != null) {
            try {
                result = object.gsonBuilder().fromJson(json, object.getGsonType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return result != null ? (T) result : object;
    }

    /**
     * json 的array串转为 clazz 对象的list
     *
     * @param clazz 目标对象class
     * @param json  json 的array串
     * @return clazz 对象的list
     */
    public static <T extends BasicProObject> List<T> convertFromJsonArray(Class<T> clazz, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<T> result = null;
        try {
            // A plain Gson is used here, so a subclass's gsonBuilder override does not apply to
            // list parsing.
            Gson gson = new Gson();
            // TypeToken cannot capture T at run time, so this builds List<clazz> by hand for Gson.
            Type type = new ListParameterizedType(clazz);
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(json);
            // Anything but a top-level array, such as a single object, gives null rather than an
            // exception.
            if (jsonElement.isJsonArray()) {
                result = gson.fromJson(jsonElement.getAsJsonArray(), type);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    @SerializedName("api_version")
    public final String objectApiVersion;

    public final long getObjectLastTime() {
        return objectLastTime;
    }

    public final void setObjectLastTime(long objectLastTime) {
        this.objectLastTime = objectLastTime;
    }

    @SerializedName("last_time")
    private long objectLastTime;

    public BasicProObject() {
        // Objects created this way carry this version string, written to JSON under api_version;
        // the Parcel constructor instead takes whatever value was written.
        objectApiVersion = "8.80";
    }

    /**
     * A subclass that calls super(in) needs these two values first in its parcel, which is where
     * writeToParcel puts them.
     */
    protected BasicProObject(Parcel in) {
        objectApiVersion = in.readString();
        objectLastTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectApiVersion);
        dest.writeLong(objectLastTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Minimal ParameterizedType describing List of the given element type with no owner, enough
     * for Gson to pick its list handling and element type.
     */
    private static class ListParameterizedType implements ParameterizedType {
        private Type type;

        private ListParameterizedType(Type type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{type};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
