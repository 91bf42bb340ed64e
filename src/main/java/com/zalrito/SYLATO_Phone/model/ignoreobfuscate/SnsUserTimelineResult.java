/*
 * Parses a user timeline response. After base parsing it fills info, access_user and user in place
 * from their JSON objects, and turns each object in "feeds" into a SnsFeedModel appended to the
 * list. All four members start non-null, so parsing can call into them without checks, and the
 * getters return null only if a setter stored null.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsFeedModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsUserTimelineResult extends AppGetBasicResult {

    private static final long serialVersionUID = 1L;
    private SnsInfoModel info= new SnsInfoModel();

    private SnsUserModel access_user = new SnsUserModel();

    private SnsUserModel user = new SnsUserModel();

    private List<SnsFeedModel> feeds = new ArrayList<SnsFeedModel>();

    public SnsUserTimelineResult() {
        super();
    }


    @Override
    public void fillWithJSONObject(JSONObject jsonObject) {
        // Base fields are filled before the null check, so the superclass parses even a null
        // input.
        super.fillWithJSONObject(jsonObject);
        if(jsonObject == null){
            return;
        }
        JSONObject infoJsonObj = jsonObject.optJSONObject("info");
        // A missing key, or one that is not an object, passes null down to the model.
        info.fillWithJSONObject(infoJsonObj);

        JSONObject accessUserJsonObj = jsonObject.optJSONObject("access_user");
        // access_user and user are two separate models filled from different keys, so changes to
        // one do not affect the other.
        access_user.fillWithJSONObject(accessUserJsonObj);

        JSONObject userJsonObj = jsonObject.optJSONObject("user");
        user.fillWithJSONObject(userJsonObj);

        JSONArray feedsJsonArr = jsonObject.optJSONArray("feeds");
        for(int i = 0; feedsJsonArr != null && i < feedsJsonArr.length(); i++){
            // A model is created for every element but added only when the element is a JSON
            // object, so [{},"x",{}] yields two feeds.
            SnsFeedModel model = new SnsFeedModel();
            JSONObject feedJso = feedsJsonArr.optJSONObject(i);
            if(feedJso != null){
                model.fillWithJSONObject(feedJso);
                feeds.add(model);
            }
        }
    }

    public SnsInfoModel getInfo() {
        return info;
    }


    public void setInfo(SnsInfoModel info) {
        this.info = info;
    }

    public SnsUserModel getAccess_user() {
        return access_user;
    }

    public void setAccess_user(SnsUserModel access_user) {
        this.access_user = access_user;
    }

    public SnsUserModel getUser() {
        return user;
    }

    public void setUser(SnsUserModel user) {
        this.user = user;
    }

    public List<SnsFeedModel> getFeeds() {
        return feeds;
    }


    public void setFeeds(List<SnsFeedModel> feeds) {
        this.feeds = feeds;
    }

}
