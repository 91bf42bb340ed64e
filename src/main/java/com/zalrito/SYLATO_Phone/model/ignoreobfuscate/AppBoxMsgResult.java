/*
 * Parses the box sidebar message response and answers questions about it. fillWithJSONObject
 * copies each sidebar field as a string and appends every entry of the has_new array. The hasNew
 * methods then test that list for a flag, and the is methods compare the show type with "1", "2"
 * or "3". getDisplayDuration turns the stored seconds string into milliseconds. Parcels go through
 * the inherited writeToParcel and readFromParcel, which carry only stat and msg.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 盒子侧边栏消息接口返回的数据模型
 * */
public class AppBoxMsgResult extends AppBaseResult {
    /**
     * 有新SNS侧边栏广告标识
     * */
    public final static String FLAG_SIDEBAR_AD = "sidebar_ad";
    /**
     * 有新SNS侧边栏推送标识
     * */
    public final static String FLAG_SIDEBAR_PUSH = "sidebar_push";
    /**
     * 有新SNS侧边栏SNS标识
     * */
    public final static String FLAG_SIDEBAR_SNS = "sidebar_sns";

    /**
     * 侧边栏 有新功能标识<br />
     * sidebar_ad:广告；sidebar_push:推荐；sidebar_sns:SNS消息<br />
     * 示例:<br />
     * "has_new": ["sidebar_ad","sidebar_push","sidebar_sns"]
     * @annotation – array, 数组取值为（sidebar_ad、sidebar_push、sidebar_sns），可以用于对应显示的new标识性提示。
     * */
    private ArrayList<String> has_new = new ArrayList<String>();
    public AppBoxMsgResult(){}

    /**
     * -string,盒子侧边栏文案。
     * */private String sidebar_msg_description;
    /**
     * -string ,盒子侧边栏类型。
     * */private String sidebar_content_type;
    /**
     * - string , 盒子侧边栏触发方式。1为后台加载新消息，2为显示新消息提示，3为强制显示新消息。
     * */private String sidebar_show_type;
    /**
     * -string, 动态拉取广告及推荐时屏蔽的文章id。
     * */private String check_block_pks;
    /**
     * -string,被广告或推荐屏蔽文章pk信息
     * */private String sidebar_msg_pk;
    /**
     * 盒子侧边栏主动展示时长，单位为秒，-1表示自动展示，0表示不展示，不写表示不影响
     * */private String sidebar_msg_display_time;

    @Override
    public boolean fillWithJSONObject(JSONObject jsonObject){
        boolean result = super.fillWithJSONObject(jsonObject);
        // optString gives an empty string for a missing key, so after a fill these fields hold ""
        // rather than null when the server omits them.
        if(jsonObject != null){
            sidebar_msg_description = jsonObject.optString("sidebar_msg_description");
            sidebar_content_type = jsonObject.optString("sidebar_content_type");
            sidebar_show_type = jsonObject.optString("sidebar_show_type");
            check_block_pks = jsonObject.optString("check_block_pks");
            sidebar_msg_pk = jsonObject.optString("sidebar_msg_pk");
            sidebar_msg_display_time = jsonObject.optString("sidebar_msg_display_time");
            JSONArray has_new_jsonArray = jsonObject.optJSONArray("has_new");
            // The null check in the loop condition makes a missing or non-array has_new add
            // nothing. Entries are appended to the existing list, so a second fill keeps the flags
            // from the first.
            for(int i =0;has_new_jsonArray != null && i<has_new_jsonArray.length();i++){
                String has_new_string = has_new_jsonArray.optString(i);
                has_new.add(has_new_string);
            }
            // A non-null object reports true here whatever the base call returned; only a null
            // object falls through to the base result.
            return true;
        }
        return result;
    }

    /**
     * 根据编号keyString，判断消息队列中是否包含
     * @param keyString 编号<br />
     * 编号可能的值，可参见类中标识Flag
     * @return 包含返回true；否则false
     * @see #FLAG_SIDEBAR_AD
     * @see #FLAG_SIDEBAR_PUSH
     * @see #FLAG_SIDEBAR_SNS
     * */
    public boolean hasNewContains(String keyString){
        // Matching uses String equality, so the key must equal a flag exactly, including case.
        return has_new != null && has_new.contains(keyString);
    }
    /**
     * 检测是否包含编号为 {@link #FLAG_SIDEBAR_AD} 的新消息内容
     * */
    public boolean hasNewSidebarAd(){
        // The three flag shortcuts behave like hasNewContains with a fixed key.
        return has_new != null && has_new.contains(FLAG_SIDEBAR_AD);
    }
    /**
     * 检测是否包含编号为 {@link #FLAG_SIDEBAR_PUSH } 的新消息内容
     * */
    public boolean hasNewSidebarPush(){
        return has_new != null && has_new.contains(FLAG_SIDEBAR_PUSH);
    }
    /**
     * 检测是否包含编号为 {@link #FLAG_SIDEBAR_SNS } 的新消息内容
     * */
    public boolean hasNewSidebarSns(){
        return has_new != null && has_new.contains(FLAG_SIDEBAR_SNS);
    }


    /**
     * -string,盒子侧边栏文案。
     * */
    final public String getDescription() {
        return sidebar_msg_description;
    }
    /**
     * -string,盒子侧边栏文案。
     * @param description 盒子侧边栏文案。
     * */
    final public void setDescription(String description) {
        this.sidebar_msg_description = description;
    }
    /**
     * - string ,盒子侧边栏类型。
     * */
    final public String getContentType() {
        return sidebar_content_type;
    }
    /**
     * - string ,盒子侧边栏类型。
     * @param content_type
     * */
    final public void setContentType(String content_type) {
        this.sidebar_content_type = content_type;
    }
    /**
     * - string , 盒子侧边栏触发方式。1为后台加载新消息，2为显示新消息提示，
     * 3为强制显示新消息。
     * */
    final public String getShowType() {
        return sidebar_show_type;
    }
    /**
     * - string , 盒子侧边栏触发方式。1为后台加载新消息，2为显示新消息提示，
     * 3为强制显示新消息。
     * @param show_type
     * */
    final public void setShowType(String show_type) {
        this.sidebar_show_type = show_type;
    }

    /**
     * 是否需要展示侧边栏窗口<br />
     * @see #getShowType()
     * */
    final public boolean isShowWindow(){
        // The constant sits on the left so a null show type gives false instead of throwing; a
        // value such as "03" or " 3" does not match.
        return "3".equals(sidebar_show_type);
    }
    /**
     * @see #getShowType() 显示类型：2 。即显示侧边栏新消息提示。
     * */
    final public boolean isShowNewTip(){
        return "2".equals(sidebar_show_type);
    }
    /**
     * @see #getShowType() 显示类型：1 。即后台加载侧边栏未读消息
     * */
    final public boolean isBackgroundLoading(){
        return "1".equals(sidebar_show_type);
    }
    /**
     * -string, 动态拉取广告及推荐时屏蔽的文章id。<br />
     * 示例:<br />
     * "check_block_pks": "47862-47894-42876-11195"
     * */
    public final String getCheck_block_pks() {
        return check_block_pks;
    }
    /**
     * -string, 动态拉取广告及推荐时屏蔽的文章id。<br />
     * 示例:<br />
     * "check_block_pks": "47862-47894-42876-11195"
     * */
    public final void setCheck_block_pks(String check_block_pks) {
        this.check_block_pks = check_block_pks;
    }
    /**
     * -string,被广告或推荐屏蔽文章pk信息
     * */
    public final String getSidebar_msg_pk() {
        return sidebar_msg_pk;
    }
    /**
     * -string,被广告或推荐屏蔽文章pk信息
     * */
    public final void setSidebar_msg_pk(String sidebar_msg_pk) {
        this.sidebar_msg_pk = sidebar_msg_pk;
    }

    /**
     * 盒子侧边栏主动展示时长，单位为毫秒，-1表示自动展示，0表示不展示
     * */
    public final long getDisplayDuration() {
        try {
            if(sidebar_msg_display_time != null){
                // Long.valueOf throws NumberFormatException for non-numeric text, including the
                // empty string a fill leaves for a missing key; the catch below handles that case
                // and ends in -1.
                long duration = Long.valueOf(sidebar_msg_display_time);
                // -1 passes through unscaled so the auto-show marker survives; any other value is
                // seconds times 1000, so "5" gives 5000 and "0" gives 0.
                return duration != -1 ? duration * 1000: duration;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A null string and unparsable text both come back as -1, the same value that means
        // automatic display.
        return -1;
    }
    /**
     * {@link #getDisplayDuration} 的原始字符串形式（秒）
     * */
    public final String getSidebar_msg_display_time(){
        return sidebar_msg_display_time;
    }
    /**
     * {@link #getSidebar_msg_display_time()}
     * */
    public final void setSidebar_msg_display_time(String display_time) {
        this.sidebar_msg_display_time = display_time;
    }
}
