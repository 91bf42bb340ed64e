/*
 * Groups one user's LikeAction list with a uid and version, and turns the actions not yet synced
 * into a single JSON array string for a batch request. The count URL for the whole batch is read
 * from the first action in the list.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeParams {
    private String uid = null;
    private String version = null;
    private List<LikeAction> actions = new ArrayList<LikeAction>();

    public List<LikeAction> getActions() {
        return actions;
    }

    public void setActions(List<LikeAction> actions) {
        this.actions = actions;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns null for a null or empty list; otherwise the first action's count URL, which may
     * itself be null.
     */
    public String getLikeApi(){
       if(this.actions == null || this.actions.isEmpty())
           return null;
        return this.actions.get(0).getLike_count_url();
    }

    /**
     * 将未同步的执行列表转换为接口所要求的json串，没有可提交的项时返回null
     */
    public String toBatchDataJson(){
        JSONArray array = new JSONArray();
        // The null check sits in the loop condition, so a null list simply produces no entries.
        for(int index=0; this.actions != null && index < this.actions.size(); index ++){
            try {
                LikeAction action = this.actions.get(index);
                // Synced actions are left out, so a list in which every action is synced ends up
                // returning null below.
                if(action.isSynced())
                    continue;
                JSONObject obj = new JSONObject();
                obj.put("uid",this.uid);
                obj.put("act",action.getAct());
                obj.put("app_id",action.getApp_id());
                obj.put("pk",action.getPk());
                obj.put("type",action.getType());
                obj.put("action_time",action.getAction_time());
                // org.json drops a key whose value is null, so a missing media_pk or type is
                // omitted from the object rather than sent as null.
                obj.put("media_pk",action.getMedia_pk());
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String array_str = array.toString();
        // An array with no entries serialises as "[]", which is how the nothing-to-send case is
        // detected.
        if("[]".equals(array_str)){
            return null;
        }
        return  array_str;
    }
}
