/*
 * Renders one row of a hot daily article list. bind() picks one of four layouts from the special
 * info's item type, then fills the title, author, optional icon and one short secondary text, and
 * finally switches the text to read colours when the article has been read. Child views are looked
 * up once and reused across binds, so bind resets visibility, shadow and theme colours before
 * re-positioning the title block with fresh RelativeLayout rules that point at runtime-assigned
 * view ids. Thumbnails and the icon load through Volley NetworkImageViews, while wide and three-up
 * images go through ImageLoaderHelper with Universal Image Loader options. The fields article,
 * layoutType and special persist between binds, so rebinding the same article object only
 * refreshes colours.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.utils.TimeFormatUtil;
import com.zalrito.SYLATO_Phone.utils.LocationHelper;
import com.zalrito.SYLATO_Phone.utils.theme.AppTheme;
import com.zalrito.SYLATO_Phone.manager.image.ImageLoaderFactory;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadInfoUtil;
import com.zalrito.SYLATO_Phone.view.components.BorderImageView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Built from XML through the two-argument constructor, which inflates the row's own child layout
 * into this view.
 */
public class HotDailyListItemView extends RelativeLayout{
	final String TAG = "HotDailyListItemView";
	final boolean debugEnabled = false;
	
	private TextView titleView;
	private TextView authorView;
	private NetworkImageView imageView;
	private TextView newTagView;

	/**
	 * Image slots for the local layouts: bgImage sits behind the 1F title, topImage sits above the
	 * 1B title, and image1 to image3 form the three-up strip that top3Image anchors.
	 */
	private HotDailyImageView bgImage;
	private HotDailyImageView topImage;
	private HotDailyImageView image1;
	private HotDailyImageView image2;
	private HotDailyImageView image3;
	private View top3Image;

	/**
	 * Kept only for its hidden-time setting, which bindSpecialInfo passes to TimeFormatUtil; when
	 * it is null, 1 is passed instead.
	 */
	BlockInfoModel blockInfo;
	
	private View titleRelative;
	/**
	 * Set INVISIBLE rather than GONE in the centred layouts so it still takes up space; left GONE
	 * when an image drives the row height.
	 */
	private View titleHeightPlaceholder;
	
    private NetworkImageView specialIcon;
    private TextView specialText;
    /**
     * The last bound article, compared by reference in bind and read by the read-state methods
     * together with the layout resolved for it.
     */
    ArticleModel article;
    ArticleLayoutType layoutType;

	/**
	 * Caches every child reference once; bind and the helpers use these fields without null
	 * checks, apart from the check in updateReadState.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.authorView = (TextView)this.findViewById(R.id.author);
		this.titleView = (TextView)this.findViewById(R.id.title);
		this.imageView = (NetworkImageView)this.findViewById(R.id.image);
		this.specialIcon = (NetworkImageView)this.findViewById(R.id.special_icon);
		this.specialText = (TextView)this.findViewById(R.id.special);
		this.newTagView = (TextView)this.findViewById(R.id.new_tag);
		
		this.bgImage = (HotDailyImageView) this.findViewById(R.id.item_bg_image);
		this.topImage = (HotDailyImageView) this.findViewById(R.id.item_top_image);
        this.image1 = (HotDailyImageView) this.findViewById(R.id.item_image1);
        this.image2 = (HotDailyImageView) this.findViewById(R.id.item_image2);
        this.image3 = (HotDailyImageView) this.findViewById(R.id.item_image3);
        this.top3Image = this.findViewById(R.id.item_top_3_image);
        this.titleRelative = this.findViewById(R.id.title_relative_rl);
        this.titleHeightPlaceholder = this.findViewById(R.id.title_height_placeholder_v);
	}

	/**
	 * The layout is inflated into this view itself, so the children found in onFinishInflate are
	 * its own descendants.
	 */
	public HotDailyListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.hot_daily_list_item_view_layout, this);
    }
	
	/**
	 * A repeat bind of the same object only refreshes colours, while a new article runs the full
	 * layout. The full path resets the shared views, picks the layout, lets each case set images
	 * and title rules, then fills the title, author and secondary text and ends with
	 * updateReadState. The title keeps whichever params were set last; for example, a normal '3'
	 * article ends up with the BELOW rule from bindThreeImages.
	 */
	public final void bind(final ArticleModel article, BlockInfoModel blockInfo){
		this.blockInfo = blockInfo;
		//相同新闻不重复设置
		if((this.article != null) && (this.article == article)){
			// The images and text from the first bind are kept; only theme colours are redone, so
			// a night-mode switch still takes effect.
			this.applyTheme();
	        // applyTheme has just reset the title colour, so the 1F overlay colour and shadow must
	        // be restored to match the image-mode branch of the full bind.
	        if (AppTheme.isImageMode() && layoutType == ArticleLayoutType.isLocalArticle1F) {
	            List<ArticleMediaModel> article_medias = article
	                    .getThumbnail_medias();
	            if (article_medias != null && article_medias.size() > 0) {
	                if (AppTheme.isNightMode) {
	                    this.titleView.setTextColor(getContext().getResources()
	                            .getColor(R.color.hot_daily_card_1_f_night_text_color));
	                } else {
	                    this.titleView.setTextColor(getContext().getResources()
                                .getColor(R.color.hotdaily_list_title_text_while));
	                }

	                this.titleView.setShadowLayer(1, 1, 1, Color.BLACK);
	            }
	        }
	        
	        //恢复特殊文本色
			this.updateSpecialTextColor(special);
			// Read colours are applied last so they override the theme colours restored above.
			this.updateReadState();
			return;
		}
		
		this.article = article;
		
		//新闻类型
		ArticleLayoutType articleType = ArticleLayoutType.isNormalArticle;
		
        // Substrings are tested in order, so a type containing both '1_f' and '1_b' becomes 1F;
        // any other non-empty type, such as '1' or '3', stays normal and is handled inside the
        // normal case.
        if(!TextUtils.isEmpty(this.article.getSpecial_info().getItem_type())){
            String item_type = this.article.getSpecial_info().getItem_type();
            if(item_type.contains("1_f")){
                articleType = ArticleLayoutType.isLocalArticle1F;
            }else if(item_type.contains("1_b")){
                articleType = ArticleLayoutType.isLocalArticle1B;
            }else if(item_type.contains("3_b")){
            	articleType = ArticleLayoutType.isLocalArticle3B;
            }
        }
        
        //初始化状态
        this.titleView.setShadowLayer(0, 0, 0, 0);
        this.applyTheme();
        // Every optional image starts GONE, and each case below re-shows only what it uses, so no
        // image from the previous article's layout remains visible.
        this.bgImage.setVisibility(View.GONE);
        this.topImage.setVisibility(View.GONE);
        this.image1.setVisibility(View.GONE);
        this.image2.setVisibility(View.GONE);
        this.image3.setVisibility(View.GONE);
        this.titleHeightPlaceholder.setVisibility(View.GONE);
        
        // Stored before the switch so that updateReadState at the end sees the new layout.
        this.layoutType = articleType;
        //根据当前Type进行相应处理
        switch(articleType){
			case isNormalArticle:
			    // The fixed runtime id lets the title block's LEFT_OF rule refer to the side
			    // image.
			    this.imageView.setId(5);
			    // Fresh params are used so that rules such as ALIGN_PARENT_BOTTOM from an earlier
			    // 1F bind do not carry over.
			    RelativeLayout.LayoutParams layoutParams = createLayoutParams();
			    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	            layoutParams.addRule(RelativeLayout.LEFT_OF, 5);
			    this.titleRelative.setLayoutParams(layoutParams);
			    this.titleHeightPlaceholder.setVisibility(View.INVISIBLE);

			    // Fills the icon and secondary text first; the start-time handling after the
			    // switch may still replace that text.
			    this.bindSpecialInfo(this.article);
			    
	            final ArticleModel finalModel = this.article;
	            SpecialInfoModel special_info = finalModel.getSpecial_info();
	            if (special_info != null) {
	                String item_type = special_info.getItem_type();
	                if (item_type == null || item_type.trim().equals("")
	                        || !AppTheme.isImageMode()) {
	                    this.loadNetworkImage(this.imageView, null);
	                } else {
	                    List<ArticleMediaModel> thumnail_medias = finalModel
	                            .getThumbnail_medias();
	                    int size = thumnail_medias == null ? 0 : thumnail_medias.size();
	                    if (thumnail_medias == null || size <= 0) {
	                        loadNetworkImage(this.imageView, null);
	                    } else {

	                        // Trace: item_type '1' with two thumbnails shows the first one's m_url
	                        // on the side; '3' with three or more switches to the three-up strip;
	                        // '3' with only two falls to the else branch, where m_url is null, so
	                        // the side image is hidden.
	                        if ("3".equals(item_type) && size >= 3) {
	                        	this.loadNetworkImage(this.imageView, null);
	                        	titleHeightPlaceholder.setVisibility(View.GONE);
	                        	// bindThreeImages replaces the LEFT_OF params set above with a
	                        	// BELOW rule on top3Image.
	                        	this.bindThreeImages(finalModel);
	                        } else {
	                            // The side image uses m_url, while the local layouts use getUrl.
	                            String m_url = "1".equals(item_type) ? thumnail_medias.get(0).getM_url() : null;
	                            this.loadNetworkImage(this.imageView, m_url);
	                            
	                        }

	                    }
	                }
	            }
	            
	            // Only the normal case hides the new tag; the local cases leave its visibility as
	            // it was.
	            this.newTagView.setVisibility(View.GONE);
            
				break;
			case isLocalArticle1B:
			case isLocalArticle1F:
			case isLocalArticle3B:
		        // The local layouts never use the side image.
		        this.imageView.setVisibility(View.GONE);
                final ArticleModel finalNewsModel = this.article;
                titleView.setShadowLayer(0, 0, 0, 0);
                if (articleType == ArticleLayoutType.isLocalArticle1F) {

                    if (AppTheme.isImageMode()) {

                        List<ArticleMediaModel> thumbnail_medias = finalNewsModel
                                .getThumbnail_medias();
                        String imageUrl = null;

                        // A light title with a shadow is set only when a thumbnail exists, since
                        // the title is then drawn over the picture.
                        if (thumbnail_medias != null
                                && thumbnail_medias.size() > 0) {
                            if (AppTheme.isNightMode) {
                                this.titleView
                                        .setTextColor(getContext()
                                                .getResources()
                                                .getColor(
                                                        (R.color.hot_daily_card_1_f_night_text_color)));
                            } else {
                                this.titleView
                                        .setTextColor(getContext()
                                                .getResources()
                                                .getColor(
                                                        R.color.hotdaily_list_title_text_while));
                            }
                            this.titleView.setShadowLayer(1, 1, 1, Color.BLACK);
                            imageUrl = thumbnail_medias.get(0).getUrl();
                        }
                        // bgImage is shown even without a thumbnail, but loadImageWithProcessor
                        // hides it again when imageUrl is still null.
                        bgImage.setRatio16to9();
                        bgImage.setVisibility(View.VISIBLE);
                        loadImageWithProcessor(bgImage, imageUrl);

                        RelativeLayout.LayoutParams params = createLayoutParams();
                        // Bottom alignment puts the title at the bottom of the row, on top of the
                        // background image instead of below it.
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        this.titleRelative.setLayoutParams(params);

                    } else {

                        this.titleHeightPlaceholder.setVisibility(View.INVISIBLE);

                        RelativeLayout.LayoutParams params = createLayoutParams();
                        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        this.titleRelative.setLayoutParams(params);

                    }

                } else if (articleType == ArticleLayoutType.isLocalArticle1B) {

                    if (AppTheme.isImageMode()) {

                        List<ArticleMediaModel> thumbnail_medias = finalNewsModel
                                .getThumbnail_medias();
                        String imageUrl = null;
                        if (thumbnail_medias != null
                                && thumbnail_medias.size() > 0) {
                            imageUrl = thumbnail_medias.get(0).getUrl();

                        }
                        topImage.setRatio16to9();
                        topImage.setVisibility(View.VISIBLE);

                        loadImageWithProcessor(topImage, imageUrl);
                        // Id 2 gives the BELOW rule a target; if no URL was found, the image has
                        // just been hidden and the rule points at a GONE view.
                        topImage.setId(2);

                        RelativeLayout.LayoutParams params = createLayoutParams();
                        params.addRule(RelativeLayout.BELOW, topImage.getId());
                        this.titleRelative.setLayoutParams(params);
                    } else {
                        this.titleHeightPlaceholder.setVisibility(View.INVISIBLE);

                        RelativeLayout.LayoutParams params = createLayoutParams();
                        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        this.titleRelative.setLayoutParams(params);

                    }

                } else if (articleType == ArticleLayoutType.isLocalArticle3B) {

                    // Uses the same helper as a normal '3' article, including its handling of
                    // image mode being off.
                    bindThreeImages(finalNewsModel);

                }

                // Unlike the normal case, special info is filled after the images are set.
                this.bindSpecialInfo(finalNewsModel);
                
				break;
		}
        
        //填充title数据
        this.titleView.setText(this.article.getTitle());
        
        //填充作者信息
        if(this.article.getAuther_name()==null || this.article.getAuther_name().trim().equals("")){
        	this.authorView.setVisibility(View.GONE);
        }else{
    		this.authorView.setVisibility(View.VISIBLE);
            this.authorView.setText(this.article.getAuther_name());
        }
        
        //填充特殊信息
        SpecialInfoModel specialInfo = this.article.getSpecial_info();
        if(specialInfo!=null){
        	String specialInfoLocation = specialInfo.getLoc();
        	String specialInfoStartTime = specialInfo.getStart_time();
            if(!TextUtils.isEmpty(specialInfoLocation)){
            	// The location replaces the author text without changing visibility, so it appears
            	// only if an author name made the line visible above.
            	this.authorView.setText(specialInfoLocation);
            }
            if(!TextUtils.isEmpty(specialInfoStartTime)){
            	// Only the part before the first space is shown; for example, "A B" becomes "A".
            	// This overrides whatever bindSpecialInfo put in specialText.
            	String[] split = specialInfoStartTime.split(" ");
            	String dateStr = split[0];
            	this.specialText.setVisibility(View.VISIBLE);
            	this.specialText.setText(dateStr);
                //更新非特殊文本色
            	this.updateSpecialTextColor(false);
            }
        }
        
        // Visibility follows the final text, so an empty result such as a missing current location
        // hides the line.
        if(TextUtils.isEmpty(this.specialText.getText())){
        	this.specialText.setVisibility(View.GONE);
        }else{
        	this.specialText.setVisibility(View.VISIBLE);
        }
		// Runs last so read colours override the theme and special colours set above.
		this.updateReadState();
	}
	
	/**
	 * Switches to read colours only when ReadInfoUtil reports the article's pk as read. Unread
	 * rows keep the colours bind just set, because nothing here restores them. 1F rows are skipped
	 * so that their overlay title colour stays.
	 */
	public final void updateReadState(){
		if((this.article==null) || (this.titleView==null)){
			return;
		}
		
		boolean isRead = ReadInfoUtil.isRead(this.article.getPk());
		if(!isRead){
			return;
		}

		//1F样式不更新阅读状态
		if(layoutType == ArticleLayoutType.isLocalArticle1F){
			return;
		}

		this.applyReadTextColors();
	}
	
	 /**
	  * Applies read colours without consulting ReadInfoUtil or checking for a bound article, so
	  * the row shows as read whatever the stored state; 1F rows are left alone, as in
	  * updateReadState.
	  */
	 public final void refreshReadState() {
	        if (layoutType != ArticleLayoutType.isLocalArticle1F) {
	            applyReadTextColors();
	        }
	    }
	
	/**
	 * Night mode uses one colour for all three views; day mode gives the title its own colour and
	 * shares the author colour with the secondary text.
	 */
	private void applyReadTextColors(){
		if(AppTheme.isNightMode){
			this.titleView.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text_night));
			this.authorView.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text_night));
			this.specialText.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text_night));
		}else {
			this.titleView.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text));
			this.authorView.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_author_read_text));
			this.specialText.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_author_read_text));
		}
	}

	/**
	 * Returns new MATCH_PARENT by WRAP_CONTENT params with no rules, so each call site adds only
	 * the rules it needs.
	 */
	private static RelativeLayout.LayoutParams createLayoutParams() {
        return new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
	
	/**
	 * Fills up to three thumbnails in order and places the title below top3Image; when image mode
	 * is off, it centres the title instead and shows no images.
	 */
	private void bindThreeImages(ArticleModel newModel) {
		if(AppTheme.isImageMode()) {
            List<ArticleMediaModel> thumb3_nail_medias = newModel
                    .getThumbnail_medias();
            if (thumb3_nail_medias != null && thumb3_nail_medias.size() > 0) {
                for (int i = 0; i < thumb3_nail_medias.size(); i++) {
                    String imageUrl = thumb3_nail_medias.get(i).getUrl();
                    // The first thumbnail makes the other two INVISIBLE so they keep their slots;
                    // with two thumbnails, image1 and image2 show and image3 stays an empty slot.
                    // The break after the third ignores any further thumbnails, and with an empty
                    // list all three stay GONE from bind.
                    if (i == 0) {

                        image1.setVisibility(View.VISIBLE);
                        image2.setVisibility(View.INVISIBLE);
                        image3.setVisibility(View.INVISIBLE);
                        this.loadImage(image1, imageUrl);

                    } else if (i == 1) {

                        image2.setVisibility(View.VISIBLE);
                        this.loadImage(image2, imageUrl);

                    } else {

                        image3.setVisibility(View.VISIBLE);
                        this.loadImage(image3, imageUrl);
                        break;

                    }
                }
            }

            // The BELOW rule is set even when no thumbnail was shown.
            top3Image.setId(3);
            RelativeLayout.LayoutParams params = createLayoutParams();
            params.addRule(RelativeLayout.BELOW, top3Image.getId());
            this.titleRelative.setLayoutParams(params);
        } else {

            this.titleHeightPlaceholder.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams params = createLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            this.titleRelative.setLayoutParams(params);

        }
	}

	/**
	 * Does nothing when the article has no special info. Otherwise it shows or hides the icon,
	 * then fills specialText from the first source available: distance to the article's
	 * coordinates, activity tips, icon text, and finally the formatted date. Only the date uses
	 * the non-special colour.
	 */
	private void bindSpecialInfo(ArticleModel newModel) {

        SpecialInfoModel specialInfo = newModel.getSpecial_info();
        if (specialInfo != null) {
            String iconUrl = specialInfo.getIcon_url();
            if (iconUrl != null && !iconUrl.trim().equals("")) {
                this.specialIcon.setVisibility(View.VISIBLE);
                this.loadNetworkImage(this.specialIcon, iconUrl);
            } else {
                this.specialIcon.setVisibility(View.GONE);
                // A null URL makes loadNetworkImage hide the view.
                this.loadNetworkImage(this.specialIcon, null);
            }
            //带经纬度的条目显示距离
            if (!android.text.TextUtils.isEmpty(specialInfo.getLatitude())
                    && !android.text.TextUtils.isEmpty(specialInfo.getLongitude())) {
                //得到当前位置，直接计算距离
                String curLatString = LocationHelper.getInstance(this.getContext()).getLatitude();
                String curLongString = LocationHelper.getInstance(this.getContext()).getLongitude();
                // Without a current position, the text is cleared, which later hides the line in
                // bind.
                if (!android.text.TextUtils.isEmpty(curLatString) && !android.text.TextUtils.isEmpty(curLongString)) {
                    double curLat = -1;
                    double curLongitude = -1;
                    double articleLat = -1;
                    double articleLong = -1;
                    // If a parse fails, that value and every later one stay at -1, and the
                    // distance is still computed from them.
                    try {
                        curLat = Double.parseDouble(curLatString);
                        curLongitude = Double.parseDouble(curLongString);
                        articleLat = Double.parseDouble(specialInfo.getLatitude());
                        articleLong = Double.parseDouble(specialInfo.getLongitude());
                    } catch (Exception e) {
                    }
                    double[] curLocation = new double[]{curLat, curLongitude};
                    double[] articleLocation = new double[]{articleLat, articleLong};
                    //计算距离
                    double distance = LocationHelper.getDistance(curLocation[0], curLocation[1], articleLocation[0], articleLocation[1]);
                    // The result is divided by 1000 and printed with one decimal, so 1500 becomes
                    // "1.5 km"; String.format uses the default locale, so the decimal mark may be
                    // a comma.
                    String curDistance = String.format("%.1f km", distance / 1000);
                    this.specialText.setText(curDistance);
                    //更新特殊文本色
                    this.updateSpecialTextColor(true);
                } else {
                    this.specialText.setText("");
                }
            } else if(!android.text.TextUtils.isEmpty(specialInfo.getActTips())){
                String actTips = specialInfo.getActTips();
                this.specialText.setText(actTips);
                //更新特殊文本色
                this.updateSpecialTextColor(true);
            }else if(!android.text.TextUtils.isEmpty(specialInfo.getIcon_str())){
                String icon_str = specialInfo.getIcon_str();
                this.specialText.setText(icon_str);
                //更新特殊文本色
                this.updateSpecialTextColor(true);
            } else {
                // Passes the block's hidden_time as the second argument, or 1 when no block info
                // was given.
                String time = TimeFormatUtil.formatTime(newModel.getDate(), blockInfo == null ? 1 : blockInfo.getHidden_time());
                this.specialText.setText(time);
                //更新非特殊文本色
                this.updateSpecialTextColor(false);
            }
        }
    }
	
	/**
	 * An empty URL hides the view and loads nothing. Otherwise the bitmap goes through an
	 * ArticleImageProcessor set as Universal Image Loader's pre-processor before display.
	 * Processing follows the saved setting, or is on if settings have not loaded yet.
	 */
	private void loadImageWithProcessor(ImageView imageView, String imageUrl){
        if(TextUtils.isEmpty(imageUrl)){
        	imageView.setVisibility(View.GONE);
        	return;
        }
        
        ArticleImageProcessor processor = new ArticleImageProcessor(imageView, ItemCoordinateInfo.ViewType.Image, SYLATOApplication.isSettingLoaded ? SYLATOApplication.isImageProcessEnabled : true, true);
    	// resetViewBeforeLoading clears the reused view's old bitmap while the new one loads;
    	// ARGB_8888 keeps full colour at four bytes per pixel.
    	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true).cacheOnDisk(true)
        .showImageForEmptyUri(R.drawable.content_loading)
        .resetViewBeforeLoading(true)
        .imageDecoderListener(new ImageDecodeListener(this))
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .preProcessor(processor)
        .build();
        ImageLoaderHelper.displayImage(imageUrl, imageView, imageOptions, this.getContext());
	}
	
	/**
	 * Works like loadImageWithProcessor but has no pre-processor and uses a different decode
	 * listener; it serves the three-up thumbnails.
	 */
	private void loadImage(ImageView imageView, String imageUrl){
    	if(TextUtils.isEmpty(imageUrl)){
    		imageView.setVisibility(View.GONE);
    		return;
    	}
    	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true).cacheOnDisk(true)
        .showImageForEmptyUri(R.drawable.content_loading)
        .resetViewBeforeLoading(true)
        .imageDecoderListener(new PlainImageDecodeListener(this))
        .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        
        ImageLoaderHelper.displayImage(imageUrl, imageView, imageOptions, this.getContext());
	}
	
	private int getThemeColor(int themeColor){
		return getContext().getResources().getColor(themeColor);
	}
	
	/**
	 * Corner radii shared by all instances and built once by the first applyTheme call. Each array
	 * holds x/y pairs in RoundRectShape order: top-left, top-right, bottom-right, bottom-left.
	 */
	static float[] radiiAll = null;
	static float[] radiiTop = null;
	static float[] radiiTopLeft = null;
	static float[] radiiBottomRight = null;
	
	/**
	 * Resets title and author colours for the current night mode and gives each image slot its
	 * border background with corners that suit its position.
	 */
	@SuppressWarnings("deprecation")
	private void applyTheme(){
		float radius = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_corner_radius);
		// The arrays are rebuilt only while any of them is still null, so later changes to the
		// dimension are not picked up.
		if(radiiAll==null || radiiTop==null || radiiTopLeft==null || radiiBottomRight==null){
			radiiAll = new float[]{radius,radius,
					               radius,radius,
					               radius,radius,
					               radius,radius};
			radiiTop = new float[]{radius,radius,
					               radius,radius,
					               0,0,
					               0,0};
			// Only the first pair, the top-left corner, is rounded.
			radiiTopLeft = new float[]{radius,radius,
									   0,0,
									   0,0,
									   0,0};
			// The rounded pair is the second one, which RoundRectShape applies to the top-right
			// corner.
			radiiBottomRight = new float[]{0,0,
									       radius,radius,
									       0,0,
					                       0,0};
		}
		
		// Night and day differ only in the title and author colours; the image backgrounds use the
		// same border colour in both.
		if(AppTheme.isNightMode){
			this.titleView.setTextColor(getThemeColor(R.color.sylato_title_color_night));
			this.authorView.setTextColor(getThemeColor(R.color.sylato_subtitle_color_night));
			imageView.setBackgroundColor(getThemeColor(R.color.hotdaily_image_border));
			image2.setBackgroundColor(getThemeColor(R.color.hotdaily_image_border));
			// Each call creates a new drawable, so no two views share one ShapeDrawable.
			this.bgImage.setBackgroundDrawable(createRoundRectDrawable(radiiAll));
			this.topImage.setBackgroundDrawable(createRoundRectDrawable(radiiTop));
			this.image1.setBackgroundDrawable(createRoundRectDrawable(radiiTopLeft));
			this.image2.setBackgroundColor(getThemeColor(R.color.hotdaily_image_border));
			this.image3.setBackgroundDrawable(createRoundRectDrawable(radiiBottomRight));
		}else{
			this.titleView.setTextColor(getThemeColor(R.color.sylato_title_color));
			this.authorView.setTextColor(getThemeColor(R.color.sylato_subtitle_color));
			imageView.setBackgroundColor(getThemeColor(R.color.hotdaily_image_border));
			this.bgImage.setBackgroundDrawable(createRoundRectDrawable(radiiAll));
			this.topImage.setBackgroundDrawable(createRoundRectDrawable(radiiTop));
			this.image1.setBackgroundDrawable(createRoundRectDrawable(radiiTopLeft));
			this.image2.setBackgroundColor(getThemeColor(R.color.hotdaily_image_border));
			this.image3.setBackgroundDrawable(createRoundRectDrawable(radiiBottomRight));
		}
	}
	
	/**
	 * The shape has no inner rectangle, so the whole rounded area is filled with the border
	 * colour.
	 */
	private Drawable createRoundRectDrawable(float[] radii){
		ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(radii,null,null));
		sd.getPaint().setColor(getThemeColor(R.color.hotdaily_image_border));
		return sd;
	}
	
    /**
     * Remembers the last flag passed below, so the same-article path in bind can replay it after
     * applyTheme.
     */
    private boolean special = false;
    /**
     * Picks one of four colours from night mode and the flag, and records the flag first.
     */
    private void updateSpecialTextColor(boolean isSpecial){
    	this.special = isSpecial;
    	if(AppTheme.isNightMode){
    		if(isSpecial){
    			this.specialText.setTextColor(getThemeColor(R.color.hotdaily_list_special_text_night));
    		}else{
    			this.specialText.setTextColor(getThemeColor(R.color.sylato_subtitle_color_night));
    		}
    	}else{
    		if(isSpecial){
    			this.specialText.setTextColor(getThemeColor(R.color.hotdaily_list_special_text));
    		}else{
    			this.specialText.setTextColor(getThemeColor(R.color.sylato_subtitle_color));
    		}
    	}
    }
    
    /**
     * A non-null URL shows the view and starts a Volley load through the loader from
     * ImageLoaderFactory, and BorderImageView instances also refresh their border. Only null hides
     * the view; an empty string is passed on to setImageUrl.
     */
    private void loadNetworkImage(NetworkImageView imageView, String imageUrl){
    	if(imageUrl!=null){
    		imageView.setVisibility(View.VISIBLE);
    		imageView.setImageUrl(imageUrl, ImageLoaderFactory.getImageLoader(getContext()));
    		if(imageView instanceof BorderImageView){
    			((BorderImageView)imageView).updateBorder();
    		}
    	}else{
    		imageView.setVisibility(View.GONE);
    	}
    }
}
