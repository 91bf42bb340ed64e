/*
 * Displays one hot daily focus card in a list item. The constructor sizes the banner, shade,
 * stroke and title views from the screen width and sets their fonts. bind fills the views from a
 * HotDailyCardModel and sets the margins by list position. A tap logs and reports the click, marks
 * the item read, recolors the text, opens the item through RecommendItemRouter and posts a
 * FlockPositionEvent with the bound position. updateTextColors picks day or night and read or
 * unread colors, and it needs a card to have been bound first.
 */
package com.zalrito.SYLATO_Phone.modules.hotdaily.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.modules.hotdaily.utils.FocusViewUtils;
import com.zalrito.SYLATO_Phone.modules.hotdaily.model.HotDailyCardModel;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.image.NoOpTarget;
import com.zalrito.SYLATO_Phone.view.recommend.hotflock.FlockPositionEvent;
import com.sylato.support.imerssive.WindowLayoutUtils;

import de.greenrobot.event.EventBus;

/**
 * @Description: Item View
 */
public class HotDailyFocusItemViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Sizes computed once in the constructor and reused by every image load in bind.
	 */
	private int imageHeight = 0;
	private int imageWidth = 0;
	private int shadeHeight = 0;

	@NonNull
	private ImageView bannerView;
	@NonNull
	private BaseTextView titleView;
	@NonNull
	private BaseTextView authorView;
	@NonNull
	private BaseTextView subtitleView;
	@NonNull
	private ImageView typeTagView;
	@NonNull
	private TextView flockTitleView;
	@NonNull
	private View itemView;
	@NonNull
	private Context context;
	@NonNull
	private ImageView shadeView;

	/**
	 * Glide target owned by this holder that puts the loaded drawable straight into the banner;
	 * the transition is ignored.
	 */
	private NoOpTarget<Drawable> imageTarget = new NoOpTarget<Drawable>() {
		@Override
		public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
			showDrawable(resource, transition);
		}

		private void showDrawable(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
			bannerView.setImageDrawable(resource);
		}
	};

	/**
	 * The card last set up; bind compares each new card with it through equals to decide whether
	 * the views need rebuilding.
	 */
	private HotDailyCardModel card;
	private int position = -1;
	private String sourceName;

	/**
	 * Views are looked up and sized once here, and the shade background is loaded here rather than
	 * on each bind.
	 */
	HotDailyFocusItemViewHolder(@NonNull Context context, @NonNull View itemView) {
		super(itemView);
		this.context = context;
		this.itemView = itemView;
		bannerView = itemView.findViewById(R.id.banner_img);
		shadeView = itemView.findViewById(R.id.shade_view);
		View strokeView = itemView.findViewById(R.id.stroke_view);

		//设置焦点图尺寸
		int screenWidth = WindowLayoutUtils.getScreenWidth(context);
		// With a 1080 px screen width the banner becomes 846 px wide and about 474 px tall, and
		// the shade about 270 px tall.
		imageWidth = (int) (screenWidth * 0.78333336F);
		imageHeight = (int) (imageWidth / 1.7848102F);
		shadeHeight = (int) (imageWidth / 3.1333334F);
		// These casts need the parent layout to supply MarginLayoutParams; the stroke view gets
		// the banner's exact size and the title its width.
		ViewGroup.MarginLayoutParams imageParams = (ViewGroup.MarginLayoutParams) bannerView.getLayoutParams();
		imageParams.height = imageHeight;
		imageParams.width = imageWidth;
		ViewGroup.MarginLayoutParams shadeParams = (ViewGroup.MarginLayoutParams) shadeView.getLayoutParams();
		shadeParams.height = shadeHeight;

		ViewGroup.MarginLayoutParams strokeParams = (ViewGroup.MarginLayoutParams) strokeView.getLayoutParams();
		strokeParams.height = imageHeight;
		strokeParams.width = imageWidth;

		titleView = itemView.findViewById(R.id.hot_daily_title);
		ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
		titleParams.width = imageWidth;
		titleView.setTypeface(FontManager.getInstance(context).getTraditionalTypeface());

		authorView = itemView.findViewById(R.id.author_title);
		subtitleView = itemView.findViewById(R.id.second_title);
		authorView.setTypeface(FontManager.getInstance(context).getRegularTypeface());
		subtitleView.setTypeface(FontManager.getInstance(context).getRegularTypeface());
		typeTagView = itemView.findViewById(R.id.type_tag);
		flockTitleView = itemView.findViewById(R.id.flock_title);
		flockTitleView.setTypeface(FontManager.getInstance(context).getTraditionalTypeface());
		FocusViewUtils.loadShadeBackground(context, shadeView);
	}

	public void bind(@NonNull final Context context, @Nullable final HotDailyCardModel card, int position, boolean isFirst,
					 boolean isLast, String sourceName) {
		// Position and margins are refreshed on every bind. Rebinding an equal card or a null one
		// skips the card view setup and only refreshes the read-state colors.
		this.position = position;
		//根据位置设置左右边距
		int marginLeftFirst = this.context.getResources().getDimensionPixelOffset(R.dimen.daily_focus_img_margin_left_first);
		int marginLeft = this.context.getResources().getDimensionPixelOffset(R.dimen.daily_focus_img_margin_left);
		int marginLeftLast = this.context.getResources().getDimensionPixelOffset(R.dimen.daily_focus_img_margin_left_last);
		int marginRight = this.context.getResources().getDimensionPixelOffset(R.dimen.daily_focus_img_margin_right);
		// The first item uses the first-item left margin and the last item the last-item right
		// margin; a one-item list gets both.
		ViewGroup.MarginLayoutParams itemMarginParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
		itemMarginParams.leftMargin = isFirst ? marginLeftFirst : marginLeft;
		itemMarginParams.rightMargin = isLast ? marginLeftLast : marginRight;
		if (card != null && !card.equals(this.card)){
			this.card = card;
			this.sourceName = sourceName;
			itemView.setTag(this.card.getPk());
			String imageUrl = this.card.getPic();
			loadImage(context, imageUrl, imageHeight, imageWidth);

			// The listener captures this call's card argument, so it is replaced each time a
			// different card is bound.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCardClick(context, card);
				}
			});
			titleView.setText(card.getTitle());
			String author = card.getSource();
			String subtitle = card.getCommentTotal();
			// The comment count text wins; an empty or null count falls back to the publish time
			// text.
			subtitle = TextUtils.isEmpty(subtitle) ? card.getPublishTimeText() : subtitle;
			authorView.setText(author);
			subtitleView.setText(subtitle);
			String typeTagIcon = card.getLabelIcon();
			if (!TextUtils.isEmpty(typeTagIcon)) {
				typeTagView.setVisibility(View.VISIBLE);
				GlideProvider.with(this.context).load(typeTagIcon).into(typeTagView);
			} else {
				// INVISIBLE keeps the tag's space in the layout, unlike the GONE used for the
				// group line.
				typeTagView.setVisibility(View.INVISIBLE);
			}

			String flockLogo = card.getFlockLogo();
			String flockName = card.getFlockName();
			// The group line appears only when both the logo and the name are non-empty.
			if (!TextUtils.isEmpty(flockLogo) && !TextUtils.isEmpty(flockName)) {
				showFlock(true, flockLogo, flockName);
			} else {
				showFlock(false, "", "");
			}
			updateTextColors();
		}else if (this.card != null){
			updateTextColors();
		}
	}

	private void showFlock(boolean show, String flockLogo, String flockName) {
		if (show){
			String flockNameText = flockName;
			int maxLengthFlock = 14;
			// Names over 14 characters are cut: a 20-character name shows its first 14 characters
			// plus "...", 17 in all.
			if (flockNameText.length() > maxLengthFlock) {
				flockNameText = flockNameText.substring(0, maxLengthFlock) + "...";
			}
			flockTitleView.setText(flockNameText);
			int drawableSize = DensityUtils.dpToPx(context, 10);
			int drawablePadding = DensityUtils.dpToPx(context, 4);
			// A transparent 10 dp square with 4 dp padding holds the logo's place at the left of
			// the text before FocusViewUtils.loadTextDrawable is handed the logo URL.
			@Nullable Drawable compoundDrawable = new ColorDrawable(Color.TRANSPARENT);
			compoundDrawable.setBounds(0, 0, drawableSize, drawableSize);
			flockTitleView.setCompoundDrawables(compoundDrawable, null, null, null);
			flockTitleView.setCompoundDrawablePadding(drawablePadding);
			flockTitleView.setVisibility(View.VISIBLE);
			FocusViewUtils.loadTextDrawable(context, flockTitleView, drawableSize, flockLogo);
		}else{
			flockTitleView.setVisibility(View.GONE);
		}
	}

	private void onCardClick(Context context, HotDailyCardModel cardModel) {
		// A card without item open info, or a null context, makes the tap do nothing, so no stats
		// are sent.
		if (cardModel == null || cardModel.getItemOpenInfo() == null || context == null) {
			return;
		}
		FocusViewUtils.logFocusEvent(context, "DailyFocusCardClick");
		FocusViewUtils.reportFocusView(cardModel.getStatClickUrl(), context);

		RecommendItemModel itemOpenInfo = cardModel.getItemOpenInfo();
		if (itemOpenInfo != null) {
			// Recording the read state before updateTextColors lets the text switch to the read
			// colors at once.
			ReadStateRecoder.getInstance().setPkList(itemOpenInfo.getPk());
		}
		updateTextColors();
		RecommendItemRouter.dispatchItemWithStats(cardModel.getItemOpenInfo(), this.context, null,
				OpenBlockType.OpenDefault, sourceName, "");
		// Posts the position saved by the last bind.
		EventBus.getDefault().post(new FlockPositionEvent(position));
	}

	/**
	 * Called after bind and after a tap; a card must already be bound, since its item open info
	 * decides the read state.
	 */
	public void updateTextColors() {
		boolean isNight = PersonalizeSettings.isNightMode(context);
		int titleTextColor;
		int subTextColor;
		int subtitleTextColor;
		RecommendItemModel itemOpenInfo = card.getItemOpenInfo();
		// Read state is looked up by the item open info's pk, not by the card's own pk used as the
		// view tag.
		if (itemOpenInfo != null && ReadStateRecoder.getInstance().isRead(itemOpenInfo.getPk())) {
			titleTextColor = isNight ? R.color.hot_daily_focus_item_title_night_readed_text_color : R.color.hot_daily_focus_item_title_readed_text_color;
			subTextColor = isNight ? R.color.hot_daily_focus_item_author_night_readed_text_color : R.color.hot_daily_focus_item_author_normal_readed_text_color;
			subtitleTextColor = isNight ? R.color.hot_daily_focus_item_second_night_readed_color : R.color.hot_daily_focus_item_second_readed_color;
		} else {
			titleTextColor = isNight ? R.color.hot_daily_focus_item_title_night_text_color : R.color.hot_daily_focus_item_title_text_color;
			subTextColor = isNight ? R.color.hot_daily_focus_item_author_night_text_color : R.color.hot_daily_focus_item_author_text_color;
			subtitleTextColor = isNight ? R.color.hot_daily_focus_item_second_night_color : R.color.hot_daily_focus_item_second_color;
		}
		titleView.setTextColor(ContextCompat.getColor(context, titleTextColor));
		authorView.setTextColor(ContextCompat.getColor(context, subTextColor));
		subtitleView.setTextColor(ContextCompat.getColor(context, subtitleTextColor));
	}

	private void loadImage(@NonNull Context context, String imageUrl, int imageHeight, int imageWidth) {
		// The format is whatever follows the last dot, or the whole URL when there is none. Only
		// an exact lowercase gif takes the rounded loader, so ".../a.GIF" or ".../a.gif?w=1" take
		// the top-cropped one.
		String imageFormat = imageUrl.substring(imageUrl.lastIndexOf(".") + 1);
		boolean isGif = imageFormat.equals("gif");
		if (isGif) {
			FocusViewUtils.loadRoundedImage(context, imageTarget, imageUrl, imageHeight, imageWidth);
		} else {
			FocusViewUtils.loadTopCroppedImage(context, imageTarget, imageUrl, imageHeight, imageWidth);
		}
	}
}
