/*
 * Holds one special-topic entry read from a JSON object. fillWithJSONObject copies the string keys
 * into fields and fills the nested block, web-view and live models. It also turns the discussion
 * and post strings into a TopicModel and a GroupPostModel through BasicProObject.convertFromJson.
 * Callers read the results through getters and through is* methods that turn the Y/N and cell-type
 * strings into booleans.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.util.Map;

import org.json.JSONObject;

public class SpeciaInfolModel extends BasicModel {
    private static final long serialVersionUID = 1L;
    private String icon_url;// 专题图标URL
    private String icon_type;//专题图标展示样式
    private String item_type;//专题类型
    private String video_url;//跳转后视频播放链接
    private String cell_type;
    private String down_url;
    private String open_type;
    private String web_url;
    private String open_confirm;
    private String show_jingcai;
    private String icon_str;
    private String video_inside;//是否需要内置播放器支持 Y/N(需要/不需要)
    private String android_open_url;//跳转地址URL,用于android跳转
    private String need_user_info;
    private WebShowInfoModelModel web_show_arg;//webview网页打开参数
    private ADLiveInfoModel live_info;//直播信息

    /**
     * Created with the object, so fillWithJSONObject fills this instance in place without a null
     * check; getBlock_info returns it unless setBlock_info replaced it.
     */
    private BlockInfoModel block_info = new BlockInfoModel();

    /**
     * Both stay null until fillWithJSONObject reads a non-null string for the discussion or post
     * key.
     */
    private TopicModel topicModel = null; //话题模型
    private GroupPostModel groupPostModel = null; //帖子模型

    @Override
    public void fillWithJSONObject(JSONObject jsonObject) {
        // Base-class fields are read first. Every string key missing from the JSON falls back to
        // StoragePaths.UNUSED_DIR.
        super.fillWithJSONObject(jsonObject);
        // With a null object only the base-class step runs, and every field here keeps its current
        // value.
        if (jsonObject != null) {
            item_type = jsonObject.optString("item_type", StoragePaths.UNUSED_DIR);
            icon_type = jsonObject.optString("icon_type", StoragePaths.UNUSED_DIR);
            cell_type = jsonObject.optString("cell_type", StoragePaths.UNUSED_DIR);
            icon_url = jsonObject.optString("icon_url", StoragePaths.UNUSED_DIR);
            open_type = jsonObject.optString("open_type", StoragePaths.UNUSED_DIR);
            web_url = jsonObject.optString("web_url", StoragePaths.UNUSED_DIR);
            down_url = jsonObject.optString("down_url", StoragePaths.UNUSED_DIR);
            open_confirm = jsonObject.optString("open_confirm", StoragePaths.UNUSED_DIR);
            show_jingcai = jsonObject.optString("show_jingcai", StoragePaths.UNUSED_DIR);//Y 需要竞猜 N 不需要竞猜
            video_url = jsonObject.optString("video_url", StoragePaths.UNUSED_DIR);
            icon_str = jsonObject.optString("icon_str", StoragePaths.UNUSED_DIR);
            video_inside = jsonObject.optString("video_inside", StoragePaths.UNUSED_DIR);
            android_open_url = jsonObject.optString("android_open_url", StoragePaths.UNUSED_DIR);
            need_user_info = jsonObject.optString("need_user_info", StoragePaths.UNUSED_DIR);

            // block_info is filled even when the key is absent, in which case optJSONObject yields
            // null and that null is handed to BlockInfoModel.fillWithJSONObject.
            JSONObject jsonObject1 = jsonObject.optJSONObject("block_info");
            block_info.fillWithJSONObject(jsonObject1);

            JSONObject web_show_arg_json = jsonObject.optJSONObject("web_show_arg");

            // web_show_arg and live_info get a new model only when their nested object is present.
            // Otherwise the field keeps what it held before, which is null on a fresh instance.
            if (web_show_arg_json != null) {
                web_show_arg = new WebShowInfoModelModel();
                web_show_arg.fillWithJSONObject(web_show_arg_json);
            }

            JSONObject jsonObject2 = jsonObject.optJSONObject("live_info");
            if (jsonObject2 != null) {
                live_info = new ADLiveInfoModel();
                live_info.fillWithJSONObject(jsonObject2);
            }

            // The discussion value is read as a string, not as a nested object, and parsed by
            // convertFromJson. The field then holds whatever convertFromJson returns, not
            // necessarily the instance created just before.
            String discussionStr = jsonObject.optString("discussion", StoragePaths.UNUSED_DIR);
            if (null != discussionStr) {
                topicModel = new TopicModel();
                topicModel = BasicProObject.convertFromJson(topicModel, discussionStr);
            }

            // Same steps as for discussion: the post string is parsed into the GroupPostModel, and
            // the field takes the value convertFromJson returns.
            String groupPostStr = jsonObject.optString("post", StoragePaths.UNUSED_DIR);
            if (null != groupPostStr) {
                groupPostModel = new GroupPostModel();
                groupPostModel = BasicProObject.convertFromJson(groupPostModel, groupPostStr);
            }
        }
    }

    public WebShowInfoModelModel getWeb_show_arg() {
        return web_show_arg;
    }

    public void setWeb_show_arg(
            WebShowInfoModelModel web_show_arg) {
        this.web_show_arg = web_show_arg;
    }

    @Override
    public Map<String, Object> toMap() {
        return null;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }


    public String getIcon_type() {
        return icon_type;
    }

    public void setIcon_type(String icon_type) {
        this.icon_type = icon_type;
    }

    public BlockInfoModel getBlock_info() {
        return block_info;
    }

    public void setBlock_info(BlockInfoModel block_info) {
        this.block_info = block_info;
    }

    /**
     * Exposes live_info under a shorter name. It returns null when no parse found a live_info
     * object and setLive was never called.
     */
    public ADLiveInfoModel getLive() {
        return live_info;
    }

    public void setLive(ADLiveInfoModel live_info) {
        this.live_info = live_info;
    }

    public String getCell_type() {
        return cell_type;
    }

    public void setCell_type(String cell_type) {
        this.cell_type = cell_type;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getOpen_confirm() {
        return open_confirm;
    }

    public void setOpen_confirm(String open_confirm) {
        this.open_confirm = open_confirm;
    }

    public String getShow_jingcai() {
        return show_jingcai;
    }

    public void setShow_jingcai(String show_jingcai) {
        this.show_jingcai = show_jingcai;
    }

    public String getAndroid_open_url() {
        return android_open_url;
    }

    public void setAndroid_open_url(String android_open_url) {
        this.android_open_url = android_open_url;
    }

    /**
     * Exact, case-sensitive match: "Y" gives true, while "y", "N" or null give false.
     */
    public boolean isShowJingcai() {
        return (show_jingcai != null) && (show_jingcai.equals("Y"));
    }

    /**
     * True only for the exact value "headline"; any other cell_type, including null, gives false.
     */
    public boolean isHeadLine() {
        return (cell_type != null) && (cell_type.equals("headline"));
    }

    public String getItem_type() {
        return item_type;
    }

    /**
     * Uses the same case-sensitive "Y" check as isShowJingcai. video_inside has no getter or
     * setter, so this method is the only way to read it.
     */
    public boolean isVideoInside() {
        return (video_inside != null) && (video_inside.equals("Y"));
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getIcon_str() {
        return icon_str;
    }

    public void setIcon_str(String icon_str) {
        this.icon_str = icon_str;
    }


    /**
     * Unlike the other flags, this check ignores case, so "y" and "Y" both give true and null
     * gives false.
     */
    public boolean isNeedUserInfo() {
        return (need_user_info != null) && (need_user_info.equalsIgnoreCase("Y"));
    }

    public TopicModel getTopicModel() {
        return topicModel;
    }

    public void setTopicModel(TopicModel topicModel) {
        this.topicModel = topicModel;
    }

    public GroupPostModel getGroupPostModel() {
        return groupPostModel;
    }

    public void setGroupPostModel(GroupPostModel groupPostModel) {
        this.groupPostModel = groupPostModel;
    }
}
