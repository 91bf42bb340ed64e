/*
 * Adapts a list of FeatureProModel rows for a sticky-header list, picking both the row view and
 * the header view from the current FeatureType. getView first switches on featureType and then,
 * for most types, on getItemViewType, handing each row to one builder that reuses a recycled view
 * of the right class or makes a new one. getHeaderId groups rows by the wrapped recommend model's
 * header id, and getHeaderView draws one title view per group. Vote rows read the votes cache
 * filled through addVote, video rows are gathered for getVideoViews, and comment rows route clicks
 * and long-clicks to the comment listener and a single menu popup. release drops all of this
 * state.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VoteInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VoteModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WrappedRecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.ShareCommentGuideUtil;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.CommentMoreMenuController;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListener;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.article.tools.SkinUtil;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyHeaderAdapter;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxAnimatorLayout;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxBinder;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeatureProAdapter extends BaseAdapter implements StickyHeaderAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	private FeatureProClickListener listener;
	/**
	 * Rows indexed by list position. setModels stores the caller's list and getModels returns the
	 * same list, so outside edits change what the adapter shows. It is null after release, and
	 * then getCount reports 0.
	 */
	private List<FeatureProModel> models = new ArrayList();
	/**
	 * Both this flag and showMoreFooter must be true, along with an end item that has a non-empty
	 * more URL, before pro item rows and vote rows show their more footer.
	 */
	private boolean loadMoreEnabled = false;
	/**
	 * When true, getHeaderId returns 0 for every row and sponsor titles hide their top divider.
	 */
	private boolean headerHidden = false;
	private boolean showShare = true;
	/**
	 * Only read for headers of the first list: there the top divider is hidden when this is false.
	 */
	private boolean showTopDivider = true;
	private boolean showMoreFooter = false;
	private String bgColor;
	/**
	 * Vote data that vote rows look up by primary key; addVote skips entries already present by
	 * equals.
	 */
	private List<VoteModel> votes = new ArrayList();
	/**
	 * Created lazily by buildVideoView, which appends the built view each time it runs; release
	 * clears it and sets it to null.
	 */
	private List<RecommendCallback> videoViews;
	private FeatureType featureType;
	/**
	 * At most one comment menu is held; showCommentPopup releases the old one before making a new
	 * one.
	 */
	private CommentMoreMenuController commentPopup;
	private SkinUtil skinUtil;
	private OnItemClickCommentDetailListener commentListener;

	public FeatureProAdapter(Context context, SkinUtil skinUtil) {
		// Until setFeatureType is called, getView returns blank placeholder rows and getHeaderId
		// returns 0.
		this.featureType = FeatureType.isEmpty;
		this.context = context;
		this.skinUtil = skinUtil;
	}

	void setHeaderHidden(boolean headerHidden) {
		this.headerHidden = headerHidden;
	}

	void setLoadMoreEnabled(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
	}

	void setShowMoreFooter(boolean showMoreFooter) {
		this.showMoreFooter = showMoreFooter;
	}

	/**
	 * Finds the model by position and then removes it with List.remove(Object), so the first
	 * element equal to it is removed. Returns false for an out-of-range position. The list is only
	 * edited here, so the caller must notify the list itself.
	 */
	public boolean removeItem(int position) {
		FeatureProModel model = this.getModel2(position);
		return model != null && this.models.remove(model);
	}

	/**
	 * Does nothing after release, because votes is null by then.
	 */
	void addVote(VoteModel vote) {
		if (this.votes != null) {
			if (!this.votes.contains(vote)) {
				this.votes.add(vote);
			}

		}
	}

	public void setListener(FeatureProClickListener listener) {
		this.listener = listener;
	}

	public List<FeatureProModel> getModels() {
		return this.models;
	}

	void setModels(List<FeatureProModel> models) {
		this.models = models;
	}

	public void setShowShare(boolean showShare) {
		this.showShare = showShare;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * Bounds-checked lookup. With 3 models, positions 0 to 2 return an element, while 3 or -1
	 * return null.
	 */
	public FeatureProModel getModel2(int position) {
		return position > -1 && this.getCount() > position ? this.models.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return this.getModel2(position);
	}

	@Override
	public int getCount() {
		// Null-safe, so the adapter reports an empty list once release has cleared models.
		return this.models != null ? this.models.size() : 0;
	}

	void setFeatureType(FeatureType featureType) {
		this.featureType = featureType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View v = convertView;
		// Computed for every row but only read by the new/sponsor and change/revision branches.
		// The old-feature and daily branches ignore it.
		int type = this.getItemViewType(position);
		FeatureType currentType = this.featureType;
		switch (currentType) {
		case isOldFeature:
			// The recycled view must also be checked by class, because featureType can change
			// while the list holds views made for another type.
			if (v == null || !(v instanceof FeatureOriginItemView)) {
				v = new FeatureOriginItemView(this.context);
			}
			FeatureOriginItemView originItemView = (FeatureOriginItemView) v;
			originItemView.bind(this.getModel2(position).getArticleModel());
			SkinUtil skin = this.skinUtil;
			// The skin is applied with the article's read state, so read and unread articles can
			// be styled differently.
			originItemView.applySkin(skin, this.isRead2(this.getModel2(position).getArticleModel()));
			break;
		case isEmpty:
			v = this.emptyView(convertView);
			break;
		case isNewFeature:
		case isSponsorFeature:
			// New and sponsor features have no vote or comment builder; for types 3 and 4 the
			// recycled convertView is returned as is, or a blank row when there is none.
			switch (type) {
			case 0:
				v = this.buildProItemView(convertView, position);
				break;
			case 1:
				v = this.buildParallaxView(convertView, position, viewGroup);
				break;
			case 2:
				v = this.buildVideoView(convertView, position);
				break;
			case 3:
			case 4:
				v = this.emptyView(convertView);
				break;
			default:
				v = this.buildProItemView(convertView, position);
			}
			break;
		case isChangeFeature:
		case isRevisionFeature:
			switch (type) {
			case 0:
				v = this.buildProItemView(convertView, position);
				break;
			case 1:
				v = this.buildParallaxView(convertView, position, viewGroup);
				break;
			case 2:
				v = this.buildVideoView(convertView, position);
				break;
			case 3:
				v = this.buildVoteView(convertView, position);
				break;
			case 4:
				v = this.buildCommentView(convertView, position);
				break;
			default:
				v = this.buildProItemView(convertView, position);
			}
			break;
		// Daily features render every row as a pro item, whatever its view type, vote and comment
		// rows included.
		case isDailyFeature:
			v = this.buildProItemView(convertView, position);
		}

		return v;
	}

	/**
	 * Rows of view type 3 (vote) report disabled, so the list delivers no whole-row clicks for
	 * them; this holds under every featureType.
	 */
	@Override
	public boolean isEnabled(int position) {
		return this.getItemViewType(position) != 3;
	}

	private View buildParallaxView(View convertView, int position, ViewGroup viewGroup) {
		ParallaxAnimatorLayout parallaxLayout = null;
		if (convertView == null || !(convertView instanceof ParallaxAnimatorLayout)) {
			// Inflated against the list but with attachToRoot false, so the list itself attaches
			// the row while the parent's layout params still apply.
			parallaxLayout = (ParallaxAnimatorLayout) LayoutInflater.from(this.context).inflate(R.layout.parallax_animator_layout, viewGroup, false);
		} else {
			parallaxLayout = (ParallaxAnimatorLayout) convertView;
		}

		FeatureProModel featureProModel = this.getModel2(position);
		// All binding of model data and the click listener onto the parallax layout is done by
		// ParallaxBinder.
		ParallaxBinder.bindFeatureItem(featureProModel, parallaxLayout, this.listener);
		return parallaxLayout;
	}

	/**
	 * Configures the item from the wrapped recommend model only when one exists; theme and click
	 * listener are applied in either case.
	 */
	private View buildProItemView(View convertView, int position) {
		FeatureProItemView itemView = null;
		if (convertView != null && convertView instanceof FeatureProItemView) {
			itemView = (FeatureProItemView) convertView;
		} else {
			itemView = new FeatureProItemView(this.context);
		}

		WrappedRecommendItemModel wrappedRecommendItemModel = this.getModel2(position).getWrappedRecommendItemModel();
		String moreResult;
		if (wrappedRecommendItemModel != null) {
			RecommendItemModel recommendItemModel = wrappedRecommendItemModel.getModel();
			moreResult = wrappedRecommendItemModel.getMoreUrl();
			// Worked cases: with showMoreFooter and loadMoreEnabled true, an end item whose more
			// URL is "x" shows the footer and keeps its divider; an end item with an empty URL
			// shows no footer and hides its divider.
			itemView.setFooterView(this.showMoreFooter && this.loadMoreEnabled && wrappedRecommendItemModel.isEndItem() && !TextUtils.isEmpty(moreResult));
			itemView.setBgColor(this.bgColor);
			itemView.setFeatureType(this.featureType);
			// setFirstGroup is true only for list position 0, while setFirst comes from the model
			// and marks the first item of each group.
			boolean flag = position == 0;
			itemView.setFirstGroup(flag);
			itemView.setFirst(wrappedRecommendItemModel.isFirst());
			flag = wrappedRecommendItemModel.isEndItem() && TextUtils.isEmpty(moreResult);
			itemView.setNeedHideDividerV(flag);
			itemView.bindDailyHeader(wrappedRecommendItemModel);
			itemView.bindItem(recommendItemModel, moreResult);
		}

		itemView.applyTheme();
		itemView.setListener(this.listener);
		return itemView;
	}

	private View buildVideoView(View convertView, int position) {
		FeatureVideoItemView videoItemView = null;
		if (convertView == null || !(convertView instanceof FeatureVideoItemView)) {
			videoItemView = new FeatureVideoItemView(this.context);
		} else {
			videoItemView = (FeatureVideoItemView) convertView;
		}

		// Expects the row to have a wrapped recommend model; the view keeps its position for later
		// use.
		RecommendItemModel recommendItemModel = this.getModel2(position).getWrappedRecommendItemModel().getModel();
		videoItemView.setItemPosition(position);
		videoItemView.setItemValue(recommendItemModel);
		videoItemView.initGesture();
		// 收集视频条目，供 getVideoViews() 返回
		if (videoViews == null) videoViews = new ArrayList<>();
		// The list is typed as RecommendCallback, so FeatureVideoItemView must implement that
		// interface for this add to compile.
		videoViews.add(videoItemView);
		return videoItemView;
	}

	/**
	 * Binds the row only when a cached vote's primary key equals the row's vote id. If nothing
	 * matches, the created or recycled view is returned without rebinding.
	 */
	private View buildVoteView(View convertView, int position) {
		FeatureVoteItemView voteItemView = null;
		if (convertView == null || !(convertView instanceof FeatureVoteItemView)) {
			voteItemView = new FeatureVoteItemView(this.context);
		} else {
			voteItemView = (FeatureVoteItemView) convertView;
		}

		WrappedRecommendItemModel wrappedRecommendItemModel = this.getModel2(position).getWrappedRecommendItemModel();
		RecommendItemModel recommendItemModel = wrappedRecommendItemModel.getModel();
		VoteInfoModel voteInfoModel = recommendItemModel != null ? recommendItemModel.getVoteInfoModel() : null;
		// Worked cases: no vote info, or an empty vote id, gives ""; a vote id of "v1" gives "v1",
		// which then matches a VoteModel whose getPk() returns "v1".
		String voteId = voteInfoModel != null && !TextUtils.isEmpty(voteInfoModel.getVoteId()) ? voteInfoModel.getVoteId() : "";
		String moreUrl = wrappedRecommendItemModel.getMoreUrl();
		Iterator iterator = this.votes.iterator();

		// Scans the whole cache without stopping, so if several cached votes share the key, each
		// one rebinds the view and the last one wins.
		while (iterator.hasNext()) {
			VoteModel voteModel = (VoteModel) iterator.next();
			if (voteModel != null && voteId.equals(voteModel.getPk())) {
				voteItemView.bindVote(voteModel, moreUrl);
				voteItemView.setShowMoreView(this.showMoreFooter && this.loadMoreEnabled && wrappedRecommendItemModel.isEndItem() && !TextUtils.isEmpty(moreUrl));
				voteItemView.applyTheme();
				voteItemView.setListener(this.listener);
			}
		}

		return voteItemView;
	}

	/**
	 * Applies the theme first, then binds the comment with click and long-click listeners that
	 * hold this row's position. The share button shows only for a comment that is not deleted and
	 * only while showShare is true.
	 */
	private View buildCommentView(View convertView, int position) {
		final FeatureCommentItemView commentItemView;
		if (convertView == null || !(convertView instanceof FeatureCommentItemView)) {
			commentItemView = new FeatureCommentItemView(this.context);
		} else {
			commentItemView = (FeatureCommentItemView) convertView;
		}

		commentItemView.applyTheme();
		final FeatureProModel model = this.getModel2(position);
		if (model != null) {
			final ArticleWriterProModel proModel = model.getCommentProModel();
			commentItemView.bindData(proModel, true, new CommentClickListener(position), new CommentLongClickListener(position));
			commentItemView.setShowCommentShare(!proModel.isDeleteStat() && this.showShare);
			// The share guide is offered only when a comment listener is set and the guide helper
			// allows it for this comment's primary key.
			if (this.commentListener != null && ShareCommentGuideUtil.shouldShowShareGuide(this.context, proModel.getPk())) {
				View popView = commentItemView;
				// Checks the row view's type at run time before the cast, since the builder only
				// knows it as a FeatureCommentItemView.
				if (popView instanceof ViewGroup) {
					commentListener.shareCommentGuidePopupEvent((ViewGroup) popView);
				}
			}

			// The more icon opens the comment menu with isFromMenu false, whereas long presses
			// open it with true.
			commentItemView.setMoreIvClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FeatureProAdapter.this.showCommentPopup(proModel, position, false);
				}
			});
		}

		return commentItemView;
	}

	/**
	 * Returns the recycled view as it is, whatever its class, and creates a bare View only when
	 * there is none.
	 */
	private View emptyView(View convertView) {
		View itemView = convertView;
		if (convertView == null) {
			itemView = new View(this.context);
		}

		return itemView;
	}

	private boolean isRead2(ArticleModel articleModel) {
		// Read state comes from the ReadStateRecoder singleton, keyed by the article's primary
		// key.
		return ReadStateRecoder.getInstance().isRead(articleModel.getPk());
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns (0 to 4), because the list keeps one
		// recycle pool per type.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// Flags are checked in a fixed order: scroll animation, embedded video, vote, comment. A
		// model flagged both as video and as vote is type 2. A null model, or one with no flag, is
		// type 0.
		FeatureProModel featureProModel = this.getModel2(position);
		if (featureProModel == null) {
			return 0;
		} else if (featureProModel.isScrollAnimationItem()) {
			return 1;
		} else if (featureProModel.isEmbedVideo()) {
			return 2;
		} else if (featureProModel.isVote()) {
			return 3;
		} else {
			return featureProModel.isComment() ? 4 : 0;
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they shift when a row is removed and do not follow a model.
		return (long) position;
	}

	/**
	 * Always builds a new header and ignores convertView. Daily, old and empty features get a
	 * hidden blank view, even though getHeaderId gives daily rows real group ids.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
		LayoutInflater layoutInflater = LayoutInflater.from(this.context);
		switch (this.featureType) {
			case isNewFeature:
				convertView = layoutInflater.inflate(R.layout.channellist_titleitem, viewGroup, false);
				TextView title_tv = (TextView) convertView.findViewById(R.id.item_title);
				title_tv.setText(this.getModel2(position).getWrappedRecommendItemModel().getTitle());
				if (PersonalizeSettings.isNightMode(this.context)) {
					title_tv.setTextColor(this.context.getResources().getColor(R.color.topic_list_title_night_color));
					convertView.setBackgroundResource(R.color.topic_section_bg_night_color);
				} else {
					title_tv.setTextColor(this.context.getResources().getColor(R.color.topic_section_text_color));
					convertView.setBackgroundResource(R.color.topic_section_bg_color);
				}
				break;
			case isSponsorFeature:
				convertView = layoutInflater.inflate(R.layout.feature_sponsor_title_area, viewGroup, false);
				convertView = this.buildSponsorTitle(convertView, position, true);
				break;
			case isChangeFeature:
			case isRevisionFeature:
				convertView = layoutInflater.inflate(R.layout.feature_change_title_area, viewGroup, false);
				convertView = this.buildSponsorTitle(convertView, position, false);
				break;
			default:
				convertView = new View(this.context);
				convertView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Shared by sponsor headers (sponsorFeature true) and change/revision headers (false). The hot
	 * icon and the description are shown only for the latter. Without a wrapped model the inflated
	 * view is returned untouched.
	 */
	private View buildSponsorTitle(@NonNull View convertView, int position, boolean sponsorFeature) {
		View sponsorView = convertView;
		final FeatureProModel featureProModel = this.getModel2(position);
		WrappedRecommendItemModel wrappedRecommendItemModel = featureProModel.getWrappedRecommendItemModel();
		if (wrappedRecommendItemModel == null) return sponsorView;
		final LinearLayout $title = (LinearLayout) sponsorView.findViewById(R.id.feature_sponsor_title);

		final View $splitline = sponsorView.findViewById(R.id.title_divider_top);
		// Worked case: with headerHidden false, a first list and showTopDivider true, the top
		// divider stays visible. With headerHidden true it is hidden for every group.
		if (this.headerHidden || wrappedRecommendItemModel.isFirstList() && !this.showTopDivider) {
			$splitline.setVisibility(View.GONE);
		} else {
			$splitline.setVisibility(View.VISIBLE);
		}
		final View $bottomSplitLine = sponsorView.findViewById(R.id.title_divider_bottom);

		final LinearLayout $titleContainer = (LinearLayout) sponsorView.findViewById(R.id.feature_sponsor_text_title_area);
		TextView titleTV = (TextView) sponsorView.findViewById(R.id.feature_sponsor_title_text);
		final ImageView titleImage = (ImageView) sponsorView.findViewById(R.id.feature_sponsor_title_image);

		TextView descTV = (TextView) sponsorView.findViewById(R.id.feature_sponsor_desc_text);

		String titleStr = wrappedRecommendItemModel.getTitle();
		String descStr = wrappedRecommendItemModel.getDesc();

		if (!TextUtils.isEmpty(titleStr)) {
			if (!sponsorFeature && wrappedRecommendItemModel.isHot()) {
				Drawable d = this.context.getResources().getDrawable(R.drawable.hot_icon);
				if (d != null) {
					// setCompoundDrawables draws with the drawable's own bounds, so the bounds
					// must be set here first, or the icon would not show.
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					titleTV.setCompoundDrawablePadding(this.context.getResources().getDimensionPixelSize(R.dimen.feature_comment_icon_padding));
					titleTV.setCompoundDrawables(null, null, d, null);
				}
			}
			titleTV.setText(titleStr);
			if (!sponsorFeature && descTV != null) {
				if (!TextUtils.isEmpty(descStr)) {
					descTV.setText(descStr);
				} else {
					descTV.setVisibility(View.GONE);
				}
			}

			FeatureProLayout layout = FeatureProLayout.fromRecommendItem(wrappedRecommendItemModel.getModel());


			// On a sponsor header, a title layout whose layoutFlag is 2 hides the bottom divider;
			// any other case keeps it.
			if (sponsorFeature && layout != null && layout.layoutFlag == 2) {
				$bottomSplitLine.setVisibility(View.GONE);
			} else {
				$bottomSplitLine.setVisibility(View.VISIBLE);
			}

		} else {
			// With no title text the text area is hidden, but a title image can still load below.
			$titleContainer.setVisibility(View.GONE);
		}

		String titleImgUrl = wrappedRecommendItemModel.getTitle_bg();
		if (!TextUtils.isEmpty(titleImgUrl)) {
			final LinearLayout $textTitleArea = $titleContainer;
			final View $splitLineBottom = $bottomSplitLine;

			// The displayer is swapped for one that, on a usable bitmap, hides the text title and
			// bottom divider and then shows the image. display is overridden without calling
			// super, so no fade animation runs.
			DisplayImageOptions imageOptions = ImageOptionsFactory.createDefaultOptionsBuilder()
					.resetViewBeforeLoading(false).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.displayer(new FadeInBitmapDisplayer(300, true, false, false) {
						@Override
						public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
							// Null or recycled bitmaps leave the header unchanged, so the text
							// title stays in view.
							if (bitmap != null && !bitmap.isRecycled()) {
								if (null != $textTitleArea) {
									$textTitleArea.setVisibility(View.GONE);
								}
								if (null != $splitLineBottom) {
									$splitLineBottom.setVisibility(View.GONE);
								}
								imageAware.setImageBitmap(bitmap);
								imageAware.getWrappedView().setVisibility(View.VISIBLE);
								if ($title != null) {
									$title.postInvalidate();
								}
							}
						}

					}).build();

			ImageLoaderHelper.loadImage(titleImgUrl, titleImage, imageOptions, this.context);
		}

		// Colours are applied after the content so that night or day mode styles whatever the
		// steps above left visible.
		if (PersonalizeSettings.isNightMode(this.context)) {
			int textColor = this.context.getResources().getColor(R.color.list_title_unread_night_color);
			titleTV.setTextColor(textColor);
			$title.setBackgroundResource(R.color.transparent);

			$splitline.setBackgroundResource(R.color.divider_color_night);
			$bottomSplitLine.setBackgroundResource(R.color.divider_color_night);
			if (descTV != null) {
				descTV.setTextColor(this.context.getResources().getColor(R.color.list_title_unread_night_color));
			}
		} else {
			int textColor = this.context.getResources().getColor(R.color.feature_sponsor_title_text_color);
			titleTV.setTextColor(textColor);
			$title.setBackgroundResource(R.color.feature_sponsor_title_text_bg);

			$splitline.setBackgroundResource(R.color.divider_color);
			$bottomSplitLine.setBackgroundResource(R.color.divider_color);

			if (descTV != null) {
				descTV.setTextColor(this.context.getResources().getColor(R.color.feature_sponsor_desc_text_color));
			}
		}
		// Runs after the colours on purpose: for revision headers it overrides earlier choices.
		// The top divider becomes a shadow drawable with its own height and is hidden for the
		// first list, the bottom divider is always hidden, the description is hidden, and the
		// title gets its own margins and size.
		if (this.featureType == FeatureType.isRevisionFeature) {
			// The cast assumes the title container sits in a parent whose layout params are
			// MarginLayoutParams.
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) $titleContainer.getLayoutParams();
			marginLayoutParams.topMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.feature_header_title_margin);
			marginLayoutParams.bottomMargin = 0;
			// 顶部的分割线
			if (wrappedRecommendItemModel.isFirstList()) {//第一组
				$splitline.setVisibility(View.GONE);
			}
			$bottomSplitLine.setVisibility(View.GONE);

			$splitline.getLayoutParams().height = this.context.getResources().getDimensionPixelOffset(R.dimen.feature_header_shadow_height);
			$splitline.setBackgroundResource(R.drawable.feature_space_shadow);

			// 仅修订版展示，标题左对齐
			if (titleTV.getLayoutParams() instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) titleTV.getLayoutParams()).gravity = Gravity.LEFT;
			}
			if (descTV != null) {
				descTV.setVisibility(View.GONE); // 修订版不显示
			}
			// The size is given in raw pixels because getDimensionPixelSize has already converted
			// the dimension; passing it as sp would scale it twice.
			titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimensionPixelSize(R.dimen.feature_group_title_size));
		}
		// convertView is the same object as sponsorView, so this returns the configured header.
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		switch (this.featureType) {
			case isNewFeature:
			case isSponsorFeature:
			case isChangeFeature:
			case isRevisionFeature:
			case isDailyFeature:
				return this.headerHidden ? 0L : this.getModel2(position).getWrappedRecommendItemModel().getHeaderId();
			default:
				return 0L;
		}
	}

	public void setSkinUtil(SkinUtil skinUtil) {
		this.skinUtil = skinUtil;
		// Notifying makes visible rows rebind, so rows that use the skin, such as old-feature
		// rows, pick up the new one.
		super.notifyDataSetChanged();
	}

	List<RecommendCallback> getVideoViews() {
		return videoViews;
	}

	/**
	 * Afterwards the adapter holds no context, models or votes: getCount is 0, addVote does
	 * nothing, and any open comment menu is released.
	 */
	public void release() {
		if (this.models != null) {
			this.models.clear();
			this.models = null;
		}
		if (this.videoViews != null) {
			this.videoViews.clear();
			this.videoViews = null;
		}

		this.inflater = null;
		this.skinUtil = null;
		this.context = null;
		if (this.votes != null) {
			this.votes.clear();
			this.votes = null;
		}

		if (this.commentPopup != null) {
			this.commentPopup.release();
			this.commentPopup = null;
		}
	}

	void setCommentListener(OnItemClickCommentDetailListener commentListener) {
		this.commentListener = commentListener;
	}

	void setShowTopDivider(boolean showTopDivider) {
		this.showTopDivider = showTopDivider;
	}

	/**
	 * Returns the index of the first row that is marked first and has the given header id. When
	 * there is no match, or no models, it also returns 0, which looks the same as a match at
	 * position 0.
	 */
	public int findFirstPosition(int headerId) {
		if (models == null || models.isEmpty()) return 0;
		for (int i = 0; i < models.size(); i++) {
			FeatureProModel proModel = models.get(i);
			WrappedRecommendItemModel wrappedItemModel = proModel.getWrappedRecommendItemModel();
			if (headerId == wrappedItemModel.getHeaderId() && wrappedItemModel.isFirst()) return i;
		}
		return 0;
	}

	/**
	 * The context is cast to Activity, so the adapter must be built with an Activity context
	 * before this menu can open.
	 */
	private void showCommentPopup(ArticleWriterProModel proModel, int position, boolean isFromMenu) {
		if (commentPopup != null) {
			commentPopup.release();
		}
		commentPopup = new CommentMoreMenuController((Activity) context, commentListener, proModel, position).setFromMenu(isFromMenu);
		commentPopup.show();
	}

	/**
	 * Handles taps inside a comment row, choosing the action by the tapped view's id. The model is
	 * read again by the saved position at click time, so if rows change after binding, the
	 * position may point to a different model.
	 */
	final class CommentClickListener implements View.OnClickListener {
		private final int position;

		CommentClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			FeatureProModel model = getModel2(position);
			if (model == null) return;

			ArticleWriterProModel proModel = model.getCommentProModel();
			if (commentListener == null || proModel == null) return;

			int id = v.getId();
			switch (id) {
				case R.id.footer_itemv:
					// The load-next event is skipped while the footer already shows loading, so
					// repeated taps do not ask for the same page twice.
					if (!proModel.isShowFooterLoading()) {
						commentListener.onClickLoadNextEvent(proModel, position);
					}
					break;
				case R.id.share_comment:
					AnalyticsManager.getInstance().trackEvent(v.getContext(), "CommentShare", "CommentShare");
					commentListener.shareCommentDetailEvent(proModel, position);
					break;
				case R.id.comment_more:
					AnalyticsManager.getInstance().trackEvent(v.getContext(), "CommentViewAllClick", "CommentViewAllClick");
					// The nested reply is cleared before opening the detail, so the detail starts
					// from the top comment rather than a reply picked by an earlier floor tap.
					proModel.setArticleWriterProModel(null);
					commentListener.enterCommentDetailEvent(proModel, null);
					break;
				case R.id.feature_comment_item_view:
				case R.id.floor_main:
					proModel.setClickSecondComment(false);
					String floorName = context.getString(R.string.comment_click_content);
					AnalyticsManager.getInstance().trackEvent(v.getContext(), "CommentClick", floorName);
					commentListener.onClickReplyCommentEvent(proModel, position);
					break;
				case R.id.floor_one:
				case R.id.floor_two:
				case R.id.floor_thr:
				case R.id.comment_content_tv:
					// Floor views carry their reply model in the view tag; with no such tag the
					// tap does nothing.
					if (v.getTag() instanceof ArticleWriterProModel) {
						ArticleWriterProModel articleReplyProModel = (ArticleWriterProModel) v.getTag();
						proModel.setClickSecondComment(true);
						proModel.setArticleWriterProModel(articleReplyProModel);
						String floorTwoName = context.getString(R.string.reply_click_content);
						AnalyticsManager.getInstance().trackEvent(v.getContext(), "ReplyClick", floorTwoName);
						commentListener.enterCommentDetailEvent(proModel, null);
					}
					break;
				case R.id.comment_menu_tv:
					// A tagged reply is passed with its own author and content; otherwise the
					// top-level comment is used and marked as not a second-level comment.
					if (v.getTag() instanceof ArticleWriterProModel) {
						ArticleWriterProModel articleReplyProModel = (ArticleWriterProModel) v.getTag();
						articleReplyProModel.setClickSecondComment(true);
						commentListener.onLongClickItemEvent(articleReplyProModel, position, articleReplyProModel.getAutherPk(), articleReplyProModel.getAutherName(), articleReplyProModel.getContent());
					} else {
						proModel.setClickSecondComment(false);
						commentListener.onLongClickItemEvent(proModel, position, proModel.getAutherPk(), proModel.getAutherName(), proModel.getContent());
					}
					break;
				case R.id.comment_delete_tv:
					AnalyticsManager.getInstance().trackEvent(v.getContext(), "CommentDelete", "CommentDelete");
					commentListener.onShowDeleteCommentEvent(proModel, position);
					break;
				case R.id.comment_likenum_tv:
					// The like guide is anchored on the parent view. A reply tag then swaps
					// proModel so the like goes to that reply, and objected comments also raise
					// the object event.
					ViewParent parent = v.getParent();
					if ((parent instanceof ViewGroup) && ShareCommentGuideUtil.hasFirstLikeComment(context)) {
						commentListener.shareCommentGuidePopupEvent((ViewGroup) parent);
					}
					if (v.getTag() instanceof ArticleWriterProModel) {
						proModel = (ArticleWriterProModel) v.getTag();
					}
					commentListener.onClickLikeCommentEvent(proModel, position);
					if (proModel.isObjected()) {
						commentListener.onClickObjectCommentEvent(proModel, position);
					}
					break;
				default:
					break;
			}

		}

	}

	/**
	 * Opens the comment menu on long press. It returns true (consumed) when no listener is set,
	 * and false for a missing or deleted comment so the default long-click handling goes on.
	 */
	final class CommentLongClickListener implements View.OnLongClickListener {
		private final int position;

		CommentLongClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			if (commentListener == null) return true;
			FeatureProModel model = getModel2(position);
			ArticleWriterProModel commentModel = model != null ? model.getCommentProModel() : null;
			if (commentModel == null || commentModel.isDeleteStat()) return false;
			ViewParent viewParent = null;
			ArticleWriterProModel proModel = null;
			v.findViewById(R.id.comment_content_tv);
			int id = v.getId();
			switch (id) {
				case R.id.comment_content_tv:
				case R.id.floor_one:
				case R.id.floor_two:
				case R.id.floor_thr:
					if (v.getTag() instanceof ArticleWriterProModel) {
						proModel = (ArticleWriterProModel) v.getTag();
						showCommentPopup(proModel, position, true);
						viewParent = v.getParent();
						// Stops the parent from taking over the touch stream while the menu opens
						// from this long press.
						viewParent.requestDisallowInterceptTouchEvent(true);
						return true;
					}
					break;
				case R.id.feature_comment_item_view:
				case R.id.floor_main:
					// A long press on the main comment area opens the menu for the top-level
					// comment. A floor without a reply tag falls through to the final return true,
					// which consumes the press and opens no menu.
					showCommentPopup(commentModel, position, true);
					viewParent = v.getParent();
					viewParent.requestDisallowInterceptTouchEvent(true);
					return true;
				default:
					break;
			}
			return true;
		}

	}


}
