/*
 * Holds one social or sharing account shown in the settings list. bindModel copies the server
 * fields from a SocialAccountModel, and the caller sets the account name, ids and the bound,
 * changing and selected flags. SocialAccountAdapter reads bound and changing to pick the icon,
 * summary and button state. toString returns the string fields in map form.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;

import java.util.HashMap;
import java.util.Map;

public class SocialAccountItem{
    private String title;
    private String type;        // 分享类别
    private String pk;
    private String loginUrl;    // 绑定地址
    private String logoutUrl;
    private String name;        // 账户名
    private String imageUrl;
    private String suid;
    private String sucode;
    private ChannelModel blockInfo;
    private boolean bound;      // 是否已经绑定账户
    /**
     * While true, the adapter shows a spinner in place of the button text and ignores taps on the
     * button.
     */
    private boolean changing = false;   // 是否正在改变状态(绑定中/解绑中)
    /**
     * Read only through hasAddBlock.
     */
    private String addBlock;    // 账号是否是通道 Y/N
    private String sTitle ;//别名
    private boolean selected = false;	//控制选择

    public boolean isSelected() {
		return selected;
	}


	public void setSelected(boolean selected) {
		this.selected = selected;
	}


	private boolean hidden = false;
	
    public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}


	/**
	 * blockInfo starts non-null, but bindModel replaces it with whatever the model returns.
	 */
	public SocialAccountItem(){
        this.blockInfo = new ChannelModel();
    }

    @Override
    public String toString(){
        // A HashMap, so the key order in the output is not fixed; null fields appear as null, and
        // the flags, addBlock and blockInfo are left out.
        Map<String, String> values = new HashMap<String, String>();
        values.put("title", title);
        values.put("type", type);
        values.put("pk", pk);
        values.put("login_url", loginUrl);
        values.put("logout_url", logoutUrl);
        values.put("name", name);
        values.put("image_url", imageUrl);
        values.put("suid", suid);
        values.put("sucode", sucode);
        values.put("s_title", sTitle);
        return values.toString();
    }

    /**
     * Copies only the fields the model provides; name, suid, sucode, imageUrl and the flags keep
     * their previous values and must be set separately. The model must be non-null.
     */
    public void bindModel(SocialAccountModel model){
        this.pk = model.getPk();
        this.title = model.getTitle();
        this.type = model.getType();
        this.loginUrl = model.getLogin_url();
        this.logoutUrl = model.getLogout_url();
        this.addBlock = model.getAdd_block();
        this.sTitle = model.getS_title();
        this.blockInfo = model.getBlock_info();
    }


	public String getLoginUrl() {
		return loginUrl;
	}

    public String getSTitle(){
        return sTitle;
    }

    public void setSTitle(String sTitle){
        this.sTitle = sTitle;
    }

    public ChannelModel getBlockInfo(){
        return this.blockInfo;
    }

    public String getLogoutUrl() {
		return logoutUrl;
	}


	public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getPk() {
        return pk;
    }
    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getSuid() {
        return suid;
    }
    public void setSuid(String suid) {
        this.suid = suid;
    }
    public String getSucode() {
        return sucode;
    }
    public void setSucode(String sucode) {
        this.sucode = sucode;
    }
    public boolean isBound() {
        return bound;
    }
    public void setBound(boolean bound) {
        this.bound = bound;
    }
    public boolean isChanging() {
        return changing;
    }
    public void setChanging(boolean changing) {
        this.changing = changing;
    }

    public boolean hasAddBlock(){
        // The match is exact and case-sensitive, so null, "N" and "y" all return false.
        return this.addBlock != null && this.addBlock.equals("Y"); // "Y"/"N"
    }
}
