/*
 * Shows an article's carousel items as a stack of cards in a RecyclerView laid out by
 * StackLayoutManager, paints a tag image over the stack and steers playback of embedded videos.
 * bindArticle builds the manager and adapter, and the manager then calls back through onScrolled
 * and onItemShown. The view is registered on EventBus only while attached, and the StackItemState,
 * PageIndex, ScrollOffset and StackMarker events act on the holder of the current stack position.
 * The tag bitmap is decoded on a pool thread, and onDraw paints it inside bounds that are
 * recomputed on each measure and bind.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LoginEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CarouselConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CarouselModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendCallback;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendCardView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;

public class StackLayoutItemView extends ConstraintLayout implements StackLayoutManager.OnStackScrollListener, RecommendCallback{

	private RecyclerView recyclerView;
	private ArticleModel article;
	private ArrayList<RecommendItemModel> itemModels;
	private StackLayoutManager layoutManager;
	private Drawable tagDrawable;
	private Rect tagBounds;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Position of the bound article in the outer list; it stays NO_POSITION until the first bind,
	 * and a later bind with the same value is skipped.
	 */
	private int position = RecyclerView.NO_POSITION;
	private View divider;
	/**
	 * Compared with the TagPosition labels in computeTagRect; a value that matches none of them
	 * gives the bottom-right corner.
	 */
	private String tagPosition = "2";

	/**
	 * Set by bindArticle and compared with the index carried by StackItemState, PageIndex and
	 * ScrollOffset events, so only matching events act on this view; the value 1 also hides the
	 * divider.
	 */
	private int mode = 0;
	/**
	 * True only after a play-now request, and it blocks repeated play-now requests until
	 * onItemShown clears it.
	 */
	private boolean videoPlaying;

	/**
	 * Stack position whose read was last reported; -1 means none, so the next StackMarker event
	 * reports again.
	 */
	private int lastChildPosition = -1;

	public StackLayoutItemView(Context context) {
		super(context);
		init(context);
	}

	public StackLayoutItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StackLayoutItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(@NonNull Context context) {
		// A ViewGroup skips onDraw by default, and the tag is painted in onDraw.
		setWillNotDraw(false);
		inflate(context, R.layout.stack_view_item_layout, this);
		recyclerView = findViewById(R.id.stack_recyclerV);
		divider = findViewById(R.id.stack_divider);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height becomes a 16:9 area plus the top and bottom margins; for example, a width of
		// 1080 with a margin of 40 gives 1040, and 1040 / (16/9) = 585 before the margins are
		// added.
		int screenWidth = SystemUtils2.getScreenInfo(getContext())[0] - getResources().getDimensionPixelOffset(R.dimen.stack_layout_margin);
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		layoutParams.height = (int) (screenWidth/(16f/9))
				+ getResources().getDimensionPixelOffset(R.dimen.stack_layout_top_margin)
				+ getResources().getDimensionPixelOffset(R.dimen.stack_layout_bottom_margin);

		this.viewWidth = screenWidth;
		this.viewHeight = layoutParams.height;
		updateTagBounds();
	}

	public void bindArticle(ArticleModel article, int position, int mode) {
		if (recyclerView == null || article == null) {
			return;
		}
		// The bind is skipped for an equal article, the same outer position or the same pk.
		// Article, position and mode are stored before the special-info checks, so an article
		// missing carousel data still blocks rebinding.
		if (article.equals(this.article)) {
			return;
		}
		if (position == this.position) {
			return;
		}
		if (this.article != null && TextUtils.equals(article.getPk(), this.article.getPk())) {
			return;
		}
		this.mode = mode;
		this.article = article;
		this.position = position;
		SpecialInfoModel specialInfo = article.getSpecial_info();
		if (specialInfo == null) {
			return;
		}
		tagPosition = specialInfo.getTag_position();
		CarouselModel carouselModel = specialInfo.getCarouselModel();
		if (carouselModel == null) {
			return;
		}
		updateDividerColor();
		if (mode == 1 && this.divider != null) {
			this.divider.setVisibility(View.GONE);
		}

		String maskColor = "";
		CarouselConfigModel configModel = carouselModel.getConfigModel();
		if (configModel != null) {
			maskColor = configModel.getMaskColor();
		}
		this.itemModels = carouselModel.getItemModels();
		if (itemModels == null || itemModels.isEmpty()) {
			return;
		}
		String tagImageUrl = specialInfo.getIcon_url();
		if (!TextUtils.isEmpty(tagImageUrl)) {
			// The bounds are recomputed now that the article's icon size is known.
			updateTagBounds();
			setSpecialIconUrl(tagImageUrl);
		}

		layoutManager = new StackLayoutManager();
		layoutManager.setListener(this);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);
		// Reverses the carousel's own list in place, so [A, B, C] becomes adapter positions 0=C,
		// 1=B, 2=A. The adapter shares this list, so index i in the loops below equals the adapter
		// position.
		Collections.reverse(itemModels);
		StackAdapter stackAdapter = new StackAdapter(itemModels, maskColor);
		recyclerView.setAdapter(stackAdapter);
		recyclerView.addOnScrollListener(scrollListener);
	}

	public void setSpecialIconUrl(final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Runs on a pool thread: it tries the local picture path first and then getPicPath_OL, and
		// a decoded bitmap goes to setTagDrawable.
		ThreadPoolManager.getInstance().postTask(new Runnable() {
			@Override
			public void run() {
				String tagPicPath = AppService.getInstance().getPicPath(url);
				if (tagPicPath != null) {
					setTagDrawable(BitmapFactory.decodeFile(tagPicPath));
				} else {
					String apathurl = AppService.getInstance().getPicPath_OL(url, true);
					if (apathurl != null) {
						setTagDrawable(BitmapFactory.decodeFile(apathurl));
					}
				}
			}
		});
	}

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// With no manager the position is -1 and nothing happens; otherwise every attached
			// child holder learns the current stack position and the new scroll state.
			int position = layoutManager != null ? layoutManager.getCurrentPosition() : -1;
			if (position == -1) {
				return;
			}
			for (int i = 0; i < recyclerView.getChildCount(); i++) {
				View childAt = recyclerView.getChildAt(i);
				if (childAt == null) {
					return;
				}
				StackViewHolder stackViewHolder = (StackViewHolder) recyclerView.getChildViewHolder(childAt);
				if (stackViewHolder != null) {
					stackViewHolder.onPageStateChanged(position, newState);
				}
			}
		}
	};

	/**
	 * A login event repaints the divider with the current day or night color.
	 */
	public void onEventMainThread(LoginEvent loginEvent) {
		updateDividerColor();
	}

	private void updateDividerColor() {
		if (divider == null) {
			return;
		}
		if (PersonalizeSettings.isNightMode(getContext())) {
			divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_color_night));
		} else {
			divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_color));
		}
	}

	private void setTagDrawable(Bitmap drawable) {
		this.tagDrawable = new BitmapDrawable(getResources(), drawable);
		// postInvalidate is used because this is called from the pool thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTag(canvas);
	}

	private void drawTag(Canvas canvas){
		if (tagDrawable != null && tagBounds != null) {
			tagDrawable.setBounds(tagBounds);
			// The tag is drawn at half opacity (127 of 255).
			tagDrawable.setAlpha(127);
			tagDrawable.draw(canvas);
		}
	}

	private void updateTagBounds(){
		// Until the view has been measured there are no bounds, and drawTag draws nothing.
		if (this.viewWidth <= 0 || this.viewHeight <= 0) {
			this.tagBounds = null;
			return;
		}
		int tagWidth = 0;
		int tagHeight = 0;
		Pair<Integer, Integer> sizePair = null;
		if (article != null && article.getSpecial_info() != null) {
			SpecialInfoModel specialInfo = article.getSpecial_info();
			int iconWidth = specialInfo.getIconWidth();
			int iconHeight = specialInfo.getIconHeight();
			// The icon's declared width and height are scaled against SpecialBigImageHeight; the
			// fixed SpecialBigImage dimensions are the fallback when there is no special info.
			sizePair = RecommendCardView.computeScaledSize(getContext(), iconWidth, iconHeight, R.dimen.SpecialBigImageHeight);
		}
		if (sizePair != null) {
			tagWidth = sizePair.first;
			tagHeight = sizePair.second;
		} else {
			tagWidth = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
			tagHeight = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);

		}
		this.tagBounds = computeTagRect(this.viewWidth, this.viewHeight, tagWidth, tagHeight);
	}

	/**
	 * Right-side tags sit flush with viewWidth, left-side tags are offset by stack_layout_margin,
	 * and vertically each tag keeps tagMargin from the edge. For a 1040x645 view with a 200x60 tag
	 * and a margin of 20, the default is (840, 565, 1040, 625).
	 */
	private Rect computeTagRect(int viewWidth, int viewHeight, int tagWidth, int tagHeight){
		int tagMargin = getResources().getDimensionPixelSize(R.dimen.stack_layout_tag_margin);
		int itemMargin = getResources().getDimensionPixelSize(R.dimen.stack_layout_margin);

		// Defaults to the bottom right corner
		Rect tagRect = new Rect(viewWidth - tagWidth, viewHeight - tagHeight - tagMargin, viewWidth, viewHeight - tagMargin);
		 /*向指定方向停靠*/
		if (BoxPromoteItemView.TagPosition.RIGHT_TOP.label.equals(tagPosition)) { //右上
			tagRect = new Rect(viewWidth - tagWidth, tagMargin, viewWidth, tagHeight + tagMargin);
		} else if (BoxPromoteItemView.TagPosition.LEFT_BOTTOM.label.equals(tagPosition)) { //左下
			tagRect = new Rect(itemMargin, viewHeight - tagHeight - tagMargin, tagWidth + itemMargin, viewHeight - tagMargin);
		} else if (BoxPromoteItemView.TagPosition.LEFT_TOP.label.equals(tagPosition)) { //左上
			tagRect = new Rect(itemMargin, tagMargin, tagWidth + itemMargin, tagHeight + tagMargin);
		}
		return tagRect;
	}

	/**
	 * A no-op: clicks and removals are not handled here.
	 */
	@Override
	public void onItemClicked(int position, int limit, long clickTime, String url, boolean isDetail, boolean isCollect, boolean isThird) {

	}

	@Override
	public void onItemRemoved(int index, int state) {

	}

	@Override
	public void onScrolled(float progress, int position) {
		if (recyclerView == null) {
			return;
		}
		// Cards before the current one are fully covered, cards after it are clear, and the
		// current one fades with progress. With position 2 and progress 0.3, holders 0 and 1 get
		// 1, holder 2 gets 0.7 and holder 3 and later get 0. A null child or holder ends the loop
		// early.
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			View childAt = recyclerView.getChildAt(i);
			if (childAt == null) {
				return;
			}
			StackViewHolder stackViewHolder = (StackViewHolder) recyclerView.getChildViewHolder(childAt);
			if (stackViewHolder == null) {
				return;
			}
			int itemPosition = stackViewHolder.getAdapterPosition();
			if (itemPosition <= position - 1) {
				stackViewHolder.setOverlayAlpha(1);
			} else if (itemPosition > position) {
				stackViewHolder.setOverlayAlpha(0);
			} else {
				stackViewHolder.setOverlayAlpha(1 - progress);
			}
		}

	}

	@Override
	public void onItemShown(int visibleItemCount, int totalItemCount) {
		boolean startPlayVideo;
		// Uses the article's outer position: with position 4, 5 visible and 10 in total, 5 >= 5
		// and 5 <= 9, so playback starts. Otherwise the read marker and playing flag are reset and
		// playback is stopped.
		if (position+1 >= visibleItemCount && position+1 <=totalItemCount - 1) { //下一个
			startPlayVideo = true;
		} else {
			lastChildPosition = -1;
			videoPlaying =false;
			startPlayVideo = false;
		}
		updateVideoPlayback(startPlayVideo,true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The check avoids registering the same view twice when it is reattached.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Playback is stopped before the view leaves the window and stops receiving events.
		updateVideoPlayback(false,false);
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	private int getCurrentChildPosition() {
		return layoutManager == null ? -1 : layoutManager.getCurrentPosition();
	}

	/**
	 * 当前页播放状态改变
	 * @param stackItemState 事件
	 */
	public void onEventMainThread(StackItemState stackItemState) {
		if (stackItemState == null) {
			return;
		}
		// Index 5, or an index that differs from mode, sends every laid-out embedded video through
		// restartVideo. A matching index plays or stops by visibility, without the play-now path.
		if (stackItemState.getIndex() == 5 || mode != stackItemState.getIndex()) {
			releaseEmbedVideos();
		} else {
			updateVideoPlayback(stackItemState.isVisible(), false);
		}
	}

	/**
	 * 更新播放状态
	 * @param play 是否是可见状态
	 * @param playNow 是否立即播放
	 */
	private void updateVideoPlayback(boolean play, boolean playNow){
		// This acts only when the current stack item is an embedded video, and it ignores a
		// play-now request while one is already playing. The holder is told to play only if this
		// view is also shown on screen.
		if (!isCurrentVideoEmbed()) {
			return;
		}
		if (this.videoPlaying && playNow) {
			return;
		}
		this.videoPlaying = play && playNow;
		StackViewHolder viewHolder = getCurrentViewHolder();
		if (viewHolder == null) {
			return;
		}
		viewHolder.updateVideoPlayback(play && isShown(),true);
	}

	public void onEventMainThread(PageIndex pageIndex) {
		if (pageIndex == null) {
			return;
		}
		// Page 5 pauses embedded videos whatever the mode, a page equal to mode pauses them too,
		// and any other page is ignored.
		if (pageIndex.getPage() == 5) {
			pauseEmbedVideos();
			return;
		}
		if (mode != pageIndex.getPage()) {
			return;
		}

		pauseEmbedVideos();
	}

	/**
	 * Walks every model index but reaches only holders that are currently laid out, because
	 * findViewHolderForAdapterPosition gives null for the rest; each such embedded video gets
	 * releaseVideo.
	 */
	private void pauseEmbedVideos() {
		if (itemModels == null || itemModels.isEmpty() || recyclerView == null) {
			return;
		}
		for (int i = 0; i < itemModels.size(); i++) {
			RecommendItemModel itemModel = itemModels.get(i);
			if (itemModel != null && itemModel.isEmbedVideo()) {
				StackViewHolder viewHolder = (StackViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
				if (viewHolder != null) {
					viewHolder.releaseVideo();
				}
			}
		}
	}

	public void onEventMainThread(ScrollOffset offset) {
		// Only an offset equal to mode triggers the walk below, which calls stopVideo on each
		// laid-out embedded video.
		if (offset == null || mode != offset.getOffset()) {
			return;
		}
		resumeEmbedVideos();
	}

	private void resumeEmbedVideos() {
		if (itemModels == null || itemModels.isEmpty() || recyclerView == null) {
			return;
		}
		for (int i = 0; i < itemModels.size(); i++) {
			RecommendItemModel itemModel = itemModels.get(i);
			if (itemModel != null && itemModel.isEmbedVideo()) {
				StackViewHolder viewHolder = (StackViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
				if (viewHolder != null) {
					viewHolder.stopVideo();
				}
			}
		}
	}

	private void releaseEmbedVideos() {
		if (itemModels == null || itemModels.isEmpty() || recyclerView == null) {
			return;
		}
		for (int i = 0; i < itemModels.size(); i++) {
			RecommendItemModel itemModel = itemModels.get(i);
			if (itemModel != null && itemModel.isEmbedVideo()) {
				StackViewHolder viewHolder = (StackViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
				if (viewHolder != null) {
					// Same walk as pauseEmbedVideos, but it calls restartVideo.
					viewHolder.restartVideo();
				}
			}
		}
	}

	public void onEventMainThread(StackMarker stackMarker) {
		// A read is reported once per stack position, and lastChildPosition moves only when a
		// holder for that position is found.
		if (lastChildPosition == getCurrentChildPosition()) { // 同一个item就直接return
			return;
		}
		StackViewHolder viewHolder = getCurrentViewHolder();
		if (viewHolder == null) {
			return;
		}
		lastChildPosition = getCurrentChildPosition();
		viewHolder.reportStatRead();
	}

	/**
	 * 当前item是否是插播
	 */
	private boolean isCurrentVideoEmbed() {
		if (layoutManager == null || itemModels == null || itemModels.isEmpty()) {
			return false;
		}

		int currentChildPosition = getCurrentChildPosition();
		// The range check keeps -1 and positions beyond the list out of itemModels.get.
		if (currentChildPosition <= itemModels.size()-1 && currentChildPosition >= 0) {
			RecommendItemModel itemModel = itemModels.get(currentChildPosition);
			return itemModel != null && itemModel.isEmbedVideo();
		}
		return false;
	}

	/**
	 * Null when there is no manager, no current position, or the holder at that position is not
	 * laid out.
	 */
	@Nullable
	private StackViewHolder getCurrentViewHolder() {
		StackViewHolder viewHolder = null;
		if (recyclerView != null && getCurrentChildPosition() >= 0) {
			viewHolder = (StackViewHolder) recyclerView.findViewHolderForAdapterPosition(getCurrentChildPosition());
		}
		return viewHolder;
	}
}
