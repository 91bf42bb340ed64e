/*
 * A list item view for one article. After inflation it finds its child views and applies pixel
 * sizes from ArticleListScreenAdapterConstant and theme colors and drawables from EpisodeColors.
 * It then resets margins and per-item widgets. Clickable children carry a ClickTarget tag, and
 * onClick turns each tag into a call on the EpisodeInteractionExecuter with the current article.
 * The view also swaps its like icon through onChange and supplies mainView for share captures.
 * setData and onShowMoreClicked are empty in this class.
 */
package com.zalrito.SYLATO_Phone.view.episode;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.article.content.BaseArticleContentView;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.share.ShareCaptureHolder;

public class EpisodeBase extends RelativeLayout implements View.OnClickListener,
        BaseArticleContentView.OnLikerStatChange , ShareCaptureHolder.CaptureViewProvider{

    /**
     * Tags that onClick switches on. titleView and contentView get this as click listener but no
     * tag, so their clicks fail the instanceof check and do nothing here.
     */
    private enum ClickTarget {
        ORIGIN_LINK, COMMENTS, like, REPOST, SHOW_MORE, MULTI_MEDIA;
    };

    EpisodeImage picImage;

    /**
     * Null until setIEpisodeInteractionExecuter is called; until then onClick ignores every tagged
     * click.
     */
    EpisodeInteractionExecuter interactionExecuter;

    View likeView, repostView, commentLayout;
    /**
     * The article that every click action and the like lookup refer to.
     */
    ArticleModel article;

    TextView commentsNumView, showMoreView, imageTagView;
    View mainView;

    Context context = null;
    /**
     * Taken from EpisodeColors.getInstance in both constructors and read by initViews and
     * resetLayout for colors and drawables.
     */
    EpisodeColors skinTheme;
    TextView titleView;
    TextView timeView;
    TextView contentView;
    TextView linkView;
    ImageView bottomDividerView;
    /**
     * Result of toggleLike, handed back to the executer on each like click.
     */
    LikeAction likeAction;
    ImageView textDividerView;

    public EpisodeBase(Context context) {
        super(context);
        this.context = context;
        this.skinTheme = EpisodeColors.getInstance(context);
    }

    public EpisodeBase(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.skinTheme = EpisodeColors.getInstance(context);
    }

    /**
     * The child lookups run here, so the view must be inflated from a layout containing these ids.
     * Otherwise the fields stay null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    protected void initViews() {
        setChildrenDrawingCacheEnabled(false);
        titleView = ((TextView) findViewById(R.id.episode_list_item_title));
        // COMPLEX_UNIT_PX takes the constants as raw pixels, not sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ArticleListScreenAdapterConstant.episode_item_title_size);
        titleView.setOnClickListener(this);
        TextPaint paint = titleView.getPaint();
        // Fake bold draws heavier strokes on the existing typeface instead of switching to a bold
        // font.
        paint.setFakeBoldText(true);
        titleView.setTextColor(skinTheme.contentTextColor);
        titleView.setGravity(Gravity.CENTER_VERTICAL);

        picImage = (EpisodeImage) findViewById(R.id.episode_list_item_pic);
        picImage.setLineColor(skinTheme.dividerColor);
        picImage.setTag(ClickTarget.MULTI_MEDIA);
        picImage.setOnClickListener(this);

        imageTagView = ((TextView) findViewById(R.id.episode_list_item_image_tag));
        TextPaint paint1 = imageTagView.getPaint();
        paint1.setFakeBoldText(true);
        imageTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ArticleListScreenAdapterConstant.episode_item_link_size);
        imageTagView.setTextColor(getResources().getColor(R.color.episode_image_tag_text));

        contentView = ((TextView) findViewById(R.id.episode_list_item_content));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ArticleListScreenAdapterConstant.episode_item_content_size);
        contentView.setOnClickListener(this);
        // Each line is spaced at 1.2 times the font height plus 1.1 pixels.
        contentView.setLineSpacing(1.1f, 1.2f);
        // With no key listener, keystrokes cannot edit the text, while the view stays focusable.
        contentView.setKeyListener(null);
        contentView.setFocusable(true);
        contentView.setTextColor(skinTheme.secondaryTextColor);
        contentView.setTypeface(FontManager.getInstance(context).getRegularTypeface());


        linkView = ((TextView) findViewById(R.id.episode_list_item_link));
        linkView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ArticleListScreenAdapterConstant.episode_item_link_size);
        linkView.setTag(ClickTarget.ORIGIN_LINK);
        linkView.setOnClickListener(this);
        linkView.setBackgroundResource(skinTheme.originLinkBg);
        TextPaint paint2 = linkView.getPaint();
        paint2.setFakeBoldText(true);
        linkView.setTextColor(skinTheme.originLinkTextColor);


        timeView = ((TextView) findViewById(R.id.episode_list_item_time));
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ArticleListScreenAdapterConstant.episode_item_link_size);
        timeView.setTextColor(skinTheme.timeTextColor);
        timeView.setTypeface(FontManager.getInstance(context).getRegularTypeface());

        View bar = findViewById(R.id.episode_list_item_bar);
        // The cast requires the bar's parent to be a LinearLayout. The height is changed in place
        // on those params before the first layout.
        LinearLayout.LayoutParams barlp = (LinearLayout.LayoutParams) bar.getLayoutParams();
        int barpadding = ArticleListScreenAdapterConstant.episode_item_elements_lr_padding;
        bar.setPadding(barpadding, 0, barpadding, 0);
        barlp.height = ArticleListScreenAdapterConstant.episode_item_bar_height;
        bar.setBackgroundColor(skinTheme.itemBgColor);

        // The comment, repost and like views are looked up inside the bar and tagged so onClick
        // can route them.
        commentLayout = bar.findViewById(R.id.comment_layout);
        commentLayout.setTag(ClickTarget.COMMENTS);
        commentLayout.setOnClickListener(this);

        commentsNumView = ((TextView) bar.findViewById(R.id.episode_list_item_comments_num));
        commentsNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ArticleListScreenAdapterConstant.episode_comments_num_size);
        repostView = bar.findViewById(R.id.episode_list_item_repost);
        repostView.setTag(ClickTarget.REPOST);
        repostView.setOnClickListener(this);
        likeView = bar.findViewById(R.id.episode_list_item_like);
        likeView.setTag(ClickTarget.like);
        likeView.setOnClickListener(this);

        ((ImageView) this.findViewById(R.id.left_divider)).setImageResource(skinTheme.dashVerticalLine);
        ((ImageView) this.findViewById(R.id.right_divider)).setImageResource(skinTheme.dashVerticalLine);

        textDividerView = ((ImageView) findViewById(R.id.divider_text));
        textDividerView.setImageResource(skinTheme.dashHorizontalLine);

        View episodeItemFrame = findViewById(R.id.episode_item_frame);
        if (PersonalizeSettings.isNightMode(context)) {
            // Resource 0 removes the frame's background in night mode.
            episodeItemFrame.setBackgroundResource(0);
        }

        showMoreView = ((TextView) findViewById(R.id.episode_list_item_show_more));
        showMoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ArticleListScreenAdapterConstant.episode_item_content_size);
        showMoreView.setTag(ClickTarget.SHOW_MORE);
        showMoreView.setOnClickListener(this);

        int padding = (int) ArticleListScreenAdapterConstant.episode_item_frame_margin;
        // Top padding is 1.5 times the margin and bottom padding is 0. A margin of 15 gives 15 at
        // the sides and 22 on top, since the int cast drops 22.5's fraction.
        setPadding(padding, (int) (padding * 1.5f), padding, 0);


        this.mainView = this.findViewById(R.id.episode_list_item_main);
        this.mainView.setBackgroundColor(skinTheme.itemBgColor);
        this.bottomDividerView = (ImageView)findViewById(R.id.divider2);
        this.bottomDividerView.setImageResource(skinTheme.dashHorizontalLine);
        // Runs last because it changes the layout params of views looked up above.
        resetLayout();
    }

    /**
     * Sets the margins again and returns per-item widgets to their defaults: an empty, hidden
     * comment count, a hidden show-more link with its default text, and a hidden image tag.
     */
    public void resetLayout() {

        RelativeLayout.LayoutParams titlelp = (RelativeLayout.LayoutParams) titleView
                .getLayoutParams();
        titlelp.topMargin = titlelp.bottomMargin = ArticleListScreenAdapterConstant.episode_item_title_padding;
        titlelp.leftMargin = titlelp.rightMargin = ArticleListScreenAdapterConstant.episode_item_elements_lr_padding;

        picImage.setDefaulImage(skinTheme.defaultBoardImage);
        picImage.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

        RelativeLayout.LayoutParams contentlp = (RelativeLayout.LayoutParams) contentView
                .getLayoutParams();
        contentlp.topMargin = ArticleListScreenAdapterConstant.episode_item_elements_tb_padding;
        contentlp.height = LayoutParams.WRAP_CONTENT;
        contentlp.leftMargin = contentlp.rightMargin = ArticleListScreenAdapterConstant.episode_item_elements_lr_padding;

        RelativeLayout.LayoutParams linklp = (RelativeLayout.LayoutParams) linkView
                .getLayoutParams();
        linklp.bottomMargin = linklp.topMargin = ArticleListScreenAdapterConstant.episode_item_elements_tb_padding;
        // The right margin is half the side padding, rounded down by integer division: 25 gives 12
        // on the right and 25 on the left.
        linklp.rightMargin = ArticleListScreenAdapterConstant.episode_item_elements_lr_padding / 2;
        linklp.leftMargin = ArticleListScreenAdapterConstant.episode_item_elements_lr_padding;

        RelativeLayout.LayoutParams timelp = (RelativeLayout.LayoutParams) timeView
                .getLayoutParams();
        timelp.bottomMargin = timelp.topMargin = ArticleListScreenAdapterConstant.episode_item_elements_tb_padding;

        RelativeLayout.LayoutParams divider2lp = (RelativeLayout.LayoutParams) bottomDividerView.getLayoutParams();
        divider2lp.leftMargin = divider2lp.rightMargin = ArticleListScreenAdapterConstant.episode_item_elements_lr_padding;

        RelativeLayout.LayoutParams showMoreViewLP = (RelativeLayout.LayoutParams) showMoreView.getLayoutParams();
        showMoreViewLP.leftMargin = showMoreViewLP.rightMargin = ArticleListScreenAdapterConstant.episode_item_elements_lr_padding;
        commentsNumView.setText("");
        showMoreView.setVisibility(View.GONE);
        showMoreView.setText(R.string.episode_show_more);
        imageTagView.setVisibility(View.GONE);
        commentsNumView.setVisibility(View.GONE);

    }

    /**
     * Only the first media item is checked; it counts as a gif when its gif URL is non-empty. A
     * null article or an empty media list returns false.
     */
    protected boolean hasGifMedia(ArticleModel am) {
        if (am == null || am.getMedia_list().size() <= 0) {
            return false;
        }
        ArticleMediaModel amm = am.getMedia_list().get(0);
        if (amm.getGif_url() != null && amm.getGif_url().length() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        Object tagObj = view.getTag();
        // Untagged views, and any click before an executer is set, fall through without action.
        if (tagObj instanceof ClickTarget && interactionExecuter != null) {

            switch ((ClickTarget)tagObj){
                case ORIGIN_LINK:
                    interactionExecuter.openWebUrl(this.article.getWeburl());
                    break;
                case COMMENTS:
                    interactionExecuter.openComment(this.article);
                    break;
                case like:
                    // This item is passed as the change listener, so the executer can report the
                    // new like state back through onChange.
                    interactionExecuter.like(this.article,view,this.likeAction,this);
                    break;
                case MULTI_MEDIA:
                    boolean isGif = hasGifMedia(this.article);
                    interactionExecuter.openMedia(this.article, isGif);
                    break;
                case SHOW_MORE:
                    onShowMoreClicked();
                    break;
                case REPOST:
                    // This item is passed for two parameters; as a CaptureViewProvider it yields
                    // mainView through getCaptureView.
                    this.interactionExecuter.share(this.article,this,this);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Empty here, so a SHOW_MORE click has no effect in this class.
     */
    protected void onShowMoreClicked() {

    }

    /**
     * Binds nothing in this class; article is not assigned here.
     */
    public void setData(ArticleModel article) {

    }

    /**
     * The executer must be non-null because it is used right away. toggleLike gets whatever
     * article is current at this point, and its result is kept for later like clicks.
     */
    public void setIEpisodeInteractionExecuter(EpisodeInteractionExecuter interactionExecuter) {
        this.interactionExecuter = interactionExecuter;
        //check like
        this.likeAction = this.interactionExecuter.toggleLike(this.article, this);
    }

    @Override
    public void onChange(boolean isLiked) {
        // Only an ImageView like button can show the icon; any other view type ignores the change.
        if (!(likeView instanceof ImageView)) {
            return;
        }

        if (isLiked) {
            ((ImageView) likeView).setImageResource(R.drawable.icon_like_pressed);
        } else {
            ((ImageView) likeView).setImageResource(R.drawable.icon_like_normal);
        }
    }
    @Override
    public View getCaptureView() {
        return this.mainView;
    }
}
