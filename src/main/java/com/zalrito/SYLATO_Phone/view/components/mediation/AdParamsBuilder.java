package com.zalrito.SYLATO_Phone.view.components.mediation;

import java.util.HashMap;
import java.util.Map;

/**
 * The named values an ad request carries to the adapters and views (model, style, position name),
 * and an event carries to its listener.
 */
public class AdParamsBuilder {
    private final Map<String, Object> params = new HashMap<>();

    public static AdParamsBuilder of(String key, Object value) {
        return new AdParamsBuilder().put(key, value);
    }

    public AdParamsBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /** The value under key, or defaultValue when there is none or it is of another type. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = params.get(key);
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return (T) value;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
