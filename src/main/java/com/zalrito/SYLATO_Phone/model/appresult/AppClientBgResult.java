/*
 * Reads a key and a list of media entries from JSON after letting the parent class read its own
 * fields. Each array element becomes a BaseMediaModel that fills itself from that element.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.BaseMediaModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppClientBgResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1;
    private String skey;
    /**
     * Starts empty and is only appended to, so calling fillWithJSONObject twice on the same object
     * doubles the entries.
     */
    private List<BaseMediaModel> media = new ArrayList();

    @Override
    public void fillWithJSONObject(JSONObject json) {
        super.fillWithJSONObject(json);
        if (json == null) {
            return;
        }
        // optString gives an empty string rather than null when "skey" is missing.
        this.skey = json.optString("skey");
        JSONArray mediaArray = json.optJSONArray("media");
        if (mediaArray != null) {
            for (int i = 0; i < mediaArray.length(); i++) {
                BaseMediaModel baseMediaModel = new BaseMediaModel();
                // optJSONObject yields null for an element that is not an object. A model is still
                // built from that value and added, so the list length always matches the array
                // length.
                baseMediaModel.fillWithJSONObject(mediaArray.optJSONObject(i));
                this.media.add(baseMediaModel);
            }
        }
    }

    public String getSkey() {
        return this.skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public List<BaseMediaModel> getMedia() {
        return this.media;
    }

    public void setMedia(List<BaseMediaModel> media) {
        this.media = media;
    }
}
