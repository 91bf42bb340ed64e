/*
 * Holds one channel's descriptive data and derives display and behaviour flags from its string
 * fields. Data can arrive three ways: Gson, using the annotated JSON names and getGsonType; manual
 * parsing through fillWithJSONObject, optionally after fillWithEncodeString URL-decodes the text;
 * and Android parcels, through the Parcel constructor, which writeToParcel mirrors. Most flags are
 * kept as raw strings such as "Y", "N" or "1" and are read only by the is... methods, so the
 * setters accept any value. Equality and hashing use pk and title alone. The parcel read and write
 * order must match exactly, with the parent's state first.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The parent class's parceled state is written and read before this class's own fields.
 */
public class ChannelModel extends BasicProObject {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The value that isNewsRss compares data_type against.
	 */
	public static final String KEY_NES_TYPE_RSS  = "rss";
	private String block_color = null;
	private String large_pic = null;//大图频道封面图
	
	
    protected String pk; //	频道id	
    /**
     * Gson maps the JSON key "_type" into type, and the key "type" into api_type below.
     * fillWithJSONObject reads the same two keys into the same fields, so both parsing paths
     * agree.
     */
    @SerializedName("_type")
	protected String type;
	protected String api_url;
    protected String title;	//	频道名称	
    private String block_title;	
    private String stitle;	//	副标题	
    private String slogan;	//	介绍信息	
    private String pics;	//	封面原图地址	
    private String is_end;	//	为N时表示有下一级频道	
    private String list_icon;	//	列表页频道图标	
    private String large_list_icon; //大图模式的频道小图标;	
    private String list_stitle;	//	列表页的第一行文字	
    @SerializedName("type")
    private String api_type;
    private String block_bg_key;	//	渲染模板用	
    private String skey;
    private String pic;	//	小图地址	
    private String gif_pic;	//	小图动画地址	
    private String token;	//	频道添加的auth值	
    private String p_pk;	//	父级频道id(为0表示为顶层)	
    private String web_url;	//	频道web地址	
    private String require_web;	//	Y为使用webview打开	
    private String data_type;	//	列表数据内容类型	
    private String article_list_type;	//	列表数据类型，包括table等，决定列表样式	
    private String tabinfo_url;	//	组频道 tabinfo_url地址	
    private String requestLogin;		
    private String no_offline_down;	//	"Y"：频道离线不下载	
    private String sns_pk;
    private String is_sns;
	/**
	 * Parsed from the JSON string "isAdded" and parceled as a single byte.
	 */
	private boolean isAdded;
	/**
	 * Becomes true only when the JSON gives is_new as "Y"; isNews returns it.
	 */
	private boolean is_new  = false;
	private String promotion_img = null;
    private String need_userinfo;
    private String disable_like;
    private String template_group;
    private String show_type;
    private String can_addtodesk;
    private String hide_original_text_btn;
    private String desktop_color_number;
    private String layout_style;
    /**
     * Created only when the JSON holds a web_show_arg object; otherwise any earlier value stays.
     */
    private WebShowInfoModelModel web_show_arg;
    private String use_original_icon;
    @SerializedName(value = "in_openinfo")
    private RecommendItemModel inOpenInfo;
    /**
     * "1" means shown. fillWithJSONObject falls back to "1" when the key is absent.
     */
    @SerializedName(value = "is_show")
    private String isShow;
    @SerializedName(value = "expansion")
    private FlockContributionExpansionModel mFlockContributionExpansionModel; //投稿
    @SerializedName(value = "join_btn_txt")
    private String joinBtnTxt;//加入按钮
    @SerializedName(value = "joined_btn_txt")
    private String joinedBtnTxt;//已加入按钮
    @SerializedName(value = "ad_url")
    private String adUrl; //ad信息
    /**
     * fillWithJSONObject never reads this field. It is set only by Gson, the setter or a parcel.
     */
    @SerializedName(value = "show_subscribe_btn")
    private String flockSubscribeBtnVisibilityFlag;

    /**
     * The anonymous TypeToken subclass keeps the full type, so Gson can build a ChannelModel from
     * it.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelModel>() {
        }.getType();
    }
	
	public ChannelModel(){
		this.is_new = false;
		this.promotion_img = null;
        this.isAdded = false;
	}


	/**
	 * Copies the known keys over the current fields. For most fields a missing key falls back to
	 * StoragePaths.UNUSED_DIR, so calling this on a filled object overwrites values instead of
	 * merging them. Null data leaves the object unchanged.
	 */
	public void fillWithJSONObject(JSONObject data){
		if(data==null){
			return;
		}
		JSONObject venue= data;
		// If an exception is thrown here, the assignments left in this block are skipped and the
		// exception is only printed. The is_show, button text, ad_url and expansion steps after
		// the block still run.
		try {
			block_color = venue.optString("block_color", StoragePaths.UNUSED_DIR);
			pk=venue.optString("pk", StoragePaths.UNUSED_DIR);
			title=venue.optString("title", StoragePaths.UNUSED_DIR);
			block_title=venue.optString("block_title", StoragePaths.UNUSED_DIR);
			stitle=venue.optString("stitle", StoragePaths.UNUSED_DIR);
			slogan=venue.optString("slogan", StoragePaths.UNUSED_DIR);
			
			pics=venue.optString("pics", StoragePaths.UNUSED_DIR);
			is_end=venue.optString("is_end", StoragePaths.UNUSED_DIR);
			list_icon=venue.optString("list_icon", StoragePaths.UNUSED_DIR);
			large_list_icon = venue.optString("large_list_icon",StoragePaths.UNUSED_DIR); //大图频道模式的列表小图标
			list_stitle=venue.optString("list_stitle", StoragePaths.UNUSED_DIR);
			type=venue.optString("_type", StoragePaths.UNUSED_DIR);
			
			api_type=venue.optString("type", StoragePaths.UNUSED_DIR);
			
			block_bg_key=venue.optString("block_bg_key", StoragePaths.UNUSED_DIR);
			skey=venue.optString("skey", StoragePaths.UNUSED_DIR);
			pic=venue.optString("pic", StoragePaths.UNUSED_DIR);
			
			large_pic = venue.optString("large_pic",StoragePaths.UNUSED_DIR);

			gif_pic=venue.optString("gif_pic", StoragePaths.UNUSED_DIR);
			token=venue.optString("token", StoragePaths.UNUSED_DIR);
			
			p_pk=venue.optString("p_pk", StoragePaths.UNUSED_DIR);
			web_url=venue.optString("web_url", StoragePaths.UNUSED_DIR);
			api_url=venue.optString("api_url", StoragePaths.UNUSED_DIR);
			require_web=venue.optString("require_web", StoragePaths.UNUSED_DIR);
			
			data_type=venue.optString("data_type", StoragePaths.UNUSED_DIR);
			article_list_type=venue.optString("article_list_type", StoragePaths.UNUSED_DIR);
			tabinfo_url=venue.optString("tabinfo_url", StoragePaths.UNUSED_DIR);	
			requestLogin=venue.optString("requestLogin", StoragePaths.UNUSED_DIR);
			
			no_offline_down=venue.optString("no_offline_down", StoragePaths.UNUSED_DIR);
			sns_pk=venue.optString("sns_pk", StoragePaths.UNUSED_DIR);
			is_sns=venue.optString("is_sns", StoragePaths.UNUSED_DIR);
			promotion_img = venue.optString("promotion_img", StoragePaths.UNUSED_DIR);

			// Boolean.valueOf is true only for "true" in any letter case. Anything else, including
			// the "false" used for a missing key, gives false.
			isAdded = Boolean.valueOf(venue.optString("isAdded", "false"));
			// Unlike isAdded, this uses a Y/N flag: "Y" gives true, while "N" or any other value
			// gives false.
			is_new = Boolean.valueOf(venue.optString("is_new", "N").equals("Y"));
			// These three calls, and the one for use_original_icon below, pass no fallback. A
			// missing key therefore yields org.json's own default, not StoragePaths.UNUSED_DIR.
			need_userinfo = venue.optString("need_userinfo");
			disable_like = venue.optString("disable_like");
			template_group = venue.optString("template_group");
			show_type = venue.optString("show_type",StoragePaths.UNUSED_DIR);//show_type值为flock_tab时以投稿列表展示当前频道
			can_addtodesk = venue.optString("can_addtodesk",StoragePaths.UNUSED_DIR); //判断频道能否添加到桌面，""或Y：可以添加
            hide_original_text_btn=venue.optString("hide_original_text_btn",StoragePaths.UNUSED_DIR);
            desktop_color_number=venue.optString("desktop_color_number",StoragePaths.UNUSED_DIR);
			

			
			// Replaced only when an object is present; a missing or non-object value keeps the
			// previous web_show_arg.
			JSONObject web_show_arg = venue.optJSONObject("web_show_arg");
			if(web_show_arg != null){
				this.web_show_arg = new WebShowInfoModelModel();
				this.web_show_arg.fillWithJSONObject(web_show_arg);
			}
			
			use_original_icon = venue.optString("use_original_icon");
			
			// Unlike web_show_arg, this model is created whenever the key exists, even if its
			// value is not an object. In that case optJSONObject hands null on to
			// RecommendItemModel.fillWithJSONObject.
			if(venue.has("in_openinfo")){
				this.inOpenInfo = new RecommendItemModel();
				inOpenInfo.fillWithJSONObject(venue.optJSONObject("in_openinfo"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// These lines sit outside the try, so they run even after an exception above. With is_show
		// defaulting to "1", isShow() is true when the key is missing.
		isShow = venue.optString("is_show", "1");
        joinBtnTxt=venue.optString("join_btn_txt", StoragePaths.UNUSED_DIR);
        joinedBtnTxt=venue.optString("joined_btn_txt", StoragePaths.UNUSED_DIR);
        adUrl = venue.optString("ad_url", StoragePaths.UNUSED_DIR); //ad信息

		// Replaced only when an object is present, the same as web_show_arg.
		JSONObject expansionObj = venue.optJSONObject("expansion");
		if(expansionObj != null){
			mFlockContributionExpansionModel = new FlockContributionExpansionModel();
			mFlockContributionExpansionModel.fillWithJSONObject(expansionObj);
		}
	}
	/**
	 * Decodes URL-encoded JSON text and then fills the fields through fillWithJSONObject.
	 */
	public void fillWithEncodeString(String jsonStr) {
		String str = "";
		try {
			// 把未转义的 % 替换为 %25，避免解码失败
			String regex = "%(?![0-9a-fA-F]{2})";
			String replacement = "%25";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(jsonStr);
			str = matcher.replaceAll(replacement);
			str = URLDecoder.decode(str,"UTF-8");

			// If decoding or JSON parsing fails, or the input is null, the exception is printed
			// and fillWithJSONObject is never called, so every field keeps its previous value.
			JSONObject obj = new JSONObject(str);
			
			fillWithJSONObject(obj);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only an exact "N" hides the button. Null, "Y" or any other value leaves it visible.
	 */
	public boolean isSubscribeBtnVisible() {
		return !TextUtils.equals("N", flockSubscribeBtnVisibilityFlag);
	}

	public void setFlockSubscribeBtnVisibilityFlag(String flockSubscribeBtnVisibilityFlag) {
		this.flockSubscribeBtnVisibilityFlag = flockSubscribeBtnVisibilityFlag;
	}

	public String getFlockSubscribeBtnVisibilityFlag() {
		return flockSubscribeBtnVisibilityFlag;
	}

	/**
	 * True only for the exact string "1".
	 */
	public boolean isShow() {
		return "1".equals(isShow);
	}
	/**
	 * Adding to the desktop is allowed for null, "" or "Y". "N" or any other value forbids it.
	 */
	public boolean isCan_addtodesk() {
		return "".equals(can_addtodesk) || can_addtodesk == null || "Y".equals(can_addtodesk);
	}
	public String getTemplate_group() {
		return template_group;
	}
	public void setTemplate_group(String template_group) {
		this.template_group = template_group;
	}
	
	public WebShowInfoModelModel getWeb_show_arg() {
		return web_show_arg;
	}
	public void setWeb_show_arg(WebShowInfoModelModel web_show_arg) {
		this.web_show_arg = web_show_arg;
	}
	/**
	 * Only an exact "Y" disables liking.
	 */
	public boolean isDisableLike() {
		return (this.disable_like != null&&"Y".equals(disable_like));
	}
	public String getDisable_like() {
		return disable_like;
	}
	public void setDisable_like(String disable_like) {
		this.disable_like = disable_like;
	}
	/**
	 * Any non-null value not ending in "NO" counts: "YES" or "1" gives true, while "NO" or null
	 * gives false.
	 */
	public boolean isNeedUserInfo(){
		return (this.need_userinfo != null&&!this.need_userinfo.endsWith("NO"));
	}
	public String getNeed_userinfo() {
		return need_userinfo;
	}
	public void setNeed_userinfo(String need_userinfo) {
		this.need_userinfo = need_userinfo;
	}
	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	/**
	 * Prefers block_title unless it is the very StoragePaths.UNUSED_DIR instance or is blank after
	 * trimming; in those cases title is returned. The compare is by reference, and
	 * fillWithJSONObject stores that instance for a missing key. setTitle changes only title, so a
	 * non-blank block_title still wins.
	 */
	public String getTitle() {
		if(block_title != StoragePaths.UNUSED_DIR
				&& !block_title.trim().equals("")){
			return block_title;
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStitle() {
		return stitle;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}


	public String getList_icon() {
		return list_icon;
	}

	public void setList_icon(String list_icon) {
		this.list_icon = list_icon;
	}

	public String getList_stitle() {
		return list_stitle;
	}

	public void setList_stitle(String list_stitle) {
		this.list_stitle = list_stitle;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public String getP_pk() {
		return p_pk;
	}

	public void setP_pk(String p_pk) {
		this.p_pk = p_pk;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public String getApi_url() {
		return api_url;
	}

	public void setApi_url(String api_url) {
		this.api_url = api_url;
	}
	
	public String getRequire_web() {
		return require_web;
	}
	public String getIs_end() {
		return is_end;
	}

	public void setIs_end(String is_end) {
		this.is_end = is_end;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getLarge_pic() {
		return large_pic;
	}

	public void setLarge_pic(String large_pic) {
		this.large_pic = large_pic;
	}

	public String getGif_pic() {
		return gif_pic;
	}

	public void setGif_pic(String gif_pic) {
		this.gif_pic = gif_pic;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getArticle_list_type() {
		return article_list_type;
	}

	public void setArticle_list_type(String article_list_type) {
		this.article_list_type = article_list_type;
	}

	public String getTabinfo_url() {
		return tabinfo_url;
	}

	public void setTabinfo_url(String tabinfo_url) {
		this.tabinfo_url = tabinfo_url;
	}

	public String getData_type() {
		return data_type;
	}

	public void setData_type(String data_type) {
		this.data_type = data_type;
	}

	public String getApi_type() {
		return api_type;
	}

	public void setApi_type(String api_type) {
		this.api_type = api_type;
	}

	public String getBlock_bg_key() {
		return block_bg_key;
	}

	public void setBlock_bg_key(String block_bg_key) {
		this.block_bg_key = block_bg_key;
	}

	public String getBlock_title() {
		return block_title;
	}

	public void setBlock_title(String block_title) {
		this.block_title = block_title;
	}

	public String getRequestLogin() {
		return requestLogin;
	}

	public void setRequestLogin(String requestLogin) {
		this.requestLogin = requestLogin;
	}
	/**
	 * Same reference check against StoragePaths.UNUSED_DIR as getTitle, then requires an exact
	 * "1".
	 */
	public boolean isRequestLogin() {
		return (requestLogin != StoragePaths.UNUSED_DIR)&& requestLogin.equals("1");
	}
	public String getNo_offline_down() {
		return no_offline_down;
	}

	public void setNo_offline_down(String no_offline_down) {
		this.no_offline_down = no_offline_down;
	}

	public String getIs_sns() {
		return is_sns;
	}

	public void setIs_sns(String is_sns) {
		this.is_sns = is_sns;
	}

	public void setRequire_web(String require_web) {
		this.require_web = require_web;
	}

	public String getSns_pk() {
		return sns_pk;
	}

	public void setSns_pk(String sns_pk) {
		this.sns_pk = sns_pk;
	}

	/**
	 * Uses the same reference check, then trims, so " Y " also counts.
	 */
	public boolean isSyn(){
		return  is_sns!=StoragePaths.UNUSED_DIR&&is_sns.trim().equals("Y");
	}
	/**
	 * Checks the field filled from the JSON key "_type", not api_type.
	 */
	public boolean isExitChildChannel() {
		return type != null && type.equals("0");
	}

	public boolean isRootChannel() {
		return p_pk != null && p_pk.equals("0");
	}
	
	public boolean isRequireWeb() {
		return require_web != null && require_web.equals("Y");
	}
	
	public boolean isList(){
		return "table".equals(this.article_list_type);
	}
	
	/**
	 * These data_type and show_type checks put the literal first, so a null field simply gives
	 * false.
	 */
	public boolean isPhotoNews() {
		return "photo_news".equals(this.data_type);
	}
	public boolean isPhoto() {
		return "photo".equals(this.data_type);
	}
	/**
	 * Either article_list_type or data_type set to "web" is enough.
	 */
	public boolean isWeb(){
		return "web".equals(this.article_list_type) || "web".equals(this.data_type);
	}
	public boolean isEpisode(){
		return "episode".equals(this.data_type);
	}
	public boolean isTopicChannel(){
		return "topic".equals(this.data_type);
	}
	public boolean isFlock(){
		return "flock".equals(this.data_type);
	}
	public boolean isFlockTab(){
		return "flock_tab".equals(this.show_type);
	}
	public boolean isNewsGroup(){
		return (this.data_type != null && this.data_type.equals("newsgroup"));
	}
	public boolean isNewsRss(){
		return (this.data_type != null && this.data_type.equals(KEY_NES_TYPE_RSS));
	}
	/**
	 * Any api_type other than "system", null included, counts as deletable.
	 */
	public boolean isDeletable() {
		return !"system".equals(this.api_type);
	}
	public boolean isSpecialBg(){
		return (this.block_bg_key != null && this.block_bg_key.equals("3"));
	}	
	/**
	 * A channel that opens in a webview never reports a next level. For example, require_web "Y"
	 * with is_end "N" gives false.
	 */
	public boolean isUnEnd(){
		if(isRequireWeb()){
			return false;
		}
		return (this.is_end != null && this.is_end.equals("N"));
	}
	
	/**
	 * Compares pk as an exact string against fixed channel ids, so padded or numeric forms do not
	 * match.
	 */
	public boolean isReadHistory(){
		return (this.pk != null && (this.pk.equals("300001") || this.pk.equals("300002")));
	}
	public boolean isAppRecommend(){
		return (this.pk != null && this.pk.equals("20000"));
	}
	public boolean isOldTodayNews(){
		return ("300000".equals(this.pk));
	}

	public boolean isNewTodayNews(){
		return ("310000".equals(this.pk));
	}

    public RecommendItemModel getInOpenInfo() {
        return inOpenInfo;
    }

    public void setInOpenInfo(RecommendItemModel inOpenInfo) {
        this.inOpenInfo = inOpenInfo;
    }

    public String getJoinBtnTxt() {
        return joinBtnTxt;
    }

    public String getJoinedBtnTxt() {
        return joinedBtnTxt;
    }

    /**
     * Uses the same two fields as equals, the raw title rather than getTitle(), so equal objects
     * hash alike. Changing pk or title while the object is in a HashSet or used as a map key makes
     * it unreachable there.
     */
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((pk == null) ? 0 : pk.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChannelModel other = (ChannelModel) obj;
		if (pk == null) {
			if (other.pk != null)
				return false;
		} else if (!pk.equals(other.pk))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}


	
	/**
	 * 是否按了添加的频道
	 */
	public boolean isAdded() {
		return isAdded;
	}

	public void setAdded(boolean value) {
		isAdded = value;
	}

	public boolean isNews() {
		return this.is_new;
	}

	public void setNews(boolean value) {
		is_new = value;
	}

	/**
	 * Calls equals on pk itself, so pk must be set before this or isGoogleRead is called.
	 */
	public boolean isCustom() {
		return pk.equals("100006");
	}

	public boolean isGoogleRead() {
		return pk.equals("100001");
	}
	
	/**
	 * Only an exact "Y" blocks offline download.
	 */
	public boolean isForbidOfflineDownload() {
		return no_offline_down!=null&&no_offline_down.equals("Y");
	}
	public String getPromotion_img() {
		return this.promotion_img;
	}

	public void setPromotion_img(String promotion_img) {
		this.promotion_img = promotion_img;
	}
	public String getShow_type() {
		return show_type;
	}
	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}
	public String getCan_addtodesk() {
		return can_addtodesk;
	}
	public void setCan_addtodesk(String can_addtodesk) {
		this.can_addtodesk = can_addtodesk;
	}
	public String getHide_original_text_btn() {
		return hide_original_text_btn;
	}
	public void setHide_original_text_btn(String hide_original_text_btn) {
		this.hide_original_text_btn = hide_original_text_btn;
	}
    public String getDesktop_color_number() {
		return desktop_color_number;
	}
	public void setDesktop_color_number(String desktop_color_number) {
		this.desktop_color_number = desktop_color_number;
	}
	public String getLayout_style() {//1代表特殊的主题模板
		return layout_style;
	}
	public void setLayout_style(String layout_style) {
		this.layout_style = layout_style;
	}
	/**
	 * fillWithJSONObject does not set layout_style; it comes from Gson, the setter or a parcel.
	 * True only for "1".
	 */
	public boolean isSpecialTheme() {
		return "1".equals(layout_style);
	}

	/**
	 * Null or empty gives false; otherwise only "Y" gives true.
	 */
	public boolean isUse_original_icon() {
		if(TextUtils.isEmpty(use_original_icon)){
			return false;
		}
		return "Y".equals(use_original_icon);
	}
	/**
	 * Stores the flag back as "Y" or "N", so isUse_original_icon and parceling see the same string
	 * form.
	 */
	public void setUse_original_icon(boolean bValue) {
		if(bValue){
			this.use_original_icon = "Y";
		} else {
			this.use_original_icon = "N";
		}
	}
	
	/**
	 * Needs both the original-icon flag and a non-empty gif_pic.
	 */
	public boolean isUseGif(){
		return isUse_original_icon() && !TextUtils.isEmpty(gif_pic);
	}

	public String getBlock_color() {
		return block_color;
	}


	public void setBlock_color(String block_color) {
		this.block_color = block_color;
	}

	public String getLarge_list_icon() {
		return large_list_icon;
	}


	public void setLarge_list_icon(String large_list_icon) {
		this.large_list_icon = large_list_icon;
	}


	public FlockContributionExpansionModel getFlockContributionExpansionModel() {
		return mFlockContributionExpansionModel;
	}


	public void setFlockContributionExpansionModel(FlockContributionExpansionModel flockContributionExpansionModel) {
		mFlockContributionExpansionModel = flockContributionExpansionModel;
	}


	public String getAdUrl() {
		return adUrl;
	}


	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}


	public Map<String, Object> toMap() {
		return null;
	}

	// 生成 Parcelable
	public static final Parcelable.Creator<ChannelModel> CREATOR = new Parcelable.Creator<ChannelModel>() {
		@Override
		public ChannelModel[] newArray(int size) {
			return new ChannelModel[size];
		}

		@Override
		public ChannelModel createFromParcel(Parcel source) {
			return new ChannelModel(source);
		}
	};

    /**
     * Must read in exactly the order writeToParcel writes, with the parent's state first through
     * super. A field added in one place but not the other shifts every later value. The two
     * booleans are single bytes, and any non-zero byte means true.
     */
    protected ChannelModel(Parcel in) {
        super(in);
        block_color = in.readString();
        pk = in.readString();
        title = in.readString();
        block_title = in.readString();
        stitle = in.readString();
        slogan = in.readString();
        pics = in.readString();
        is_end = in.readString();
        list_icon = in.readString();
        large_list_icon = in.readString();
        list_stitle = in.readString();
        type = in.readString();
        api_type = in.readString();
        block_bg_key = in.readString();
        skey = in.readString();
        pic = in.readString();
        large_pic = in.readString();
        gif_pic = in.readString();
        token = in.readString();
        p_pk = in.readString();
        web_url = in.readString();
        api_url = in.readString();
        require_web = in.readString();
        data_type = in.readString();
        article_list_type = in.readString();
        tabinfo_url = in.readString();
        requestLogin = in.readString();
        no_offline_down = in.readString();
        sns_pk = in.readString();
        is_sns = in.readString();
        isAdded = in.readByte() != 0;
        is_new = in.readByte() != 0;
        promotion_img = in.readString();
        need_userinfo = in.readString();
        disable_like = in.readString();
        template_group = in.readString();
        show_type = in.readString();
        can_addtodesk = in.readString();
        hide_original_text_btn = in.readString();
        desktop_color_number = in.readString();
        layout_style = in.readString();
        // Each nested model is read with its own class's loader. A null written by writeParcelable
        // reads back as null.
        web_show_arg = in.readParcelable(WebShowInfoModelModel.class.getClassLoader());
        use_original_icon = in.readString();
        inOpenInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
        isShow = in.readString();
        joinBtnTxt = in.readString();
        joinedBtnTxt = in.readString();
        mFlockContributionExpansionModel = in.readParcelable(FlockContributionExpansionModel.class.getClassLoader());
        adUrl = in.readString();
        flockSubscribeBtnVisibilityFlag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent is written first, matching the super(in) call in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(block_color);
		dest.writeString(pk);
		dest.writeString(title);
		dest.writeString(block_title);
		dest.writeString(stitle);
		dest.writeString(slogan);
		dest.writeString(pics);
		dest.writeString(is_end);
		dest.writeString(list_icon);
		dest.writeString(large_list_icon);
		dest.writeString(list_stitle);
		dest.writeString(type);
		dest.writeString(api_type);
		dest.writeString(block_bg_key);
		dest.writeString(skey);
		dest.writeString(pic);
		dest.writeString(large_pic);
		dest.writeString(gif_pic);
		dest.writeString(token);
		dest.writeString(p_pk);
		dest.writeString(web_url);
		dest.writeString(api_url);
		dest.writeString(require_web);
		dest.writeString(data_type);
		dest.writeString(article_list_type);
		dest.writeString(tabinfo_url);
		dest.writeString(requestLogin);
		dest.writeString(no_offline_down);
		dest.writeString(sns_pk);
		dest.writeString(is_sns);
		// Booleans are written as a 1 or 0 byte, which the constructor decodes with != 0.
		dest.writeByte(this.isAdded ? (byte) 1 : (byte) 0);
		dest.writeByte(this.is_new ? (byte) 1 : (byte) 0);
		dest.writeString(promotion_img);
		dest.writeString(need_userinfo);
		dest.writeString(disable_like);
		dest.writeString(template_group);
		dest.writeString(show_type);
		dest.writeString(can_addtodesk);
		dest.writeString(hide_original_text_btn);
		dest.writeString(desktop_color_number);
		dest.writeString(layout_style);
		dest.writeParcelable(web_show_arg,flags);
		dest.writeString(use_original_icon);
		dest.writeParcelable(inOpenInfo,flags);
		dest.writeString(isShow);
		dest.writeString(joinBtnTxt);
		dest.writeString(joinedBtnTxt);
		dest.writeParcelable(mFlockContributionExpansionModel,flags);
		dest.writeString(adUrl);
		dest.writeString(flockSubscribeBtnVisibilityFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
