/*
 * Fills a promotional header and a list of channel entries by hand from a JSON object, without
 * using Gson. fillWithJSONObject reads the optional "head" object for image, title and image size.
 * It then builds one ChannelModel per element of "list", and each model fills itself from its own
 * element. Missing keys fall back to defaults, and a malformed list element stops the parse
 * without raising an error.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppAdChannelListResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1L;
    private String promotion_img = null;
    private String titile = null;
    /**
     * Stays null unless the JSON carries a non-empty "list", so callers must check for null before
     * iterating.
     */
    private List<ChannelModel> models = null;
    private int img_width = 0;
    private int img_height = 0;

    public String getPromotion_img() {
        return promotion_img;
    }

    public void setPromotion_img(String promotion_img) {
        this.promotion_img = promotion_img;
    }

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public List<ChannelModel> getModels() {
        return models;
    }

    public int getImg_width() {
        return img_width;
    }

    public void setImg_width(int img_width) {
        this.img_width = img_width;
    }

    public int getImg_height() {
        return img_height;
    }

    public void setImg_height(int img_height) {
        this.img_height = img_height;
    }

    public void setModels(List<ChannelModel> models) {
        this.models = models;
    }

    @Override
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject head = json.optJSONObject("head");
        if (head != null) {
            // When "img" or "title" is absent, the value falls back to the StoragePaths.UNUSED_DIR
            // constant rather than null.
            this.promotion_img = head.optString("img", StoragePaths.UNUSED_DIR);
            this.titile = head.optString("title", StoragePaths.UNUSED_DIR);
            // A width or height that is absent or not a number becomes 0.
            this.img_width = head.optInt("img_width", 0);
            this.img_height = head.optInt("img_height", 0);
        }
        // getJSONObject throws when an element is not an object, and the empty catch swallows that
        // error. For example, with a list of [obj, 5, obj], models keeps only the first entry.
        try {
            JSONArray listArray = json.optJSONArray("list");
            if (listArray != null && listArray.length() > 0) {
                // The list is replaced only when the new "list" is non-empty. If it is missing or
                // empty, any models from an earlier call stay in place.
                this.models = new ArrayList();
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject item = listArray.getJSONObject(i);
                    if (item != null) {
                        ChannelModel channelModel = new ChannelModel();
                        channelModel.fillWithJSONObject(item);
                        this.models.add(channelModel);
                    }
                }
            }
        } catch (JSONException e) {
        }
    }
}
