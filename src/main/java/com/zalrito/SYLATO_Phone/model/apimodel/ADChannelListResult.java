/*
 * API result model on BasicModel whose toMap returns null.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import java.util.Map;

public class ADChannelListResult extends BasicModel {
    @Override
    public Map<String, Object> toMap() {
        return null;
    }
}
