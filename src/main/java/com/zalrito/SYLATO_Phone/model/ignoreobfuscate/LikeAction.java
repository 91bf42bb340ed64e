/*
 * Holds one like toggle for an item identified by app_id and pk, with an optional media_pk, plus
 * server URLs, a content type and a sync flag. State is kept as strings compared against "1".
 * user_like drives isLiked, getAct turns that into "add" or "remove", and reverseUser_like flips
 * it. sync_state decides through isSynced whether LikeParams leaves the action out of a batch.
 * generateId joins the identifying keys into one string.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

public class LikeAction {

    /**
     * Maps each action to the string sent as the act value; getAct picks between ADD and REMOVE.
     */
    public enum LikeActType{
        ADD("add"),
        REMOVE("remove");
        private String mValue;
        LikeActType(String value){
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * "1" means liked; any other value, including null, counts as not liked.
     */
    private String user_like = null;
    private String like = null;
    /**
     * "1" means already sent; anything else, including null, means still pending.
     */
    private String sync_state = null;
    private String like_count_url = null;
    private String like_save_url = null;
    private String like_remove_url = null;
    private String pk = null;
    private String media_pk = null;
    private String app_id = null;
    private String type = null;
    private String action_time = null;
    /**
     * Kept apart from type: setWeekendType changes type only and leaves this flag as it was.
     */
    private boolean isWeekend = false;
    /**
     * Only the two identity keys are set here and every other field stays null, so isLiked and
     * isSynced both start out false.
     */
    public LikeAction( String app_id, String pk){
        this.app_id = app_id;
        this.pk = pk;
    }

    public String getLike_count_url() {
        return like_count_url;
    }
    public void setLike_count_url(String like_count_url) {
        this.like_count_url = like_count_url;
    }
    public String getPk() {
        return pk;
    }
    public void setPk(String pk) {
        this.pk = pk;
    }
    public String getMedia_pk() {
        return media_pk;
    }
    public void setMedia_pk(String media_pk) {
        this.media_pk = media_pk;
    }
    public String getApp_id() {
        return app_id;
    }
    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    /**
     * These three helpers store fixed type values and overwrite whatever setType stored before.
     */
    public void setArticleType(){
        type = "article";
    }
    public void setWeekendType(){
        type = "weekend";
    }
    public void setImgType(){
        type = "img";
    }
    public String getUser_like() {
        return user_like;
    }
    public void setUser_like(String user_like) {
        this.user_like = user_like;
    }
    /**
     * Toggles between "1" and "0". A null or unrecognised value counts as not liked and becomes
     * "1", e.g. "2" becomes "1".
     */
    public void reverseUser_like(){
        if(isLiked())
            user_like = "0";
        else
            user_like = "1";
    }
    public String getLike() {
        return like;
    }
    public void setLike(String like) {
        this.like = like;
    }
    public String getLike_save_url() {
        return like_save_url;
    }
    public void setLike_save_url(String like_save_url) {
        this.like_save_url = like_save_url;
    }
    public String getLike_remove_url() {
        return like_remove_url;
    }
    public void setLike_remove_url(String like_remove_url) {
        this.like_remove_url = like_remove_url;
    }
    public String getSync_state() {
        return sync_state;
    }
    public void setSync_state(String sync_state) {
        this.sync_state = sync_state;
    }

    public boolean isSynced(){
        // Exact string match, so "1" is synced but " 1" or "true" are not.
        return (sync_state != null && "1".equals(sync_state));
    }

    public boolean isLiked(){
        return (user_like != null && "1".equals(user_like));
    }

    /**
     * Reports the current liked state rather than a change: a liked item yields "add" and anything
     * else "remove". Call reverseUser_like first to toggle.
     */
    public String getAct(){
        //状态转换
        if(isLiked())
            return LikeActType.ADD.getValue();
        else
            return LikeActType.REMOVE.getValue();
    }

    public String getAction_time() {
        return action_time;
    }

    public void setAction_time(String action_time) {
        this.action_time = action_time;
    }

    public boolean isWeekend() {
        return isWeekend;
    }

    public void setIsWeekend(boolean isWeekend) {
        this.isWeekend = isWeekend;
    }

    /**
     * Builds "app_id-pk", adding "-media_pk" only when media_pk is non-null; e.g. "a", "7", "3"
     * gives "a-7-3". A null app_id or pk is appended as the text "null".
     */
    public String generateId(){
        StringBuffer sb = new StringBuffer();
        sb.append(this.app_id);
        sb.append("-");
        sb.append(this.pk);
        if(this.media_pk != null){
            sb.append("-");
            sb.append(this.media_pk);
        }
        return sb.toString();
    }


}
