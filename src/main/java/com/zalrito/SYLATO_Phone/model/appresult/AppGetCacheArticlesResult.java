/*
 * Holds the parsed form of a cached article-list response and fills it from an org.json object.
 * fillWithJSONObject reads the object key by key. It appends ads, articles, covers, shares and
 * iPad page configs to lists that exist from construction or field initialisation. Optional parts
 * (banner, newsgroup, galleries, sticky articles, menu, theme, intro) are built only when their
 * keys are present. Block info is filled before the articles because each article copies its diy
 * value from it. The other methods are accessors plus a few derived reads: lookup by pk, hidden
 * time, skey and login state.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleContentColorModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LocalTabMenuModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabThemeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppGetCacheArticlesResult extends AppGetBasicResult {
	private static final long serialVersionUID = 1L;
	private String tip_msg;
	private RecommendItemModel banner_ad;
	private List<RecommendItemModel> newsgroup_gallery;
	private ArticleColumnInfoModel newsgroup_info;
	protected List<RecommendItemModel> gallery;
	protected String show_type;
	private String top_tab_info_url;
	private List<ArticleModel> stickarticles;
	private String catalog;
	public String user_tags;
	private String batchNum;
	/**
	 * Gson maps this field from refresh_last_time; fillWithJSONObject never sets it and this class
	 * exposes no accessor for it.
	 */
	@SerializedName("refresh_last_time")
	private long objectLastTime;
	/**
	 * Filled both by Gson under refresh_interval_coldboot and by hand in fillWithJSONObject, where
	 * a missing key gives an empty string.
	 */
	@SerializedName("refresh_interval_coldboot")
	private String mRefreshIntervalCold;
	private LocalTabMenuModel column_menu;
	private List<ChannelModel> recommand_apps;

	@SerializedName("intro_info")
	private FlockIntroInfoModel flockIntroInfoModel;
	
	public List<WeiboAdMediaModel> getWeiboAdMediaModels() {
		return weiboAdMediaModels;
	}
	public void setWeiboAdMediaModels(List<WeiboAdMediaModel> weiboAdMediaModels) {
		this.weiboAdMediaModels = weiboAdMediaModels;
	}
	/**
	 * Stays null until ads.datas yields at least one object entry, so callers of
	 * getWeiboAdMediaModels must handle null.
	 */
	private List<WeiboAdMediaModel> weiboAdMediaModels=null; 
	
	
	/**
	 * Unlike the Weibo list, both ad lists are created in the constructor, so parsing appends to
	 * them without null checks and an empty response leaves them empty rather than null.
	 */
	private List<ArticleAdInfoModel> articleContentAdModels=null;
	private List<ArticleAdInfoModel> articleListAdModels=null;
	/**
	 * Field initialisers such as mInfoUrlModel and mBlockInfo run after super() and before this
	 * body. Every object that fillWithJSONObject fills in place therefore exists before the first
	 * parse.
	 */
	public AppGetCacheArticlesResult(){
		super();
		articleContentAdModels=new ArrayList<ArticleAdInfoModel>();
		mArticleColumnInfoModel=new ArticleColumnInfoModel();
		articleListAdModels=new ArrayList<ArticleAdInfoModel>();
		
	}
	
	public List<ArticleAdInfoModel> getArticleContentAdModels() {
		return articleContentAdModels;
	}
	public void setArticleContentAdModels(
			List<ArticleAdInfoModel> articleContentAdModels) {
		this.articleContentAdModels = articleContentAdModels;
	}
	
	public List<ArticleAdInfoModel> getArticleListAdModels() {
		return articleListAdModels;
	}
	public void setArticleListAdModels(List<ArticleAdInfoModel> articleListAdModels) {
		this.articleListAdModels = articleListAdModels;
	}
	
	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		// A null input leaves every field at its constructed default.
		if(jsonObject==null){
			return;
		}
		// refreshInterval is not declared in this class; optString stores an empty string when the
		// key is missing.
		refreshInterval=jsonObject.optString("refresh_interval");	
		mRefreshIntervalCold= jsonObject.optString("refresh_interval_coldboot");
		// Expected shape is ads.play.between_articles, ads.play.between_pages and ads.datas; each
		// part is optional and is read independently.
		JSONObject ads=jsonObject.optJSONObject("ads");
		if (ads!=null) {
			JSONObject play=ads.optJSONObject("play");
			JSONArray adDatas=ads.optJSONArray("datas"); 
			if (play!=null) {
				// Entries that are not JSON objects are skipped. Results are appended, so a second
				// parse on the same instance adds to the ads already held.
				JSONArray articleAds=play.optJSONArray("between_articles");
				if(articleAds!=null){
					for(int index=0;index<articleAds.length();index++){
						JSONObject articles=articleAds.optJSONObject(index);
						if(articles!=null){
							ArticleAdInfoModel adModel=new ArticleAdInfoModel();
							adModel.fillWithJSONObject(articles);
							articleContentAdModels.add(adModel);
						}
					}
				}
				// Page-level ads go to the list-page collection, separate from the in-article ads
				// above.
				JSONArray listPageArtis=play.optJSONArray("between_pages");
				if(listPageArtis!=null){
					for(int index=0;index<listPageArtis.length();index++){
						JSONObject articles=listPageArtis.optJSONObject(index);
						if(articles!=null){
							ArticleAdInfoModel adModel=new ArticleAdInfoModel();
							adModel.fillWithJSONObject(articles);
							articleListAdModels.add(adModel);
						}
					}
				}
			}
			if (adDatas!=null) {
				for (int i = 0; i < adDatas.length(); i++) {
					JSONObject mediaObject= adDatas.optJSONObject(i);
					if (mediaObject!=null) {
						WeiboAdMediaModel weiboAdMediaModel=new WeiboAdMediaModel();
						weiboAdMediaModel.fillWithJSONObject(mediaObject);
						// Created lazily, so the list exists only if some entry was an object.
						if (weiboAdMediaModels==null) {
							weiboAdMediaModels=new ArrayList<WeiboAdMediaModel>();
						}
						weiboAdMediaModels.add(weiboAdMediaModel);
					}
				}
			}	
		}
		// Reset before joining, so tags do not accumulate across parses. Each tag is followed by
		// two spaces, e.g. ["a","b"] gives "a  b  ". A missing array gives "".
		user_tags="";
		JSONArray array=jsonObject.optJSONArray("user_tags");
		if (array!=null) {
			for (int i = 0; i < array.length(); i++) {
				String tagString=array.optString(i,"");
				user_tags+=tagString+"  ";
			}
		}
		// The null fallback makes a missing catalog read back as null rather than an empty string.
		catalog=jsonObject.optString("catalog",null);
		JSONObject jsInfoObject = jsonObject.optJSONObject("info");
		// These three calls fill existing objects in place. If a setter has replaced
		// mInfoUrlModel, mArticleColumnInfoModel or mBlockInfo with null, this line throws.
		this.mInfoUrlModel.fillWithJSONObject(jsInfoObject);
		JSONObject jsColumnObject=jsonObject.optJSONObject("column_info");
		this.mArticleColumnInfoModel.fillWithJSONObject(jsColumnObject);
		JSONObject jsBlockInfoObject = jsonObject.optJSONObject("block_info");
		this.mBlockInfo.fillWithJSONObject(jsBlockInfoObject);
		// A missing key passes an empty string to the converter, and the field is replaced by
		// whatever the converter returns.
		mHotTopic = BasicProObject.convertFromJson(new RecommendModel(),jsonObject.optString("hot_topic"));
		mRollingTopic = BasicProObject.convertFromJson(new RecommendModel(),jsonObject.optString("rolling_topic"));
		mRecommended = BasicProObject.convertFromJson(new RecommendModel(),jsonObject.optString("recommended"));
		
		//读取ipadConfig信息，每个页次使用相同的颜色与模板配置
		JSONObject ipadConfig = jsonObject.optJSONObject("ipadconfig");
		// Per the comment above, every page shares one colour and template setup. The two colour
		// lists and the template are read once here and attached to each page model.
		if(ipadConfig != null){
			JSONArray pagesArray = ipadConfig.optJSONArray("pages");
			JSONArray textBgColors = ipadConfig.optJSONArray("only_text_page_bgcolors");
			// Both colour lists stay null when their array is absent or empty, and each page then
			// receives null.
			List<String> textBgColorsList = null;
			for(int j = 0;textBgColors!=null && j<textBgColors.length();j++){
				if(textBgColorsList == null){
					textBgColorsList = new ArrayList<String>();
				}
				String text = textBgColors.optString(j);
				textBgColorsList.add(text);
			}
			JSONArray blackColorsArray = ipadConfig.optJSONArray("article_block_colors");
			List<String> blackColors = null;
			for(int j = 0;blackColorsArray!=null && j<blackColorsArray.length();j++){
				if(blackColors == null){
					blackColors = new ArrayList<String>();
				}
				String text = blackColorsArray.optString(j);
				blackColors.add(text);
			}
			JSONObject articleT = ipadConfig.optJSONObject("article_template");
			// A single template instance is built even when article_template is missing, and it is
			// shared by reference across all pages.
			ArticleContentColorModel articleTemplate = new ArticleContentColorModel();
			articleTemplate.fillWithJSONObject(articleT);
			if(pagesArray != null ){
				for (int j = 0 ;j<pagesArray.length();j++) {
					JSONObject pageObject=pagesArray.optJSONObject(j);
					IpadConfigModel configModel=new IpadConfigModel();
					configModel.fillWithJSONObject(pageObject);
					// Every page holds the same list references, so a change to one page's colours
					// shows on all pages.
					configModel.setArticle_block_colors(blackColors);
					configModel.setOnly_text_page_bgcolors(textBgColorsList);
					configModel.setArticle_template(articleTemplate);
					mIpadconfigs.add(configModel);
				}
			}
		}
		// Each array slot produces an article, including slots that are not objects, for which
		// optJSONObject returns null.
		JSONArray articlesObject=jsonObject.optJSONArray("articles");
		if (articlesObject!=null) {
			for (int i = 0; i < articlesObject.length(); i++) {
				JSONObject articlesjObject=articlesObject.optJSONObject(i);
				ArticleModel articleModel=new ArticleModel();
				articleModel.setDiy(mBlockInfo.getDiy());
				articleModel.fillWithJSONObject(articlesjObject);
				mArticles.add(articleModel);
			}
		}
		
		// Cover articles go to their own list and do not receive the diy value.
		JSONArray coversObject=jsonObject.optJSONArray("cover_list");
		if (coversObject!=null) {
			for (int i = 0; i < coversObject.length(); i++) {
				JSONObject articlesjObject=coversObject.optJSONObject(i);
				ArticleModel articleModel=new ArticleModel();
				articleModel.fillWithJSONObject(articlesjObject);
				mCoverList.add(articleModel);
			}
		}
		
		JSONArray shareArray=jsonObject.optJSONArray("share");
		if (shareArray!=null) {
			for (int i = 0; i < shareArray.length(); i++) {
				JSONObject jsShareObject=shareArray.optJSONObject(i);
				ChannelShareModel shareModel=new ChannelShareModel();
				shareModel.fillWithJSONObject(jsShareObject);
				mChannelShares.add(shareModel);
			}
		}
		
		// Null rather than an empty string when absent, so callers can tell "no message" apart
		// from an empty one.
		this.tip_msg = jsonObject.optString("tip_msg", null);
		// banner_ad and newsgroup_info are replaced only when present; otherwise any earlier value
		// is kept.
		JSONObject bannerObject=jsonObject.optJSONObject("banner_ad");
		if(bannerObject!=null){
			this.banner_ad=new RecommendItemModel();
			this.banner_ad.fillWithJSONObject(bannerObject);
		}
		JSONObject newsgroupObject=jsonObject.optJSONObject("newsgroup_info");
		if(newsgroupObject!=null){
			this.newsgroup_info=new ArticleColumnInfoModel();
			this.newsgroup_info.fillWithJSONObject(newsgroupObject);
		}
		// First of two reads of "gallery". This one fills newsgroup_gallery only for a non-empty
		// array and skips non-object entries; otherwise the field keeps its previous value.
		JSONArray galleryObject=jsonObject.optJSONArray("gallery");
		if(galleryObject!=null&&galleryObject.length()>0){
			newsgroup_gallery=new ArrayList<RecommendItemModel>();
			for (int i = 0; i < galleryObject.length(); i++) {
				JSONObject recommendItemObject=galleryObject.optJSONObject(i);
				if(recommendItemObject!=null){
					RecommendItemModel recommentItemModel=new RecommendItemModel();
					recommentItemModel.fillWithJSONObject(recommendItemObject);
					newsgroup_gallery.add(recommentItemModel);
				}
			}
		}
		
		show_type = jsonObject.optString("show_type");
		top_tab_info_url = jsonObject.optString("top_tab_info_url");
		// The key's presence alone replaces the list, so a non-array value leaves an empty list
		// rather than null.
		if(jsonObject.has("stick_articles")){
			stickarticles = new ArrayList<ArticleModel>();			
			JSONArray stickObjects=jsonObject.optJSONArray("stick_articles");
			if (stickObjects!=null) {
				for (int i = 0; i < stickObjects.length(); i++) {
					ArticleModel model = new ArticleModel();
					model.fillWithJSONObject(stickObjects.optJSONObject(i));
					model.setToTop(true);
					// Only the final entry is flagged as last. With three entries, indexes 0 and 1
					// get false and index 2 gets true.
					model.setToTopLast(i < stickObjects.length() - 1 ? false : true);
					stickarticles.add(model);
				}
			}
		}
		// Second read of "gallery" with different rules. The field is reset whenever the key
		// exists, even if it is empty or not an array, and every slot is added, including
		// non-object ones.
		if(jsonObject.has("gallery")){
			gallery = new ArrayList<RecommendItemModel> ();
			JSONArray galleryObject1 = jsonObject.optJSONArray("gallery");
			if(galleryObject1 != null){
				for(int i = 0; i < galleryObject1.length(); i++){
					RecommendItemModel recommendItemModel = new RecommendItemModel();
					recommendItemModel.fillWithJSONObject(galleryObject1.optJSONObject(i));
					gallery.add(recommendItemModel);
				}
			}
		}
		if(jsonObject.has("column_menu")){
			column_menu = new LocalTabMenuModel();
            // The fresh instance is passed to the converter, but the field ends up holding the
            // converter's return value.
            String menuJson = jsonObject.optString("column_menu");
            column_menu = BasicProObject.convertFromJson(column_menu, menuJson);
		}
		// Runs on every parse; a missing key hands an empty string to the array converter.
		this.recommand_apps = BasicProObject.convertFromJsonArray(ChannelModel.class, jsonObject.optString("recommand_apps"));
		JSONObject theme_info = jsonObject.optJSONObject("theme_info");
			// Only an object value is converted, from its serialised text; otherwise themeInfo
			// keeps its previous value.
			if(theme_info != null){
				themeInfo = new TabThemeInfoModel();
				themeInfo = BasicProObject.convertFromJson(themeInfo, theme_info.toString());
			}
		JSONObject intro_info = jsonObject.optJSONObject("intro_info");
		if (intro_info != null) {
			// Same pattern as the theme, through the setter: a fresh model is passed to the
			// converter and replaced by its result.
			this.setFlockIntroInfoModel(new FlockIntroInfoModel());
			this.setFlockIntroInfoModel(BasicProObject.convertFromJson(this.getFlockIntroInfoModel(), intro_info.toString()));
		}
	}
	
	/**
	 * Returns newsgroup_gallery (the non-empty, object-only read), not the gallery field;
	 * getLocalgallery returns the other list.
	 */
	public List<RecommendItemModel> getGallery() {
		return newsgroup_gallery;
	}
	public void setGallery(List<RecommendItemModel> gallery) {
		this.newsgroup_gallery = gallery;
	}
	public ArticleColumnInfoModel getNewsgroup_info() {
		return newsgroup_info;
	}
	public void setNewsgroup_info(ArticleColumnInfoModel newsgroup_info) {
		this.newsgroup_info = newsgroup_info;
	}
	public RecommendItemModel getBanner_ad() {
		return banner_ad;
	}
	public void setBanner_ad(RecommendItemModel banner_ad) {
		this.banner_ad = banner_ad;
	}
	public String getTip_msg() {
		return tip_msg;
	}
	public void setTip_msg(String tip_msg) {
		this.tip_msg = tip_msg;
	}
	
	public ChannelUrlModel getInfoUrlModel() {
		return mInfoUrlModel;
	}

	public void setInfoUrlModel(ChannelUrlModel mInfoUrlModel) {
		this.mInfoUrlModel = mInfoUrlModel;
	}

	protected ChannelUrlModel mInfoUrlModel=new ChannelUrlModel();
	
	public List<ArticleModel> getArticles() {
		return mArticles;
	}

	public void setArticles(List<ArticleModel> articles) {
		this.mArticles = articles;
	}

	public List<IpadConfigModel> getIpadconfigs() {
		return mIpadconfigs;
	}

	public void setIpadconfigs(List<IpadConfigModel> ipadconfigs) {
		this.mIpadconfigs = ipadconfigs;
	}

	public List<ChannelShareModel> getChannelShares() {
		return mChannelShares;
	}

	public void setChannelShares(List<ChannelShareModel> articles) {
		this.mChannelShares = articles;
	}

	private List<IpadConfigModel> mIpadconfigs=new ArrayList<IpadConfigModel>();
	private List<ArticleModel> mArticles=new ArrayList<ArticleModel>();
	protected List<ChannelShareModel> mChannelShares=new ArrayList<ChannelShareModel>();
	private List<ArticleModel> mCoverList = new ArrayList<ArticleModel>();
	protected BlockInfoModel mBlockInfo=new BlockInfoModel();
	
	/**
	 * Linear scan in article order that returns the first match. A null pk returns null, and only
	 * mArticles is searched, not covers or sticky articles.
	 */
	public ArticleModel getArticleByPk(String pk){
		for (ArticleModel articleModel : mArticles) {
			if(pk!=null&&pk.equals(articleModel.getPk())){
				return articleModel;
			}
		}
		return null;
	};
	
	public List<ArticleModel> getCoverList() {
		return mCoverList;
	}

	public void setCoverList(List<ArticleModel> mCoverList) {
		this.mCoverList = mCoverList;
	}
	public BlockInfoModel getBlockInfo() {
		return mBlockInfo;
	}
	/**
	 * Returns 0 when the block has been set to null; otherwise it uses whatever hidden time the
	 * block holds.
	 */
	public int getHiddenTime(){
		return mBlockInfo != null ? mBlockInfo.getHidden_time() : 0;
	}
	public void setBlockInfo(BlockInfoModel blockInfo) {
		this.mBlockInfo = blockInfo;
	}
		 
	@Override
	public boolean isUnLogin(){
		int resultState = getState();
		if(resultState == -1){
			return true;
		}
		return false;
	}
	
	public String getCatalog() {
		return catalog;
	}
	public void setCatalog(String catalog){
		this.catalog=catalog; 
	}
	public final String getBatchNum() {
		return batchNum;
	}
	public final void setBatchNum(String batchNum) {
		this.batchNum = batchNum;
	}
	private ArticleColumnInfoModel mArticleColumnInfoModel;
	public ArticleColumnInfoModel getArticleColumnInfoModel() {
		return mArticleColumnInfoModel;
	}
	public void setArticleColumnInfoModel(
			ArticleColumnInfoModel articleColumnInfoModel) {
		this.mArticleColumnInfoModel = articleColumnInfoModel;
	}

	/**
	 * Always false regardless of the parsed data.
	 */
	public boolean isAuthorization() {
		return false;//判断用户是否授权过
	}
	
	/**
	 * Delegates to the block info and returns null when the block has been set to null.
	 */
	public String getSkey() {
		if (getBlockInfo() != null) {
			return getBlockInfo().getSkey();
		}
		return null;
	}
	
	public final String getShow_type() {
		return show_type;
	}

	public final void setShow_type(String show_type) {
		this.show_type = show_type;
	}

	public final String getTop_tab_info_url() {
		return top_tab_info_url;
	}

	public final void setTop_tab_info_url(String top_tab_info_url) {
		this.top_tab_info_url = top_tab_info_url;
	}
	public List<ArticleModel> getStickarticles() {
		return stickarticles;
	}
	public void setStickarticles(List<ArticleModel> stickarticles) {
		this.stickarticles = stickarticles;
	}
	
	public List<RecommendItemModel> getLocalgallery() {
		return gallery;
	}
	public void setLocalgallery(List<RecommendItemModel> gallery) {
		this.gallery = gallery;
	}
	public LocalTabMenuModel getColumn_menu() {
		return column_menu;
	}
	public void setColumn_menu(LocalTabMenuModel column_menu) {
		this.column_menu = column_menu;
	}

	public List<ChannelModel> getRecommand_apps() {
		return recommand_apps;
	}

	public void setRecommand_apps(List<ChannelModel> recommand_apps) {
		this.recommand_apps = recommand_apps;
	}
	
	/**
	 * Not touched by parsing; it only changes through the setter and starts false.
	 */
	private boolean mHasRemoveFeedbackDatas = false;
	public void setHasRemoveFeedbackData(boolean has){
		mHasRemoveFeedbackDatas = has;
	}
	public boolean getHasRemoveFeedbackData(){
		return mHasRemoveFeedbackDatas;
	}
	protected RecommendModel mHotTopic;//热点订阅
	protected RecommendModel mRollingTopic;//滚动订阅
	protected RecommendModel mRecommended;//猜热推荐

	public RecommendModel getHotTopic() {
		return mHotTopic;
	}

	public void setHotTopic(RecommendModel mHotTopic) {
		this.mHotTopic = mHotTopic;
	}

	public RecommendModel getRollingTopic() {
		return mRollingTopic;
	}

	public void setRollingTopic(RecommendModel mRollingTopic) {
		this.mRollingTopic = mRollingTopic;
	}

	public RecommendModel getRecommended() {
		return mRecommended;
	}

	public void setRecommended(RecommendModel mRecommended) {
		this.mRecommended = mRecommended;
	}

	public String getRefreshIntervalCold() {
		return mRefreshIntervalCold;
	}

	public void setRefreshIntervalCold(String mRefreshIntervalCold) {
		this.mRefreshIntervalCold = mRefreshIntervalCold;
	}
	
	/**
	 * Gson maps theme_info to this field, while fillWithJSONObject fills it by converting the
	 * object's text.
	 */
	@SerializedName("theme_info")
	private TabThemeInfoModel themeInfo;

	public TabThemeInfoModel getThemeInfo() {
		return themeInfo;
	}

	public void setThemeInfo(TabThemeInfoModel themeInfo) {
		this.themeInfo = themeInfo;
	}
	public FlockIntroInfoModel getFlockIntroInfoModel() {
		return flockIntroInfoModel;
	}

	public void setFlockIntroInfoModel(FlockIntroInfoModel flockIntroInfoModel) {
		this.flockIntroInfoModel = flockIntroInfoModel;
	}
}
