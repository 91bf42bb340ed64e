/*
 * Shows one microblog post on a full screen: the author header, a rich-text body with links and
 * emoji, an optional reposted original with its image, and a paged comment list below. onCreate
 * builds the views and takes the post and its navigation result from saved state, or else from
 * objects the application holds plus a "detail" bundle in the intent. It then starts the first
 * comment load on a thread pool, and fetchComments reports back to the handler through message
 * codes. onActivityResult resumes whatever action was waiting on a login, comment or share screen,
 * chosen by request code. The collect, share, browser and reply actions all read the same snsPk,
 * friendUrl and URL fields that are set up at creation.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibodetail;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleCommentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.article.tools.ImageSelectUtil;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.PopupMenuView;
import com.zalrito.SYLATO_Phone.view.components.gif.GIFActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanSimpleActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.weibo.WeiboDimens;
import com.zalrito.SYLATO_Phone.view.weibo.listener.WeiboDetailListener;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.WeiboImageDisplayer;
import com.zalrito.SYLATO_Phone.view.weibo.model.CollectModelUtil;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.util.EmojiHelper;
import com.zalrito.SYLATO_Phone.view.weibo.helper.LinkClickableSpan;
import com.zalrito.SYLATO_Phone.view.weibo.helper.ShareItemClickListener;
import com.zalrito.SYLATO_Phone.view.weibo.helper.ShareSender;
import com.zalrito.SYLATO_Phone.view.weibo.helper.WeiboLoginChecker;
import com.zalrito.SYLATO_Phone.view.weibo.services.CollectIntentFactory;
import com.zalrito.SYLATO_Phone.view.weibo.services.NetworkNotification;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WeiboDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, WeiboDetailListener {
	/**
	 * Footer row added below the comments. Its text shows the loading status, and a click on it
	 * (any position past the last comment) asks for the next page.
	 */
	LinearLayout commentFooterLayout;
	private TextView commentFooterText;
	/**
	 * True when opened from the repost comment link of another detail screen. In this class it
	 * only swaps the title to the original-post label.
	 */
	private boolean isFromDetail = false;
	/**
	 * True only while the list is in touch-scroll state. The swipe-down-to-close gesture in
	 * onTouch requires it.
	 */
	private boolean isScrolling = false;
	/**
	 * Share targets read from the application object "Shares". They are passed to showShareMenu
	 * and handed on to a nested detail screen.
	 */
	private List<ChannelShareModel> shareList = null;
	/**
	 * URL of the next comment page, overwritten by every fetchComments call that reaches the
	 * service. A click on the footer loads it with type 0.
	 */
	private String commentNextUrl = null;
	private ArticleReceiver articleReceiver = null;
	/**
	 * Guards onStart so the receiver is registered only once across repeated starts of the same
	 * instance.
	 */
	private boolean isReceiverRegistered = false;
	private ImageView authorHeadImage = null;
	private ImageView authorVerifiedImage = null;
	private TextView titleTextView = null;
	private RelativeLayout topBarLayout = null;
	private ImageView backImageView = null;
	private TextView authorNameTextView = null;
	private TextView timeTextView = null;
	private LinearLayout bodyDividerLayout = null;
	private LinearLayout bodyDivider2Layout = null;
	private TextView bodyContentTextView = null;
	private ImageView sendImageView = null;
	private TextView zhuanfaTextView = null;
	private TextView transpondContentTextView = null;
	private ImageView transpondImageView = null;
	private TextView transpondZhuanfaTextView = null;
	private TextView transpondPinglunTextView = null;
	private TextView fromTextView = null;
	ListView bodyListView = null;
	private ImageView transmitImageView = null;
	private ImageView browserImageView = null;
	private ImageView commentImageView = null;
	private LinearLayout commentLayout = null;
	private LinearLayout collectLayout = null;
	private LinearLayout browserLayout = null;
	private LinearLayout transmitLayout = null;
	ImageView collectImageView = null;
	private LinearLayout transpondLayout = null;
	private LinearLayout headLayout = null;
	private LinearLayout bottomBarLayout = null;
	private View bodyView = null;
	private AppService appService = null;
	private ChannelStyle channelStyle = null;
	/**
	 * The post being shown. When it is null, onCreate fills no content and loads no comments.
	 */
	ArticleModel articleModel = null;
	private Handler handler = null;
	/**
	 * Full media address of the first attachment, or its GIF URL when it has one. openImage passes
	 * this on, so it can differ from the thumbnail address that is actually displayed.
	 */
	private String mediaUrl = null;
	private String webUrl = null;
	private String friendUrl = null;
	private String authorUrl = null;
	private String commentReplyUrl = null;
	/**
	 * Set from the open bundle or saved state. When true, the post is shown as already collected,
	 * so the collect button removes instead of saves.
	 */
	private boolean isCollectChannel = false;
	/**
	 * Set when the first attachment has a GIF URL. It decides whether openImage opens the GIF
	 * viewer or the photo viewer.
	 */
	private boolean isGif = false;
	/**
	 * Navigation result that supplies the comment list URL and the local save and remove URLs. It
	 * is also handed on to a nested detail screen.
	 */
	AppGetCacheArticlesResult articleResult = null;
	CommentAdapter commentAdapter = null;
	/**
	 * Social platform key forwarded to the login checks and to the comment, browser and image
	 * screens. The literal "100000" turns on the "biaoqing" extra when the comment screen opens.
	 */
	private String snsPk = null;
	private String localSaveUrl = null;
	private String localRemoveUrl = null;
	/**
	 * Chooses localSaveUrl with type 5 or localRemoveUrl with type 6 on a collect click. Within
	 * this class it is only set from isCollectChannel.
	 */
	Boolean isCollected = false;
	DisplayImageOptions headImageOptions = null;
	DisplayImageOptions contentImageOptions = null;
	private ImageLoader imageLoader = null;
	private PopupMenuView popupMenu = null;
	/**
	 * Titles shown in the share menu: the share titles in list order, with the email entry always
	 * last.
	 */
	private List<String> shareTitles = null;
	/**
	 * List and post as they were when the share menu opened, so onActivityResult can look up the
	 * chosen entry. Both are cleared after use.
	 */
	private List<ChannelShareModel> shareListCache = null;
	private ArticleModel articleModelCache = null;
	/**
	 * True from a collect click until the next onResume. While it is true, repeat clicks within
	 * five seconds are ignored.
	 */
	boolean isCollecting = false;
	/**
	 * Time in milliseconds of the last collect click. Every click updates it, even one that is
	 * ignored, so tapping repeatedly keeps extending the window.
	 */
	private long lastCollectClickTime = 0;
	/**
	 * Zero-based adapter index of the comment being replied to. It is kept so the reply can resume
	 * after a login returns request code 7.
	 */
	int selectedCommentPosition = 0;
	int firstVisibleItem = 0;
	/**
	 * Touch-down coordinates in list pixels. They are compared at ACTION_UP to detect a downward
	 * swipe.
	 */
	int touchDownX = 0;
	int touchDownY = 0;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.appService = AppService.getInstance();
		imageLoader = ImageLoader.getInstance();
		// The shared loader's memory cache is emptied before any image on this screen is
		// requested.
		imageLoader.clearMemoryCache();
		// Head images use the default head drawable for empty, failed and pending loads, and they
		// are cached both in memory and on disk.
		headImageOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().resetViewBeforeLoading()
				.showImageForEmptyUri(R.drawable.weibo_head).displayer(new WeiboImageDisplayer())
				.showImageOnFail(R.drawable.weibo_head).showStubImage(R.drawable.weibo_head).build();
		// Content image options depend on the bitmap type. Type 1 decodes at RGB_565 with
		// inSampleSize 2, which halves each side and uses two bytes per pixel: a 1000x800 picture
		// becomes 500x400, about 400 KB instead of 3.2 MB at full ARGB size. Type 0 and every
		// other value use the same full-quality settings.
		int type = ImageSelectUtil.getBitmapType(this);
		if (type == 0) {
			contentImageOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
					.resetViewBeforeLoading().displayer(new WeiboImageDisplayer())
					.showStubImage(R.drawable.content_loading).showImageForEmptyUri(R.drawable.content_loading)
					.showImageOnFail(R.drawable.content_loading).build();

		} else if (type == 1) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = 2;
			contentImageOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
					.displayer(new WeiboImageDisplayer()).resetViewBeforeLoading().decodingOptions(options)
					.bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.content_loading_large)
					.showImageForEmptyUri(R.drawable.content_loading_large)
					.showImageOnFail(R.drawable.content_loading_big).build();
		} else {
			contentImageOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
					.displayer(new WeiboImageDisplayer()).resetViewBeforeLoading()
					.showStubImage(R.drawable.content_loading).showImageForEmptyUri(R.drawable.content_loading)
					.showImageOnFail(R.drawable.content_loading).build();
		}

		this.setContentView(R.layout.weibo_detial_layout);
		this.channelStyle = new ChannelStyle(this);
		this.backImageView = (ImageView) this.findViewById(R.id.WeiboDetailTopbarBackImageView);
		this.backImageView.setOnClickListener(this);

		this.bodyListView = (ListView) this.findViewById(R.id.weibo_detail_body_listview);
		this.transmitLayout = (LinearLayout) this.findViewById(R.id.weibo_detail_trasmit_layout);

		this.transmitImageView = (ImageView) this.findViewById(R.id.weiboDetailBottombarTransmit);
		this.transmitLayout.setOnClickListener(this);
		this.commentImageView = (ImageView) this.findViewById(R.id.weiboDetailBottombarComment);
		this.commentLayout = (LinearLayout) this.findViewById(R.id.weibo_detail_comment_layout);

		this.commentLayout.setOnClickListener(this);
		this.browserImageView = (ImageView) this.findViewById(R.id.weiboDetailBottombarBrowser);
		this.browserLayout = (LinearLayout) this.findViewById(R.id.weibo_detail_browser_layout);

		this.browserLayout.setOnClickListener(this);
		this.collectLayout = (LinearLayout) this.findViewById(R.id.weibo_detail_collect_layout);
		this.collectImageView = (ImageView) this.findViewById(R.id.weiboDetailBottombarCollect);

		this.collectLayout.setOnClickListener(this);
		this.titleTextView = (TextView) this.findViewById(R.id.WeiboDetailTopbarTitleTextView);
		this.titleTextView.setTextColor(channelStyle.titleColor);

		this.topBarLayout = (RelativeLayout) this.findViewById(R.id.weiboDetailTopBar);
		this.topBarLayout.setBackgroundColor(this.getResources().getColor(ThemeManager.themeColor));
		findViewById(R.id.weibo_detail_bottom_divider).setBackgroundResource(channelStyle.dividerResId);
		this.bottomBarLayout = (LinearLayout) this.findViewById(R.id.weiboDetailBottomBarLinearLalyout);
		this.bottomBarLayout.setBackgroundColor(channelStyle.bottomBarColor);
		// The body is inflated on its own and added as the list header, so the post scrolls
		// together with its comments.
		this.bodyView = LayoutInflater.from(this).inflate(R.layout.weibo_detail_body_layout, null);
		bodyView.setBackgroundResource(channelStyle.backgroundResId);
		this.headLayout = (LinearLayout) this.bodyView.findViewById(R.id.weibo_detail_head_layout);
		this.authorHeadImage = (ImageView) this.bodyView.findViewById(R.id.weibo_detail_head_image);
		this.authorHeadImage.setOnClickListener(this);
		this.authorVerifiedImage = (ImageView) this.bodyView.findViewById(R.id.weibo_detail_v);
		this.authorNameTextView = (TextView) this.bodyView.findViewById(R.id.weibo_detail_name_textview);
		this.authorNameTextView.setTextColor(channelStyle.infoTextColor);
		authorNameTextView.getPaint().setFakeBoldText(true);
		this.bodyDividerLayout = (LinearLayout) this.bodyView.findViewById(R.id.weibo_detail_body_divider);
		bodyDividerLayout.setBackgroundResource(channelStyle.dividerResId);
		this.bodyDivider2Layout = (LinearLayout) this.bodyView.findViewById(R.id.weibo_detail_body_divider2);
		bodyDivider2Layout.setBackgroundResource(channelStyle.dividerResId);
		this.timeTextView = (TextView) this.bodyView.findViewById(R.id.weibo_detail_time_textview);
		this.timeTextView.setTextColor(channelStyle.infoTextColor);
		this.bodyContentTextView = (TextView) this.bodyView.findViewById(R.id.weibo_detail_body_content);
		this.bodyContentTextView.setTextColor(channelStyle.contentTextColor);
		this.bodyContentTextView.setLinkTextColor(channelStyle.linkColor);
		this.sendImageView = (ImageView) this.bodyView.findViewById(R.id.weibo_detail_body_send_image);
		this.sendImageView.setOnClickListener(this);
		this.zhuanfaTextView = (TextView) this.bodyView.findViewById(R.id.weibo_detail_body_zhuanfa);
		this.zhuanfaTextView.setTextColor(channelStyle.countTextColor);
		this.transpondContentTextView = (TextView) this.bodyView
				.findViewById(R.id.weibo_detail_body_transpond_content);
		this.transpondContentTextView.setTextColor(channelStyle.contentTextColor);
		this.transpondContentTextView.setLinkTextColor(channelStyle.linkColor);
		this.transpondImageView = (ImageView) this.bodyView.findViewById(R.id.weibo_detail_body_transpond_image);
		this.transpondImageView.setOnClickListener(this);
		this.transpondZhuanfaTextView = (TextView) this.bodyView
				.findViewById(R.id.weibo_detail_body_transpond_zhuanfa);
		this.transpondPinglunTextView = (TextView) this.bodyView
				.findViewById(R.id.weibo_detail_body_transpond_pinglun);
		this.transpondPinglunTextView.setOnClickListener(this);
		this.transpondPinglunTextView.setBackgroundResource(R.drawable.weibo_pinglun_backgroud);

		this.fromTextView = (TextView) this.bodyView.findViewById(R.id.weibo_detail_body_from);
		this.fromTextView.setTextColor(channelStyle.infoTextColor);
		this.transpondLayout = (LinearLayout) this.bodyView.findViewById(R.id.weibo_detail_transpond_layout);
		this.transpondLayout.setBackgroundResource(channelStyle.transpondBackgroundResId);
		// The header and footer are added before the adapter is set, which older Android versions
		// require. As a result, position 0 is the post, 1..n are comments and n+1 is the footer,
		// and onItemClick relies on that layout.
		this.bodyListView.addHeaderView(this.bodyView);
		this.commentFooterLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.weibo_list_footer, null);
		commentFooterLayout.setBackgroundResource(channelStyle.backgroundResId);
		this.commentFooterText = (TextView) this.commentFooterLayout.findViewById(R.id.weibo_list_footer_loading_text);
		commentFooterText.setTextColor(channelStyle.contentTextColor);
		commentFooterText.setGravity(Gravity.CENTER);
		this.bodyListView.addFooterView(this.commentFooterLayout);
		this.bodyListView.setFadingEdgeLength(0);
		this.bodyListView.setDivider(null);
		this.bodyListView.setOnItemClickListener(this);
		this.bodyListView.setOnScrollListener(this);
		this.bodyListView.setOnTouchListener(this);
		this.bodyListView.setBackgroundColor(channelStyle.listBackgroundColor);
		// The adapter stays null until comments arrive, so only the header and the loading footer
		// show at first.
		this.bodyListView.setAdapter(null);
		this.setFooterText(this.getResources().getString(R.string.article_comment_loading));
		// WeiboDimens supplies sizes already in pixels, so COMPLEX_UNIT_PX is used and density
		// scaling is not applied a second time.
		this.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.titleTextSize);
		this.authorNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.nameTextSize);
		this.timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.timeTextSize);
		this.transpondContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.contentTextSize);
		this.bodyContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.contentTextSize);
		this.zhuanfaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.countTextSize);
		this.transpondZhuanfaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.countTextSize);
		this.transpondPinglunTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.countTextSize);
		this.fromTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.sourceTextSize);
		this.commentFooterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.footerTextSize);
		// The layout params are edited in place before the first layout pass, so the new sizes
		// apply without a setLayoutParams call.
		LinearLayout.LayoutParams headLp = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
		headLp.height = WeiboDimens.headLayoutHeight;
		LinearLayout.LayoutParams topLp = (LinearLayout.LayoutParams) topBarLayout.getLayoutParams();
		topLp.height = WeiboDimens.topBarHeight;
		RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams) backImageView.getLayoutParams();
		backLp.height = WeiboDimens.backButtonSize;
		backLp.width = WeiboDimens.backButtonSize;
		FrameLayout.LayoutParams authorHeadLp = (FrameLayout.LayoutParams) authorHeadImage.getLayoutParams();
		authorHeadLp.width = WeiboDimens.headImageSize;
		authorHeadLp.height = WeiboDimens.headImageSize;
		FrameLayout.LayoutParams vLp = (FrameLayout.LayoutParams) authorVerifiedImage.getLayoutParams();
		vLp.width = WeiboDimens.verifiedIconSize;
		vLp.height = WeiboDimens.verifiedIconSize;
		RelativeLayout.LayoutParams bottomlp = (RelativeLayout.LayoutParams) bottomBarLayout.getLayoutParams();
		bottomlp.height = WeiboDimens.bottomBarHeight;
		// 分享
		LinearLayout.LayoutParams transmitLp = (LinearLayout.LayoutParams) transmitImageView.getLayoutParams();
		transmitLp.height = WeiboDimens.bottomIconSize;
		transmitLp.width = WeiboDimens.bottomIconSize;
		// 浏览器
		LinearLayout.LayoutParams browserLp = (LinearLayout.LayoutParams) browserImageView.getLayoutParams();
		browserLp.height = WeiboDimens.bottomIconSize;
		browserLp.width = WeiboDimens.bottomIconSize;
		// 评论
		LinearLayout.LayoutParams commentLp = (LinearLayout.LayoutParams) commentImageView.getLayoutParams();
		commentLp.height = WeiboDimens.bottomIconSize;
		commentLp.width = WeiboDimens.bottomIconSize;
		// 收藏
		LinearLayout.LayoutParams collectLp = (LinearLayout.LayoutParams) collectImageView.getLayoutParams();
		collectLp.height = WeiboDimens.bottomIconSize;
		collectLp.width = WeiboDimens.bottomIconSize;
		this.handler = new DetailHandler(this);
		this.articleReceiver = new ArticleReceiver(this);
		// Objects the application holds under "AppGetBasicResult" and "ArticleModel" are the
		// default source for the result and the post. A saved bundle overrides both below.
		SYLATOApplication application = (SYLATOApplication) this.getApplication();
		this.articleResult = (AppGetCacheArticlesResult) application.getObject("AppGetBasicResult");
		this.articleModel = (ArticleModel) application.getObject("ArticleModel");
		if (bundle != null) {// 此处处理绕屏幕旋转时的保存
			// On recreation every field comes from the saved state written by onSaveInstanceState
			// under the same keys, replacing what the application held.
			this.articleModel = (ArticleModel) bundle.getSerializable("articleModel");
			this.friendUrl = bundle.getString("friendUrl");
			this.authorUrl = bundle.getString("authorUrl");
			this.commentReplyUrl = bundle.getString("commentReplyUrl");
			this.isCollectChannel = bundle.getBoolean("isCollectChannel", false);// 是否显示取消收藏
			this.isFromDetail = bundle.getBoolean("isFromDetail", false);
			this.snsPk = bundle.getString("snsPk");
			this.articleResult = (AppGetCacheArticlesResult) bundle.getSerializable("articleResult");
		} else {// 此处为正常打开流程
			// On a fresh start only URLs, flags and snsPk come from the intent's "detail" bundle,
			// and the post stays the application object read above. Without that bundle these
			// fields stay null and false.
			Bundle b = this.getIntent().getBundleExtra("detail");
			if (b != null) {
				this.friendUrl = b.getString("friendUrl");
				this.authorUrl = b.getString("authorUrl");
				this.commentReplyUrl = b.getString("commentReplyUrl");
				this.isCollectChannel = b.getBoolean("isCollectChannel");
				this.isFromDetail = b.getBoolean("isFromDetail", false);
				this.snsPk = b.getString("snsPk");
			}
		}
		// 如果是收藏频道里面的微博，则显示成已收藏
		if (isCollectChannel) {
			this.isCollected = true;
		}
		if (isCollected) {
			this.collectImageView.setImageResource(R.drawable.weibo_collect);
		}
		// 如果是从微博评论列表进入此页面，则标题显示 微博正文 字样
		if (isFromDetail) {
			this.titleTextView.setText(this.getString(R.string.weibo_detail_original_weibo));
		}
		// 分享列表
		this.shareList = (List<ChannelShareModel>) application.getObject("Shares");
		// The whole content block is skipped when no post is available, which leaves empty views
		// and the loading footer.
		if (this.articleModel != null) {
			ArticleModel article = this.articleModel;
			this.webUrl = article.getWeburl();
			// With no web URL the browser button is hidden, so that button cannot call openBrowser
			// with an empty address.
			if (webUrl == null || webUrl.equals("")) {
				findViewById(R.id.weibo_detail_browser_layout).setVisibility(View.GONE);
				browserImageView.setVisibility(View.GONE);
			}
			if (article.isPassVerified()) {
				this.authorVerifiedImage.setVisibility(View.VISIBLE);
			} else {
				this.authorVerifiedImage.setVisibility(View.INVISIBLE);
			}
			// 显示作者 头像
			imageLoader.displayImage(article.getAuther_icon(), authorHeadImage, headImageOptions);
			// 显示作者名字
			this.authorNameTextView.setText(article.getAuther_name());
			// 显示作者日期
			this.timeTextView.setText(DateUtils2.formatDate(article.getDate()));
			// 显示作者的weibo内容
			setRichText(article.getContent(), bodyContentTextView);// 支持@，标签，表情
			// 处理原微博转发评论数的显示
			if (article.getRt_num() == null || article.getRt_num().trim().equals("")) {
				zhuanfaTextView.setVisibility(View.GONE);
			} else {
				String tempString = this.getString(R.string.weibo_detail_translate_commond, article.getRt_num(),
						article.getCm_num());
				this.zhuanfaTextView.setText(tempString);
			}
			// 判断是否有转发
			String transpondContent = article.getOriginal_content();
			// Non-null original content marks a repost. The attachment then shows inside the
			// reposted block and the post's own image view is hidden. Otherwise the reposted block
			// is hidden and the attachment shows as the post's own image.
			if (transpondContent != null) {// 有转发
				if (article.getMedia_list().size() != 0) {
					// A GIF URL takes priority over the still image. Otherwise mediaUrl keeps the
					// full URL while ImageSelectUtil picks the address to display, and a null pick
					// hides the image view.
					if (article.getMedia_list().get(0).getGif_url() != null) {
						isGif = true;
						mediaUrl = article.getMedia_list().get(0).getGif_url();
						if (mediaUrl != null) {
							imageLoader.displayImage(mediaUrl, transpondImageView, contentImageOptions);
						}
					} else {
						mediaUrl = article.getMedia_list().get(0).getUrl();
						String attUrl = ImageSelectUtil.getImageUrlForWeibo(this, article);
						if (attUrl != null) {
							imageLoader.displayImage(attUrl, transpondImageView, contentImageOptions);
						} else {
							transpondImageView.setVisibility(View.GONE);
						}
					}
				} else {// 如果连图片都没有，就直接隐藏掉该图片
					transpondImageView.setVisibility(View.GONE);
				}
				// Reposted text goes through the same link and emoji handling as the body.
				setRichText(transpondContent, transpondContentTextView);
				// 转发
				if (article.getOriginal_rt_num() == null || article.getOriginal_rt_num().trim().equals("")) {
					transpondZhuanfaTextView.setVisibility(View.GONE);// 如果没有转发的数目，则隐藏转发和评论显示
					transpondPinglunTextView.setVisibility(View.GONE);
				} else {
					transpondZhuanfaTextView.setText(this.getString(R.string.weibo_home_timeline_translate,
							article.getOriginal_rt_num()));
					transpondPinglunTextView.setText(this.getString(R.string.weibo_home_timeline_commond,
							article.getOriginal_cm_num()));
				}
				sendImageView.setVisibility(View.GONE);
			} else {
				this.transpondLayout.setVisibility(View.GONE);
				if (article.getMedia_list().size() != 0) {
					if (article.getMedia_list().get(0).getGif_url() != null) {
						isGif = true;
						mediaUrl = article.getMedia_list().get(0).getGif_url();
						if (mediaUrl != null) {
							imageLoader.displayImage(mediaUrl, sendImageView, contentImageOptions);
						}
					} else {
						mediaUrl = article.getMedia_list().get(0).getUrl();
						String attUrl = ImageSelectUtil.getImageUrlForWeibo(this, article);
						if (attUrl != null) {
							imageLoader.displayImage(attUrl, sendImageView, contentImageOptions);
						} else {
							sendImageView.setVisibility(View.GONE);
						}
					}
				} else {
					sendImageView.setVisibility(View.GONE);
				}
			}
			// A null source becomes empty, so the label shows only its prefix.
			String from = article.getSource();
			if (from == null) {
				from = "";
			}
			this.fromTextView.setText(this.getString(R.string.weibo_from) + from);
			// 开线程获取评论
			if(this.articleModel!=null&&this.articleResult!=null){
				String commentListUrl = articleResult.getInfoUrlModel().getComment_list_url();//获得评论列表
				loadComments(commentListUrl, 1);

			}
		}
		// 下载
		if (this.articleResult != null) {
			// The collect button shows only when both the local save URL and the local remove URL
			// are non-empty. One missing URL is enough to hide it.
			this.localSaveUrl = articleResult.getInfoUrlModel().getLocalsave_url();
			this.localRemoveUrl = articleResult.getInfoUrlModel().getLocalremove_url();
			Boolean isSaveShowed = localSaveUrl != null && !"".equals(localSaveUrl);
			Boolean isRemoveShowed = localRemoveUrl != null && !"".equals(localRemoveUrl);
			if (!isSaveShowed || !isRemoveShowed) {
				this.collectLayout.setVisibility(View.GONE);// 如果不全为显示隐藏掉移除和保存的显示
			}
		}

	}

	private void setRichText(String originContent, TextView contentTextView) {
		// Jsoup parses the HTML. Each anchor's href is recorded with its visible text, and aList
		// keeps the hrefs in document order, duplicates included.
		Document doc = Jsoup.parse(originContent);
		List<String> aList = new ArrayList<String>();// 用来存放a标签链接
		HashMap<String, String> aMap = new HashMap<String, String>();
		Elements elements = doc.getElementsByTag("a");
		for (Element e : elements) {
			String href = e.attr("href");
			aMap.put(href, e.text());
			aList.add(href);
		}
		// Spans are built over the flattened text, in which every tag is gone and only its text
		// remains.
		String text = doc.text();// 只保留文本部分，html标签换成空字符串
		EmojiHelper emojiHelper = new EmojiHelper(WeiboDetailActivity.this);
		// Emoji tokens are bracketed runs of word characters and CJK characters, such as
		// "[smile]". They are drawn at the view's text size plus 15 pixels.
		SpannableString spannableString = emojiHelper.parseEmoji(
				"\\[{1}\\w{0,}[\u4e00-\u9fa5]{0,}\\]", text,
				(int) contentTextView.getTextSize() + 15);// 加载表情
		SpannableStringBuilder ssb = new SpannableStringBuilder(spannableString);
		// Every literal occurrence of a link's text gets that link's span, not only the one the
		// anchor wrapped: with one anchor over "Rain" in "Rain and Rain", both words become links.
		// The offsets come from text but are set on ssb, so they line up only while parseEmoji
		// keeps the characters of text. An href seen twice is spanned twice, using the text last
		// stored for it in aMap.
		for (int i = 0; i < aList.size(); i++) {
			String key = aList.get(i);
			if (aMap.containsKey(key)) {
				String patternStr = aMap.get(aList.get(i));
				// 链接文字按字面匹配
				Pattern p = Pattern.compile(Pattern.quote(patternStr));
				Matcher m = p.matcher(text);
				while (m.find()) {
					int start = m.start();
					int end = m.end();
					ssb.setSpan(new LinkClickableSpan(WeiboDetailActivity.this, key), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		// A leading "@name:" that matches the author of the shown post is cut. For an author
		// "Lin", "@Lin:hello" becomes "hello", and the builder shifts the existing spans left, so
		// links after the prefix stay aligned. The same author is checked for both the body and
		// the reposted text.
		if (articleModel != null) {
			String auther = "@" + articleModel.getAuther_name() + ":";
			if (ssb.toString().startsWith(auther)) {
				ssb.delete(0, auther.length());//去除前面的@作者名:
			}
		}
		contentTextView.setText(ssb);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			contentTextView.setEnabled(false);
		}
		// LinkMovementMethod routes taps to the LinkClickableSpan objects, which then call back
		// into onLinkClick. Without it the links would only be drawn.
		contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	final void setFooterText(String msg) {
		this.commentFooterText.setText(msg);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 初始化Receiver
		IntentFilter nFilter = new IntentFilter();
		// The receiver listens for one broadcast action string. It is registered here and
		// unregistered in onDestroy.
		nFilter.addAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
		if (!isReceiverRegistered) {
			this.registerReceiver(articleReceiver, nFilter);
			isReceiverRegistered = true;
		}
	}

	@Override
	protected void onResume() {
		// The memory cache is cleared again on every resume. Resetting isCollecting means a
		// collect started before pausing no longer blocks new clicks.
		if (imageLoader != null && imageLoader.isInited()) {
			imageLoader.clearMemoryCache();
		}
		isCollecting = false;
		super.onResume();
	}

	/**
	 * 返回键被按下后
	 */
	@Override
	public void onBackPressed() {
		this.goBack();
	}

	public final void fetchComments(String commentUrl, ArticleModel article, int type) {
		// Fetches one page of comments in the calling thread and reports the outcome to the
		// handler. An empty or null URL sends code 3 without fetching anything.
		if (commentUrl == null || commentUrl.equals("")) {
			if (this.handler != null) {
				Message msg = this.handler.obtainMessage();
				msg.what = 3;
				this.handler.sendMessage(msg);
			}
			return;
		}
		if (this.appService != null) {
			// The next-page URL is stored before any message goes out, even when the page is
			// empty. Type 1 sends code 2 with the list and type 0 sends code 4 with it. An empty
			// or null list sends code 3 for either type. After onDestroy nulls the handler and the
			// service, nothing is fetched or sent.
			AppGetArticleCommentResult result = this.appService.getArticleComment_OL(commentUrl, article, true,
					this.snsPk);
			List<ArticleWriterModel> commentList = result.getmArticleComment();
			this.commentNextUrl = result.getNext_url();
			if (this.handler != null) {
				Message msg = this.handler.obtainMessage();
				if (type == 1) {// start
					if (commentList == null || commentList.size() == 0) {
						msg.what = 3;
					} else {
						msg.obj = commentList;
						msg.what = 2;
					}
				} else if (type == 0) {
					if (commentList == null || commentList.size() == 0) {
						msg.what = 3;
					} else {
						msg.obj = commentList;
						msg.what = 4;
					}
				}
				this.handler.sendMessage(msg);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy. The fields are then dropped, the
		// adapter is closed, and the application's shared cache is cleared through clearCache.
		if (articleReceiver != null) {
			this.unregisterReceiver(articleReceiver);
			articleReceiver = null;
		}
		super.onDestroy();
		if (shareList != null) {
			shareList = null;
		}
		if (commentNextUrl != null) {
			commentNextUrl = null;
		}
		this.authorHeadImage = null;
		this.titleTextView = null;
		this.backImageView = null;
		this.authorNameTextView = null;
		this.timeTextView = null;
		this.bodyDividerLayout = null;
		this.bodyDivider2Layout = null;
		this.bodyContentTextView = null;
		this.sendImageView = null;
		this.zhuanfaTextView = null;
		this.transpondContentTextView = null;
		this.transpondImageView = null;
		this.transpondZhuanfaTextView = null;
		this.fromTextView = null;
		this.bodyListView = null;
		this.transmitImageView = null;
		this.browserImageView = null;
		this.commentImageView = null;
		this.transpondLayout = null;
		this.commentFooterLayout = null;
		this.commentFooterText = null;
		this.bodyView = null;
		this.appService = null;
		this.channelStyle = null;
		this.articleModel = null;
		if (this.handler != null) {
			this.handler = null;
		}
		if (this.mediaUrl != null) {
			this.mediaUrl = null;
		}
		if (this.webUrl != null) {
			webUrl = null;
		}
		if (this.articleResult != null) {
			articleResult = null;
		}
		if (commentAdapter != null) {
			commentAdapter.close();
			commentAdapter = null;
		}
		((SYLATOApplication) this.getApplication()).clearCache();

	}

	public void onBack(View view) {
		this.goBack();
	}

	/**
	 * The back key, the top bar button and the swipe gesture all end here, which finishes the
	 * screen with the back-slide animation.
	 */
	private void goBack() {
		this.finish();
		overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
	}

	private void openBrowser(String url) {
		// Opens the in-app browser for the URL unchanged, with request code 0.
		Intent intent = new Intent(this, WebBrowserBaseActivity.class);
		intent.putExtra("url", url);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
	}

	private void openWeiBoComment(String commentUrl, String articlePk, String authUrl, String friUrl) {
		// Opens the comment editor for the post with request code 1. A comment returned under
		// "commentModelKey" is added to the list in onActivityResult. "biaoqing" is true only when
		// snsPk equals "100000".
		Intent intent=new Intent();
		Bundle b = new Bundle();
		b.putString("pk", articlePk);//文章id
		b.putString("COMMENT_REPLY_URL", commentUrl);//发评论地址
		b.putString("authorUrl", authUrl);//文章作者头像
		b.putString("friendUrl", friUrl);//文章作者中的信息
		b.putBoolean("flag", true);
		if("100000".equals(this.snsPk)){//为表情
			b.putBoolean("biaoqing", true);
		}else{
			b.putBoolean("biaoqing", false);

		}
		intent.setClass(this, WeiBoCommentActivity.class);
		intent.putExtras(b);
		this.startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.channel_slide_up_in , R.anim.channel_slide_down_out);
	}

	private void showShareMenu(View widget, ArticleModel article, List<ChannelShareModel> shareList) {
		// Caches the list and the post for onActivityResult, and dismisses any menu already
		// showing so that only one is open at a time.
		this.shareListCache = shareList;
		this.articleModelCache = article;
		if (popupMenu != null && popupMenu.isMenuShowing()) {
			popupMenu.dismiss();
		}
		this.shareTitles = new ArrayList<String>();
		if (shareList != null) {
			for (ChannelShareModel share : shareList) {
				shareTitles.add(share.getTitle());
			}
		}
		this.shareTitles.add(this.getString(R.string.weibo_transmit_email));
		int[] location = new int[2];
		widget.getLocationOnScreen(location);// 获取位置
		int height = widget.getHeight();
		// The menu is offset right by screenWidth/12 and up by a third of the button's height. For
		// a 1080-pixel-wide screen and a 120-pixel-high button, that is 90 right and 40 up.
		int spaceX = DisplayConfig.screenWidth / 2;
		ShareItemClickListener clickListener = new ShareItemClickListener(article, shareList, this, this.friendUrl);
		popupMenu = new PopupMenuView(this, WeiboDimens.popupMenuSize, channelStyle);
		popupMenu.setItems(shareTitles);
		popupMenu.setItemClickListener(clickListener);
		popupMenu.showMenu(widget, spaceX / 6, -height / 3);// 分享菜单
	}

	/**
	 * 为可以跳转浏览器的url增加与第三方用户信息相关的参数
	 */
	private String appendSnsParams(String curUrl, String snsPk) {
		// An empty URL returns null. Without a bound account for snsPk, the URL comes back
		// unchanged.
		if (TextUtils.isEmpty(curUrl)) {
			return null;
		}
		StringBuffer sb = new StringBuffer(curUrl);
		SocialAccountBindModel accountModel = SocialAccountUtils.getBindAccountByPk(getApplicationContext(), snsPk);
		if (accountModel != null) {
			String suid = accountModel.getSuid();
			String sucode = accountModel.getSucode();
			// The separator depends on the URL. "a?b=1" becomes "a?b=1&_suid=S&_sucode=C", "a?"
			// becomes "a?_suid=S&_sucode=C", and "a" becomes "a?_suid=S&_sucode=C".
			if (curUrl.contains("?")) {
				if (curUrl.endsWith("?")) {
					sb.append("_suid=").append(suid).append("&_sucode=").append(sucode);
				} else {
					sb.append("&_suid=").append(suid).append("&_sucode=").append(sucode);
				}
			} else {
				if (!curUrl.contains("?")) {
					sb.append("?_suid=").append(suid).append("&_sucode=").append(sucode);
				}

			}
		}
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 is handled. Any other result is ignored whatever the request code.
		if (resultCode == 1) {
			// Codes 8, 7 and 9 match those this class passes to WeiboLoginChecker.requestLogin.
			// Code 8 reopens the comment editor, 7 resumes the reply at selectedCommentPosition,
			// and 9, from a collect click, needs no further step here.
			if(requestCode == 8){//匿名微博、未登陆微博，点击回评微博
				this.openWeiBoComment(commentReplyUrl, this.articleModel.getPk(), authorUrl, friendUrl);

			}else if(requestCode == 7){//点击列表中的回评
				this.replyToComment(this.selectedCommentPosition);
			} else if (requestCode == 9) {
				// 不做处理
			} else if(requestCode==1){

				if (data != null) {
					// A new comment is given the current user's icon and name from SnsUserStore
					// before it is shown, and it is not added when no user is stored. The first
					// comment creates the adapter; later ones are appended to it.
					ArticleWriterModel articleWriterModel= (ArticleWriterModel) data.getSerializableExtra("commentModelKey");
					if (articleWriterModel != null) {
						SnsUserModel snsUserModel = SnsUserStore.getSnsUser(this);
						if (snsUserModel != null) {
							articleWriterModel.setAuther_icon(snsUserModel.getIcon());
							articleWriterModel.setAuther_name(snsUserModel.getName());
							if (articleWriterModel != null) {
								if(commentAdapter==null){
									List<ArticleWriterModel> list=new ArrayList<ArticleWriterModel>();
									list.add(articleWriterModel);
									this.commentAdapter=new CommentAdapter(this, list);
									this.bodyListView.setAdapter(commentAdapter);
								}else{
									this.commentAdapter.addComment(articleWriterModel);
								}
							}
						}
					}
				}
			} else {

				// Any other request code is taken as an index into shareListCache, the list
				// captured when the menu opened, so it must be a valid position in that list.
				ChannelShareModel share = shareListCache.get(requestCode);
				String block_pk = share.getBlock_pk();
				ShareSender sendSender = new ShareSender(this);
				if (share.getAction_type() != null && share.getAction_type().equals("sendForward")) {
					// For the repost-titled share, the forward text is the prefix, author, ":" and
					// content when the cached post has original content, and it stays empty
					// otherwise. For any other share it is an optional "【title】", a newline, the
					// web URL and the postfix: a title "Rain" gives "【Rain】", then a newline and
					// the URL.
					String typeName = "";
					if (share.getTitle().equals(this.getString(R.string.weibo_translate_weibo))) {
						if (articleModelCache.getOriginal_content() != null
								&& !articleModelCache.getOriginal_content().equals("")) {
							typeName = this.getString(R.string.transmit_weibo_prefix)
									+ articleModelCache.getAuther_name() + ":" + articleModelCache.getContent();// 分享的消息
						}
					} else {
						typeName = (articleModelCache.getTitle() == null ? "" : "【" + articleModelCache.getTitle() + "】")
								+ "\n" + articleModelCache.getWeburl()
								+ this.getString(R.string.transmit_weibo_postfix);// 分享的消息
					}
					// When friendUrl is empty, the account matching the share's block_pk supplies
					// its at_url. That value is kept for later shares as well.
					if (this.friendUrl == null || this.friendUrl.length() <= 0) {
						SocialAccountModel socialUser = SocialAccountUtils.getAccountByPk(share.getBlock_pk(), this);
						if (socialUser != null) {
							this.friendUrl = socialUser.getAt_url();
						}
					}
					sendSender.sendForward(articleModelCache.getPk(), share.getTitle(), share.getShare_url(),
							articleModelCache.getWeburl(), typeName, articleModelCache.getTitle(), friendUrl,
							share.getBlock_pk());
				} else {// action_type为空或不是sendForward
					String shareUrl = share.getShare_url();
					// Shares that do not forward call performAction with action 2 when the title
					// matches the delete-collect label, and with action 1 otherwise.
					if (share.getTitle().equals(this.getString(R.string.weibo_delete_collect))) {// 2 删除收藏，否则为1
						sendSender.performAction(appService, shareUrl, 2, articleModel, block_pk);
					} else {
						sendSender.performAction(appService, shareUrl, 1, articleModel, block_pk);
					}
				}
				// Both caches are cleared so a later result cannot reuse a stale menu selection.
				shareListCache = null;
				articleModelCache = null;
			}

		}

	}

	@Override
	public void onClick(View v) {
		String url = null;
		switch (v.getId()) {
		case R.id.WeiboDetailTopbarBackImageView:// 返回按钮
			this.onBack(v);
			break;
		case R.id.weibo_detail_body_transpond_image:// 转发图片
			// Both image views open the same mediaUrl, whichever one was tapped.
			url = this.mediaUrl;// 取到路径
			this.openImage();
			break;
		case R.id.weibo_detail_body_send_image:// 发送图片
			url = this.mediaUrl;// 取到路径
			this.openImage();
			break;
		case R.id.weibo_detail_head_image:// 作者头像
			if (this.articleModel != null) {
				// The profile opens in the browser with account parameters added, but only when
				// its URL is longer than one character.
				String authorProfile = articleModel.getAuther_profile_url();
				if (authorProfile != null && authorProfile.length() > 1) {

					Intent intent = new Intent(this, WebBrowserBaseActivity.class);
					String cUrl = appendSnsParams(authorProfile, snsPk);
					intent.putExtra("snsPk", this.snsPk);
					intent.putExtra("url", cUrl);
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
				}
			}

			break;
		case R.id.weibo_detail_browser_layout:// 浏览器
			this.openBrowser(this.webUrl);
			break;
		case R.id.weibo_detail_trasmit_layout:// 分享列表
			this.showShareMenu(this.transmitLayout, this.articleModel, this.shareList);
			break;
		case R.id.weibo_detail_comment_layout:// 评论
			// When the user is not logged in, login is requested with code 8, and onActivityResult
			// then opens the editor.
			if (WeiboLoginChecker.isLoggedIn(this.snsPk, this)) {
				if (this.articleModel != null) {
					this.openWeiBoComment(this.commentReplyUrl, this.articleModel.getPk(), authorUrl, friendUrl);
				}
			}else{
				WeiboLoginChecker.requestLogin(this.snsPk,this, 8, null);
			}

			break;
		case R.id.weibo_detail_collect_layout:// 收藏
			if (this.articleModel != null) {
				// Debounce example: a first click at time T passes, because lastCollectClickTime
				// starts at 0, and it sets isCollecting. A second click at T+2000 is ignored and
				// moves the window to T+2000. A click after T+7000 passes again, and so does any
				// click once onResume has cleared isCollecting.
				long currentTime = System.currentTimeMillis();
				Boolean onceClicked = false;
				if (currentTime - lastCollectClickTime > 5000) {// 开始点击
					lastCollectClickTime = currentTime;// 再启动5000毫秒
					onceClicked = false;
				} else if (!isCollecting) {
					lastCollectClickTime = currentTime;// 重新启动5000毫秒
					onceClicked = false;
				} else {
					lastCollectClickTime = currentTime;
					onceClicked = true;// 点击频率过快,则不做处理
				}
				if (!onceClicked) {
					isCollecting = true;
					String localUrl = null;
					int aCollectType = 5;// 是添加收藏,还是移除
					if (!this.isCollected) {// 添加收藏
						localUrl = this.localSaveUrl;
						aCollectType = 5;
					} else {// 移除收藏
						localUrl = this.localRemoveUrl;
						aCollectType = 6;
					}
					CollectModelUtil action=new CollectModelUtil(snsPk,this.articleModel.getPk(),localUrl,this.articleModel.getWeburl(),aCollectType,this.articleModel.getTitle());
					// A logged-in user gets the save or remove started right away as a service.
					// Offline, a notification with id 20002 is shown and the switch ends. Online
					// but not logged in, login is requested with code 9 and the prepared action.
					if(WeiboLoginChecker.isLoggedIn(this.snsPk, this)){//直接保存
						//已登录，启动service保存或移除
						CollectIntentFactory cintentFactory=new CollectIntentFactory();
						this.startService(cintentFactory.createIntent(action));
					}else{
						//check network
						Boolean isNetwork = NetworkUtils.isNetworkConnected(this);
						if(!isNetwork){
							NetworkNotification notification = new NetworkNotification(this, R.drawable.notification_icon,
									getString(R.string.check_your_network_setting), System.currentTimeMillis());
							PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(),
									PendingIntent.FLAG_UPDATE_CURRENT);
							notification.setInfo(20002,
									getString(R.string.check_your_network_setting),
									getString(R.string.check_your_network_setting), pendingIntent);
							notification.show(20002);
							break;
						}else{
							WeiboLoginChecker.requestLogin(this.snsPk,this, 9, action);
						}
					}
				}
			}
			break;
		case R.id.weibo_detail_body_transpond_pinglun:// 转发评论
			// Opens a nested detail screen for the original post. URLs and flags travel in the
			// "detail" bundle, while the result, a copy of the post and the shares go through the
			// application under the keys onCreate reads.
			Intent intent = new Intent();
			intent.setClass(this, WeiboDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFromDetail", true);
			bundle.putString("friendUrl", this.friendUrl);
			bundle.putString("authorUrl", this.authorUrl);
			bundle.putString("commentReplyUrl", this.commentReplyUrl);
			bundle.putString("snsPk", this.snsPk);
			SYLATOApplication application = (SYLATOApplication) this.getApplication();
			application.putObject("AppGetBasicResult", this.articleResult);
			// The copy gives the new screen its own post object instead of this screen's instance.
			ArticleModelCopier acopyModel = new ArticleModelCopier(this.articleModel);
			application.putObject("ArticleModel", acopyModel.copy());
			application.putObject("Shares", this.shareList);
			intent.putExtra("detail", bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
			break;
		}
	}

	/**
	 * 获取下一页评论url
	 * 
	 * @return
	 */
	public final String getCommentNextUrl() {
		return commentNextUrl;
	}

	/**
	 * 点击评论列表中item后，触发事件
	 * 
	 * */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Position 0 is the post header, 1..count are comments and count+1 is the footer. With 20
		// comments, tapping 21 loads the next page as type 0 and tapping 5 replies to index 4.
		// Before any comments arrive the adapter is null and taps do nothing.
		if (commentAdapter != null) {
			if (position > commentAdapter.getCount()) {// 最下面的底部
				this.setFooterText(this.getString(R.string.article_comment_loading));
				this.loadComments(this.commentNextUrl, 0);
			} else if (position > 0) {// 如果评论列表中的position>0，代表是产生在下面的评论列表
				this.replyToComment(position - 1);
			}
		}
	}

	private void replyToComment(int position) {
		if (commentAdapter != null) {
			// The position is saved before the login check so a reply can resume after request
			// code 7 returns.
			this.selectedCommentPosition = position;
			if (WeiboLoginChecker.isLoggedIn(this.snsPk, this)) {
				// The editor receives the comment id, a reply prefix with the commenter's name and
				// "comment" set to 1, and it returns through request code 1 like a new comment.
				ArticleWriterModel commentModel = (ArticleWriterModel) this.commentAdapter.getItem(position);
				Intent intent=new Intent();
				Bundle b = new Bundle();
				b.putString("pk", this.articleModel.getPk());//文章id
				b.putString("comment_id", commentModel.getPk());//评论id
				b.putString("comment_content", this.getString(R.string.comment_other_comment_prefix)+commentModel.getAuther_name());
				b.putString("COMMENT_REPLY_URL", this.commentReplyUrl);//发评论地址
				b.putString("authorUrl", commentModel.getAuther_icon());//评论作者头像
				b.putString("friendUrl", this.friendUrl);//文章作者中的信息
				b.putBoolean("flag", true);
				b.putInt("comment", 1);//1:回复评论
				if("100000".equals(this.snsPk)){//为表情
					b.putBoolean("biaoqing", true);
				}else{
					b.putBoolean("biaoqing", false);

				}
				intent.setClass(this, WeiBoCommentActivity.class);
				intent.putExtras(b);
				this.startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.channel_slide_up_in , R.anim.channel_slide_down_out);
			} else {
				WeiboLoginChecker.requestLogin(this.snsPk,this, 7, null);
			}
		}
	}

	private void openImage() {
		Intent intent = new Intent();
		// The GIF viewer also receives the local picture path from appService. The photo viewer
		// gets a one-item list opened at index 0 with type 3. Both use request code 200.
		if (this.isGif) {
			intent.setClass(this, GIFActivity.class);// 打开gif
			intent.putExtra("url", this.mediaUrl);
			intent.putExtra("sns_pk", this.snsPk);
			intent.putExtra("path", this.appService.getPicPath(this.mediaUrl));
			startActivityForResult(intent, 200);
			overridePendingTransition(R.anim.a_to_b_of_out_bigtosmall, R.anim.a_to_b_of_out_bigtosmall);
		} else {
			intent.setClass(this, PhotoScanSimpleActivity.class);
			intent.putExtra("index", 0);
			intent.putExtra("type", 3);
			intent.putExtra("channelPk", this.snsPk);
			ArrayList<String> pList = new ArrayList<String>();
			pList.add(this.mediaUrl);
			intent.putStringArrayListExtra("listURL", pList);
			startActivityForResult(intent, 200);
			overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);

		}
	}

	@Override
	public final void onLinkClick(String url) {
		// Links containing "_zkcmd=showuser" get account parameters and snsPk added. All others
		// open unchanged.
		if (url.indexOf("_zkcmd=showuser") == -1) {
			this.openBrowser(url);
		} else {
			Intent intent = new Intent(this, WebBrowserBaseActivity.class);
			String cUrl = appendSnsParams(url, snsPk);
			intent.putExtra("url", cUrl);
			intent.putExtra("snsPk", this.snsPk);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Any scroll callback with items in the list clears isScrolling, so only the touch-scroll
		// state sets it again.
		this.firstVisibleItem = firstVisibleItem;
		if (totalItemCount > 0) {
			this.isScrolling = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The states are 0 idle, 1 touch scroll and 2 fling. Only touch scroll sets isScrolling.
		if (2 == scrollState) {
			isScrolling = false;
		} else if (1 == scrollState) {
			isScrolling = true;
		} else if (scrollState == 0) {
			isScrolling = false;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = (int) event.getX();
			touchDownY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// 向下滑动足够距离且横向偏移较小时返回
			if ((DisplayConfig.screenHeight / 10) < (event.getY() - touchDownY)
					&& ((event.getY() - touchDownY) > 0)) {
				if ((DisplayConfig.screenHeight / 10) > Math.abs(event.getX()
						- touchDownX)) {
					if (isScrolling) {
						this.goBack();
					}
				}
			}
			// isScrolling is reset on every ACTION_UP. Returning false lets the list still handle
			// each touch normally.
			this.isScrolling = false;
			break;

		}
		return false;
	}

	private void loadComments(String url, int type) {
		// Hands a LoadCommentsTask, built with this activity, the URL and the type, to the shared
		// thread pool, so the call returns at once.
		LoadCommentsTask task = new LoadCommentsTask(this, url, type);
		ThreadPoolManager.getInstance().execute(task);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate and reads the same keys again. The fields end up matching what
		// onCreate used, while the views keep what onCreate filled in.
		this.articleModel = (ArticleModel) savedInstanceState.getSerializable("articleModel");
		this.friendUrl = savedInstanceState.getString("friendUrl");
		this.authorUrl = savedInstanceState.getString("authorUrl");
		this.commentReplyUrl = savedInstanceState.getString("commentReplyUrl");
		this.isCollectChannel = savedInstanceState.getBoolean("isCollectChannel", false);// 是否显示取消收藏
		this.isFromDetail = savedInstanceState.getBoolean("isFromDetail", false);
		this.snsPk = savedInstanceState.getString("snsPk");
		this.articleResult = (AppGetCacheArticlesResult) savedInstanceState.getSerializable("articleResult");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match those read in onCreate and onRestoreInstanceState. The post and
		// the result are stored as Serializable.
		outState.putSerializable("articleModel", this.articleModel);
		outState.putString("friendUrl", this.friendUrl);
		outState.putString("authorUrl", this.authorUrl);
		outState.putString("commentReplyUrl", this.commentReplyUrl);
		outState.putBoolean("isCollectChannel", this.isCollectChannel);// 是否显示取消收藏
		outState.putBoolean("isFromDetail", this.isFromDetail);
		outState.putString("snsPk", this.snsPk);
		outState.putSerializable("articleResult", this.articleResult);// 整个缓存文章的导航，便于获取到传递信息

	}

}
