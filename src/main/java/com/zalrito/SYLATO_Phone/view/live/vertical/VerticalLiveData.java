/*
 * Holds the state of one vertical live article and turns server data into what the screen shows.
 * setArticle must come first, since most getters start from the article, and the live status flag
 * it reads decides which video URL getVideoSource uses. parseData takes a Bundle of fetched
 * results, keeps the current goods and comment URL, and pushes changes to the LiveUiCallback.
 * updateLiveDetail replaces the status only when it changes. The static helpers run the shop-list
 * request on a worker thread and convert comment results into colored bullet messages.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import com.google.android.exoplayer2.source.MediaSource;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleLiveModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveDetailInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopApiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopsResult;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveSubscribeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveSubscribeToolbarModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLiveCommentResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.video.PlayerFactory;
import com.zalrito.SYLATO_Phone.video.VideoTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 垂直直播数据处理
 */
final class VerticalLiveData {

	/**
	 * Called from parseData on whatever thread runs it; onShopUpdated fires only for a changed
	 * shop and onBulletsLoaded only for a non-empty list.
	 */
	interface LiveUiCallback {
		void onShopUpdated(@Nullable LiveShopModel curGoods, int count);

		void onBulletsLoaded(@NonNull ArrayList<BulletViewHolder.BulletMessage> bullets);
	}

	/**
	 * May be null; parseData then still updates its own state but notifies no one.
	 */
	private @Nullable LiveUiCallback listener;

	/**
	 * Set by setArticle; getDetailInfo expects it to be set before it is called.
	 */
	private ArticleLiveModel article;

	private int pageSize = 10;
	/**
	 * Item count from the last shop result that parseData accepted; stays 0 until then.
	 */
	private int goodsCount = 0;
	private @Nullable LiveShopModel curGoods;

	/**
	 * 直播状态
	 */
	String liveStatusFlag = "2";

	/**
	 * Seeded from the first comment URL info parseData receives, and otherwise set only by
	 * setCommentUrl and clearCommentUrl.
	 */
	private @Nullable String commentUrl;
	private @Nullable ChannelUrlModel commentUrlInfo;

	/**
	 * Last accepted shop result; isShopChanged compares each new result against its current goods.
	 */
	private LiveShopsResult shopsResult;
	/**
	 * Stored only by updateLiveDetail when the status changes; until then the getters fall back to
	 * the article's own detail info.
	 */
	private LiveDetailInfoModel detailInfo;

	void setArticle(@NonNull ArticleLiveModel article) {
		this.article = article;
		// A null status, from an article without detail info, keeps the current flag, initially
		// "2".
		String status = readLiveStatus(article);
		if (status != null) {
			liveStatusFlag = status;
		}
	}

	boolean updateLiveDetail(@NonNull LiveDetailInfoModel liveDetailInfo) {
		String updateStatusFlag = liveDetailInfo.getLiveStat();
		boolean isUpdated = false;
		// Example: with flag "2", a detail reporting "3" returns true and both are stored. A
		// detail reporting "2" again, or no status, returns false and the stored detail is not
		// replaced.
		if (updateStatusFlag != null && !updateStatusFlag.equals(liveStatusFlag)) {
			isUpdated = true;
		}
		VerticalLivePresenter.log("updateLiveData updateStatusFlag: " + updateStatusFlag + " mLiveStatusFlag: " + liveStatusFlag);
		if (isUpdated) {
			liveStatusFlag = updateStatusFlag;
			this.detailInfo = liveDetailInfo;
		}
		return isUpdated;
	}

	private @Nullable String readLiveStatus(@NonNull ArticleLiveModel article) {
		LiveDetailInfoModel liveDetailInfo = article.getDetailInfo();
		if (liveDetailInfo == null) {
			return null;
		}
		String liveStatus = liveDetailInfo.getLiveStat();
		VerticalLivePresenter.log("initLiveUIByData liveStatusFlag: " + liveStatus);
		return liveStatus;
	}

	/**
	 * Synchronized, so concurrent calls on one instance run one at a time; no other method here
	 * takes the same lock.
	 */
	synchronized void parseData(@NonNull Bundle bundle) {
		VerticalLivePresenter.log("parseData taskId: " + bundle.getString("s_task_id_key"));
		LiveShopsResult shopsResult = bundle.getParcelable("p_cur_shop_result_key");
		// The shop part runs only for a normal result whose current goods differ. The listener
		// hears the new goods before the fields are replaced.
		if (AppBasicProResult.isNormal(shopsResult) && isShopChanged(shopsResult)) {
			goodsCount = shopsResult.getCount();
			LiveShopModel shopModel = shopsResult.getCurGoods();
			if (listener != null) {
				listener.onShopUpdated(shopModel, goodsCount);
			}
			this.shopsResult = shopsResult;
			this.curGoods = shopModel;
		}

		ArrayList<BulletViewHolder.BulletMessage> newBullets = convertBullets((AppLiveCommentResult) bundle.getParcelable("p_bullet_list_result_key"));
		// Null means the comment result was not normal, and then the comment URL info is left as
		// it was; an empty list still updates it.
		if (newBullets == null) {
			VerticalLivePresenter.log("may be api get bullet is fail");
		} else {
			if (!newBullets.isEmpty() && listener != null) {
				listener.onBulletsLoaded(newBullets);
			}

			ChannelUrlModel newUrlInfo = bundle.getParcelable("p_comment_url_info_obj_key");
			// commentUrl is seeded only when no info was held before. After that the info object
			// is replaced, even by null, without touching commentUrl, so a null bundle entry lets
			// the next non-null one seed again.
			if (commentUrlInfo == null && newUrlInfo != null) {
				commentUrl = newUrlInfo.getPre_url();
			}
			this.commentUrlInfo = newUrlInfo;
		}
	}

	/**
	 * Cases: holding no result, or a held result without current goods, counts as changed. A new
	 * result without current goods does not. Otherwise the goods ids are compared.
	 */
	private boolean isShopChanged(@NonNull LiveShopsResult shopsResult) {
		if (this.shopsResult == null) {
			return true;
		}
		LiveShopModel curShop = this.shopsResult.getCurGoods();
		if (curShop == null) {
			return true;
		}
		LiveShopModel newCurShop = shopsResult.getCurGoods();
		if (newCurShop == null) {
			return false;
		}
		return !curShop.getId().equals(newCurShop.getId());
	}

	void setListener(@Nullable LiveUiCallback listener) {
		this.listener = listener;
	}

	ArticleLiveModel getArticle() {
		return article;
	}

	@Nullable LiveDetailInfoModel getDetailInfo() {
		// Prefers the detail stored by updateLiveDetail over the one the article arrived with.
		return detailInfo == null ? article.getDetailInfo() : detailInfo;
	}

	@Nullable MediaSource getVideoSource() {
		if (article == null) {
			return null;
		}

		Uri videoUri;
		int videoType1;
		try {
			VideoModel videoModel = article.getVideo();
			String videoUrl;
			String videoType;
			// Status "4" plays the video's announce URL, and "3" plays the replay URL from the
			// stored detail. Every other status, or "3" with no stored detail, plays the main URL.
			if ("4".equals(liveStatusFlag)) {
				videoUrl = videoModel.getAnnounceUrl();
				videoType = videoModel.getAnnounceType();
			} else if ("3".equals(liveStatusFlag)
					&& detailInfo != null) {
				videoUrl = detailInfo.getReplayUrl();
				videoType = detailInfo.getReplayType();
				// A replay without a valid URL or without a type falls back to the main URL and
				// type.
				if (!URLUtil.isValidUrl(videoUrl) || videoType == null) {
					videoUrl = videoModel.getUrl();
					videoType = videoModel.getType();
				}
			} else {
				videoUrl = videoModel.getUrl();
				videoType = videoModel.getType();
			}
			videoUri = Uri.parse(videoUrl);
			videoType1 = VideoTypeUtils.parseType(videoType);
		} catch (Exception e) {
			VerticalLivePresenter.log("initLiveUIByData videoUrl is error ?: " + e.getMessage());
			return null;
		}

		SYLATOApplication context = SYLATOApplication.getInstance();

		return PlayerFactory.createMediaSource(context, videoType1, videoUri, null);
	}

	/**
	 * The order is get, set, cancel, type, and callers read the entries by position. Returns null
	 * when the article, its detail or its subscribe info is missing.
	 */
	@Size(4)
	@Nullable String[] getSubscribeParams() {
		if (article == null) {
			return null;
		}
		LiveDetailInfoModel liveDetailInfo = detailInfo != null ?
				detailInfo : article.getDetailInfo();
		if (liveDetailInfo == null) {
			return null;
		}
		LiveSubscribeInfoModel subscribeInfo = liveDetailInfo.getSubscribeInfo();
		if (subscribeInfo == null) {
			return null;
		}
		return new String[]{
				subscribeInfo.getSubscribeGet(),
				subscribeInfo.getSubscribeSet(),
				subscribeInfo.getSubscribeCancel(),
				subscribeInfo.getSubscribeType()
		};
	}

	/**
	 * The order is button text, cancel button text, text. Returns null if any level from the
	 * article down to the toolbar info is missing.
	 */
	@Size(3)
	@Nullable String[] getToolbarTexts() {
		if (article == null) {
			return null;
		}
		LiveDetailInfoModel liveDetailInfo = detailInfo != null ?
				detailInfo : article.getDetailInfo();
		if (liveDetailInfo == null) {
			return null;
		}
		LiveSubscribeInfoModel subscribeInfo = liveDetailInfo.getSubscribeInfo();
		if (subscribeInfo == null) {
			return null;
		}
		LiveSubscribeToolbarModel toolbarInfo = subscribeInfo.getSubscribeToolbar();
		if (toolbarInfo == null) {
			return null;
		}
		return new String[]{
				toolbarInfo.getBtnText(),
				toolbarInfo.getCancelBtnTxt(),
				toolbarInfo.getText()
		};
	}

	/**
	 * Both shop API getters return null when no article or no shop API info is set.
	 */
	@Nullable String getShopApiUrl() {
		if (article == null) {
			return null;
		}
		LiveShopApiInfoModel shopApiInfo = article.getShopApiInfo();
		if (shopApiInfo == null) {
			return null;
		}
		return shopApiInfo.getApiUrl();
	}

	@Nullable String getShopStatClickUrl() {
		if (article == null) {
			return null;
		}
		LiveShopApiInfoModel shopApiInfo = article.getShopApiInfo();
		if (shopApiInfo == null) {
			return null;
		}
		return shopApiInfo.getStatClickUrl();
	}

	/**
	 * curGoods comes from the last shop result parseData accepted, so these return null before any
	 * was accepted.
	 */
	@Nullable String getCurGoodsDetailUrl() {
		if (curGoods == null) {
			return null;
		}
		return curGoods.getDetailUrl();
	}

	@Nullable String getCurGoodsStatClickUrl() {
		if (curGoods == null) {
			return null;
		}
		return curGoods.getStatClickUrl();
	}

	int getPageSize() {
		return pageSize;
	}

	void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	int getGoodsCount() {
		return goodsCount;
	}

	@Nullable String getCommentConfigUrl() {
		if (article == null) {
			return null;
		}
		LiveTabInfoModel commentTabInfo = article.getCommentConfig();
		if (commentTabInfo == null) {
			return null;
		}
		return commentTabInfo.getCommentUrl();
	}

	/**
	 * Null only until a URL is seeded or set; after clearCommentUrl it returns an empty string.
	 */
	@Nullable String getCachedCommentUrl() {
		if (commentUrl != null) {
			return commentUrl;
		}
		return null;
	}

	/**
	 * Stores an empty string rather than null, so getCachedCommentUrl stops returning null.
	 * parseData does not reseed it while comment URL info is held.
	 */
	void clearCommentUrl() {
		commentUrl = "";
	}

	void setCommentUrl(@Nullable String commentUrl) {
		this.commentUrl = commentUrl;
	}

	/**
	 * Returns null when offline, when the URL is invalid, or when the request does not succeed;
	 * the worker-thread annotation marks the blocking network call.
	 */
	@WorkerThread
	static @Nullable
	LiveShopsResult fetchShopsResult(@NonNull String url) {
		SYLATOApplication app = SYLATOApplication.getInstance();

		if (!NetworkUtils.isNetworkConnected(app) || !URLUtil.isValidUrl(url)) {
			return null;
		}

		ApiClient apiClient = ApiClient.getInstance();
		HashMap<String, String> params = new HashMap<>();
		// Device parameters are added only when the URL does not already carry _appid, so a URL
		// that has them is sent as it is.
		if (!url.contains("_appid")) {
			params.put("_appid", DeviceParams.getInstance().platform);
			params.put("_v", DeviceParams.getInstance().appVersion);
			params.put("_version", DeviceParams.getInstance().versionFloat);
		}
		ApiResult result = apiClient.fetchWithParams(url, params);

		if (result != null && result.isSuccess()) {
			return LiveShopsResult.convertFromWebResult(new LiveShopsResult(), result);
		}

		return null;
	}

	/**
	 * Example: author "user", comment "hi" and type 3 give "  user: hi". The host color covers
	 * positions 0 to 8 (the lead spaces and the author) and 8 to 10 (the comment).
	 */
	static SpannableStringBuilder buildAuthorSpan(@NonNull String author, @NonNull String comment,
	                                              int bulletType) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (bulletType == 3) {
			builder.append("  ");
		}
		builder.append(author).append(": ");
		int end1 = builder.length();

		Resources res = SYLATOApplication.getInstance().getResources();
		int normalColor = res.getColor(R.color.v_live_normal_author_color);
		int selfColor = res.getColor(R.color.v_live_self_author_color);
		int hostColor = res.getColor(R.color.v_live_host_author_color);
		int colorAuthor;
		int colorComment;
		// Own bullets use the self color throughout and type 3 uses the host color throughout. Any
		// other type gets the normal author color with a white comment.
		if (bulletType == 1) {
			colorAuthor = selfColor;
			colorComment = selfColor;
		} else if (bulletType == 3) {
			colorAuthor = hostColor;
			colorComment = hostColor;
		} else {
			colorAuthor = normalColor;
			colorComment = Color.WHITE;
		}

		builder.setSpan(new ForegroundColorSpan(colorAuthor), 0, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		int start2 = builder.length();
		builder.append(comment);
		int end2 = builder.length();
		builder.setSpan(new ForegroundColorSpan(colorComment), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return builder;
	}

	/**
	 * Returns null for a result that is not normal, and an empty list for a normal one without
	 * comments; parseData relies on this difference.
	 */
	static @Nullable
	ArrayList<BulletViewHolder.BulletMessage> convertBullets(AppLiveCommentResult commentResult) {
		if (!AppBasicProResult.isNormal(commentResult)) {
			return null;
		}

		ArrayList<BulletViewHolder.BulletMessage> bullets = new ArrayList<>();
		ArrayList<LiveCommentModel> newComments = commentResult.getComments();
		if (newComments == null || newComments.isEmpty()) {
			return bullets;
		}

		// Comments without an author, text or id are skipped, so the list can be shorter than the
		// input.
		for (LiveCommentModel comment : newComments) {
			if (comment == null) {
				continue;
			}

			SnsUserModel snsUserModel = comment.getAuthor();
			if (snsUserModel == null) {
				continue;
			}

			String commentContent = comment.getComment();
			String commentId = comment.getCommentId();
			if (commentContent == null || commentId == null) {
				continue;
			}

			String avatar = snsUserModel.getIcon();

			// 1: own comment, 3: host or system comment, 0: other users
			int commentType;
			// The host and system flags are checked before the self check, so a host's own comment
			// is type 3.
			if (comment.isHostComment() || comment.isSystemInfo()) {
				commentType = 3;
			} else {
				commentType = isSelfComment(snsUserModel) ? 1 : 0;
			}
			SpannableStringBuilder content = buildAuthorSpan(snsUserModel.getName(), commentContent, commentType);
			VerticalLivePresenter.log("convertBulletData comment: " + commentContent + " commentTye: " + commentType);
			bullets.add(new BulletViewHolder.BulletMessage(commentType, content, commentId, avatar));
		}
		return bullets;
	}

	private static boolean isSelfComment(@NonNull SnsUserModel snsUserModel) {
		String curUid = AppSettings.getInstance(SYLATOApplication.getInstance()).getUid();
		VerticalLivePresenter.log("convertBulletData isSelf cur uid: " + curUid + " comment uid: " + snsUserModel.getUid());
		// A null or empty current uid never matches, so with no uid stored every comment that is
		// not from a host or the system is type 0.
		return curUid != null && !TextUtils.isEmpty(curUid) && curUid.equals(snsUserModel.getUid());
	}

}
