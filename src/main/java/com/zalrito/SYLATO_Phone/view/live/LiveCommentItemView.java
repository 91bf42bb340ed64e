/*
 * Renders one comment row of a live feed in two styles: a stacked style with the comment text, a
 * quoted reply and pictures under the author header, and a bubble style where the header sits
 * beside the avatar on the left or, for the signed-in user's own comments, mirrored on the right
 * with a LiveCommentBubbleView below. setBubble picks the style and should come before bind, which
 * resets isSelf, fills in the author, tags and time, then either the floor label and bubble or the
 * stacked content. onMeasure does the placement itself: each measure method measures the visible
 * children, writes their positions into FrameLayout margins and gravity for the inherited layout
 * pass to apply, and returns a height summed from those offsets. Image URLs are kept in view tags
 * so rebinding the same data skips reloading, and links inside comment text become tappable spans
 * that open an in-app browser. Taps on the single image or the gallery open a photo viewer at the
 * tapped index.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ActiveHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostTagModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentUtils;
import com.zalrito.SYLATO_Phone.view.components.HorizontalGalleryView;
import com.zalrito.SYLATO_Phone.view.components.SylatoClickSpanTextView;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also acts as the gallery's item click listener, so picture taps in the multi-image gallery come
 * back to onItemClick(Object) with the tapped index.
 */
public class LiveCommentItemView extends FrameLayout implements LifeListItemView.ItemClickListener {

    /**
     * Set only at the end of onFinishInflate; onMeasure returns early while it is false because
     * the child view fields are still null before then.
     */
    private boolean inflated = false;
    /**
     * Recomputed on every bind: reset to false, then set true by bindAuthor only when the author's
     * uid matches the current user's. It picks the right-hand bubble layout and the bubble
     * colours.
     */
    private boolean isSelf;
    /**
     * Set through setBubble; decides which measure method runs and which branch bind takes, so it
     * must be set before bind.
     */
    private boolean bubbleMode;
    /**
     * Written first from the screen info in onFinishInflate and then overwritten with the measured
     * width on each onMeasure pass.
     */
    private int screenWidth;

    /**
     * The GIF load currently running for singleImageView; kept so it can be cancelled when the
     * view leaves the window.
     */
    private LoadGifTask gifTask;
    /**
     * Shared options builder reused for every static single-image load; each load adds its own
     * preprocessor and bitmap config before building.
     */
    private DisplayImageOptions.Builder imageOptionsBuilder;
    /**
     * Target size of the single picture, copied from its layout params in onFinishInflate and
     * passed to the image preprocessor.
     */
    private int imageWidth;
    private int imageHeight;

    //用户头像和姓名
    private ImageView iconView;
    private TextView usernameView;
    private ImageView flagView;
    //时间
    private TextView timeView;
    //楼层
    private TextView floorView;
    /**
     * Floor labels for floors 1, 2 and 3, picked in init by SDK level; any other floor is
     * formatted through floorInfoFormat instead.
     */
    private String floorText1;
    private String floorText2;
    private String floorText3;
    private String floorInfoFormat;
    /**
     * Text colours for the floor label: floor1Color for "1", floor2Color for "2", and floor3Color
     * for "3" and every other floor value.
     */
    private int floor1Color;
    private int floor2Color;
    private int floor3Color;

    //评论
    private SylatoClickSpanTextView commentView;
    //回复
    private SylatoClickSpanTextView recommentView;
    //多张图片
    private HorizontalGalleryView imagesView;
    //单张图片
    private ImageView singleImageView;
    /**
     * Pictures of the comment bound last; kept so onItemClick can hand the same list to the photo
     * viewer.
     */
    ArrayList<ArticleMediaModel> commentPics;

    //标签图标
    private ImageView flagImageView;
    //气泡视图
    private LiveCommentBubbleView bubbleView;
    /**
     * Side of the bubble chosen at the previous bindBubble call; null until the first bubble bind,
     * so that first call always resets child visibility.
     */
    private Boolean lastIsSelf = null;

    /**
     * Signed-in user passed to bind; bindAuthor compares its uid with the author's to decide
     * isSelf.
     */
    private SnsUserModel currentUser;

    public LiveCommentItemView(Context context) {
        super(context);
        init(context);
    }

    public LiveCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the row layout into this view and loads the floor strings and colours; inflating
     * here calls onFinishInflate for this view, so the child fields are looked up before init
     * returns.
     */
    private void init(Context context){
        inflate(context, R.layout.live_comment_item_view, this);

        //低版本系统使用不含表情的楼层文案
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            floorText1 = getResources().getString(R.string.live_comment_floor_1);
            floorText2 = getResources().getString(R.string.live_comment_floor_2);
            floorText3 = getResources().getString(R.string.live_comment_floor_3);
        }else{
            floorText1 = getResources().getString(R.string.live_comment_floor_1_none_emoji);
            floorText2 = getResources().getString(R.string.live_comment_floor_2_none_emoji);
            floorText3 = getResources().getString(R.string.live_comment_floor_3_none_emoji);
        }

        floorInfoFormat = getResources().getString(R.string.live_comment_floor_info);

        // Parsed once here so bindFloor can reuse the ints on every bind without parsing again.
        floor1Color = Color.parseColor("#fb4747");
        floor2Color = Color.parseColor("#00abff");
        floor3Color = Color.parseColor("#ababab");

    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the GIF task stops it from writing into a view that is no longer shown.
        // Clearing the tag matters because bindImage returns early when the tag already equals the
        // GIF URL, so without it a reattached row would never reload its GIF.
        if(gifTask != null){
            gifTask.cancel(true);
            gifTask = null;
            singleImageView.setTag(null);
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iconView = (ImageView) findViewById(R.id.live_comment_item_icion);

        usernameView = (TextView) findViewById(R.id.live_comment_item_username);
        // When the first value from getScreenInfo is positive the name is capped at 45% of it,
        // e.g. 1080 gives a 486px maximum, which leaves room for the flag, time and floor on the
        // same header line.
        screenWidth = SystemUtils2.getScreenInfo(getContext())[0];
        if(screenWidth > 0){
            usernameView.setMaxWidth(screenWidth * 45 / 100);
        }

        timeView = (TextView) findViewById(R.id.live_comment_item_time);
        floorView = (TextView) findViewById(R.id.live_comment_item_floor);

        commentView = (SylatoClickSpanTextView) findViewById(R.id.live_comment_item_comment);
        commentView.setIsBoldFont(false);
        recommentView = (SylatoClickSpanTextView) findViewById(R.id.live_comment_item_recomment);
        recommentView.setIsBoldFont(false);

        // Both text views use the click-span movement method so the link spans made by
        // buildLinkText react to taps.
        commentView.setMovementMethod(SylatoClickSpanTextView.ClickSpanMovementMethod.getInstance());
        recommentView.setMovementMethod(SylatoClickSpanTextView.ClickSpanMovementMethod.getInstance());

        imagesView = (HorizontalGalleryView) findViewById(R.id.live_comment_item_images);
        singleImageView = (ImageView) findViewById(R.id.live_comment_item_single_image);
        // A single picture is index 0 of commentPics, so its tap goes through the same onItemClick
        // path as a gallery tap.
        singleImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveCommentItemView.this.onItemClick(0);
            }
        });
        // Requires the view to be created with an Activity context; any other context fails this
        // cast.
        Activity context = (Activity) getContext();
        WindowManager wm = context.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        // The single picture fills the row width minus left and right padding at a 16:9 ratio,
        // e.g. 1080 - 2 * 30 = 1020 wide gives 1020 * 0.5625 = 573 tall after truncation. These
        // sizes feed the preprocessor in bindImage.
        FrameLayout.LayoutParams params = (LayoutParams) singleImageView.getLayoutParams();
        params.width = screenWidth - getResources().getDimensionPixelSize(R.dimen.live_comment_item_padding) * 2;
        params.height = (int) (params.width * 0.5625f);
        imageWidth = params.width;
        imageHeight = params.height;
        imagesView.setItemViewClickListener(this);

        flagView = (ImageView) findViewById(R.id.live_comment_item_flag);

        flagImageView = (ImageView) findViewById(R.id.live_comment_flag_iv);

        bubbleView = (LiveCommentBubbleView) findViewById(R.id.live_comment_item_bubble_view);
        // Builds the shared options once; bindImage adds to this builder for each static image.
        imageOptionsBuilder = LifeListItemView.createImageOptions(false);

        inflated = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!inflated){
            return;
        }

        // The measured width replaces the screen width read during inflation, so later code sees
        // the width this row actually gets.
        screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Bubble rows go left for others' comments and right for the user's own; non-bubble rows
        // use the stacked layout.
        if (bubbleMode) {
            if(!isSelf){
                measureLeftLayout(widthMeasureSpec, heightMeasureSpec);
                return;
            }else{
                measureRightLayout(widthMeasureSpec, heightMeasureSpec);
                return;
            }
        }else{
            measureStackedLayout(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Left bubble layout: the avatar sits at the top-left corner and the header runs rightward
     * from it. currentLeft collects the x offset as name, optional flag, time and floor are
     * placed, each pt apart, and currentTop ends at the bottom of the header or of the bubble. For
     * example, with a 40px avatar, pt of 21 and a 100px name, the name starts at 61 and a visible
     * flag at 182.
     */
    private void measureLeftLayout(int widthMeasureSpec, int heightMeasureSpec){
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //测量头像，头像在左边，距离顶部0像素
        FrameLayout.LayoutParams params = (LayoutParams) iconView.getLayoutParams();
        params.gravity = Gravity.LEFT;
        params.setMargins(0, 0, 0, 0);
        measureChildWithMargins(iconView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int currentLeft = iconView.getMeasuredWidth();

        //测量名字，名字距离头像一段距离。
        params = (LayoutParams) usernameView.getLayoutParams();
        params.gravity = Gravity.LEFT;
        // nt moves the header down from the avatar top; pt is the horizontal gap between header
        // items and also the gap above the bubble.
        int nt = BitmapUtils.dpToPx(getContext(), 5.3f);
        int pt = BitmapUtils.dpToPx(getContext(), 10.7f);
        currentLeft += pt;
        params.setMargins(currentLeft, nt, 0, 0);
        measureChildWithMargins(usernameView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        currentLeft += usernameView.getMeasuredWidth();
        //可能没有个人标识
        if(flagView.getVisibility() == VISIBLE){
            // The flag's top is a quarter of the name height below the name's top, which places it
            // roughly at the name's vertical centre.
            int flagTop = usernameView.getMeasuredHeight() / 4 + nt;
            //个人标识在名字的右边。
            params = (LayoutParams) flagView.getLayoutParams();
            params.gravity = Gravity.LEFT;
            currentLeft += pt;
            params.setMargins(currentLeft, flagTop, 0, 0);
            measureChildWithMargins(flagView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            currentLeft += flagView.getMeasuredWidth();
        }

        //测量时间，与名字底部对齐
        measureChildWithMargins(timeView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        params = (LayoutParams) timeView.getLayoutParams();
        params.gravity = Gravity.LEFT;
        currentLeft += pt;
        params.setMargins(currentLeft, usernameView.getMeasuredHeight() - timeView.getMeasuredHeight() + nt, 0, 0);
        currentLeft += timeView.getMeasuredWidth();
        int h = timeView.getMeasuredHeight();

        //测量楼层，与名字底部对齐
        measureChildWithMargins(floorView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        params = (LayoutParams) floorView.getLayoutParams();
        params.gravity = Gravity.LEFT;
        // Same bottom alignment for the floor label, so currentTop after adding the floor height
        // equals nt plus the name height, the bottom of the header row.
        int currentTop = usernameView.getMeasuredHeight() - floorView.getMeasuredHeight() + nt;
        params.setMargins(currentLeft + pt, currentTop, 0, 0);
        int w = floorView.getMeasuredWidth();
        currentTop += floorView.getMeasuredHeight();

        if(bubbleView.getVisibility() == VISIBLE){
            params = (LayoutParams) bubbleView.getLayoutParams();
            params.gravity = Gravity.LEFT;
            currentTop += pt;
            // The bubble starts at the avatar's right edge, so it lines up under the header rather
            // than under the avatar.
            params.setMargins(iconView.getMeasuredWidth(), currentTop, 0, 0);
            measureChildWithMargins(bubbleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            currentTop += bubbleView.getMeasuredHeight();
        }

        // The height is the bubble bottom (or the header bottom when there is no bubble) plus one
        // padding; setBubble gives bubble rows a bottom padding of 0, so this stands in for it.
        setMeasuredDimension(widthSize, currentTop + getResources().getDimensionPixelSize(R.dimen.live_comment_item_padding));
    }

    /**
     * Mirror of measureLeftLayout for the user's own comments: gravity RIGHT plus right margins,
     * with currentRight growing from the right edge leftward through name, flag, time and floor,
     * so the order reads right to left.
     */
    private void measureRightLayout(int widthMeasureSpec, int heightMeasureSpec){
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int padding = getResources().getDimensionPixelSize(R.dimen.live_comment_item_padding);

        //测量头像，头像在右边
        FrameLayout.LayoutParams params = (LayoutParams) iconView.getLayoutParams();
        params.gravity = Gravity.RIGHT;
        measureChildWithMargins(iconView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int currentRight = iconView.getMeasuredWidth();
        int nt = BitmapUtils.dpToPx(getContext(), 5.3f);

        //测量名字，名字距离头像一段距离。
        params = (LayoutParams) usernameView.getLayoutParams();
        params.gravity = Gravity.RIGHT;
        int pt = BitmapUtils.dpToPx(getContext(), 10.7f);
        currentRight += pt;
        // The right margin holds the offset from the right edge, so the name ends pt to the left
        // of the avatar.
        params.setMargins(0, nt, currentRight, 0);
        measureChildWithMargins(usernameView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        currentRight += usernameView.getMeasuredWidth();
        //可能没有个人标识
        if(flagView.getVisibility() == VISIBLE){
            int flagTop = usernameView.getMeasuredHeight() / 4 + nt;
            //个人标识在名字的左边。
            params = (LayoutParams) flagView.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            currentRight += pt;
            params.setMargins(0, flagTop, currentRight, 0);
            measureChildWithMargins(flagView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            currentRight += flagView.getMeasuredWidth();
        }

        //测量时间，与名字底部对齐
        measureChildWithMargins(timeView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        params = (LayoutParams) timeView.getLayoutParams();
        params.gravity = Gravity.RIGHT;
        currentRight += pt;
        params.setMargins(0, usernameView.getMeasuredHeight() - timeView.getMeasuredHeight() + nt, currentRight, 0);
        currentRight += timeView.getMeasuredWidth();
        int h = timeView.getMeasuredHeight();

        //测量楼层，与名字底部对齐
        measureChildWithMargins(floorView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        params = (LayoutParams) floorView.getLayoutParams();
        params.gravity = Gravity.RIGHT;
        int currentTop = usernameView.getMeasuredHeight() - floorView.getMeasuredHeight() + nt;
        // The floor label's right margin already includes the gap pt, so it sits to the left of
        // the time, at the far end of the header.
        params.setMargins(0, currentTop, currentRight + pt, 0);
        currentTop += floorView.getMeasuredHeight();

        if(bubbleView.getVisibility() == VISIBLE){
            params = (LayoutParams) bubbleView.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            currentTop += pt;
            // A right margin of the avatar width keeps the bubble clear of the right-hand avatar.
            params.setMargins(0, currentTop, iconView.getMeasuredWidth(), 0);
            measureChildWithMargins(bubbleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            currentTop += bubbleView.getMeasuredHeight();
        }

        // As in the left layout, one padding is added below the content because bubble rows have
        // no bottom padding.
        setMeasuredDimension(widthSize, currentTop + padding);
    }

    /**
     * Stacked layout: the avatar at top-left, name and time stacked beside it, the flag after the
     * name, then comment, reply, gallery and single picture placed downward from the avatar bottom
     * in that order, each only when visible. With a single child or none, nothing is measured and
     * the height is just twice the padding.
     */
    private void measureStackedLayout(int widthMeasureSpec, int heightMeasureSpec){
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int currentTop = 0;
        int currentLeft = 0;

        int childCount = getChildCount();
        if(childCount > 1){
            FrameLayout.LayoutParams params = (LayoutParams) iconView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            measureChildWithMargins(iconView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            currentTop = 0;
            currentLeft = iconView.getMeasuredWidth();

            //设置名字
            params = (LayoutParams) usernameView.getLayoutParams();
            measureChildWithMargins(usernameView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            currentLeft += BitmapUtils.dpToPx(getContext(), 10f);
            params.setMargins(currentLeft, 0, 0, 0);
            currentTop += usernameView.getMeasuredHeight();

            //设置时间
            measureChildWithMargins(timeView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            params = (LayoutParams) timeView.getLayoutParams();
            // The time sits 2dp under the name at the same left offset, so name and time form a
            // two-line block beside the avatar.
            params.setMargins(currentLeft, currentTop + BitmapUtils.dpToPx(getContext(), 2f), 0, 0);

            currentLeft += usernameView.getMeasuredWidth();
            //有可能没有个人身份
            if (flagView.getVisibility() == View.VISIBLE) {
                // currentTop is reused here for the flag's top, a quarter of the name height; it
                // is reset to the avatar bottom right after, so this value never leaks into the
                // content stacking.
                currentTop = usernameView.getMeasuredHeight() / 4;
                //个人标识在名字的右边。
                measureChildWithMargins(flagView, widthMeasureSpec, 0, heightMeasureSpec, 0);
                params = (LayoutParams) flagView.getLayoutParams();
                currentLeft += BitmapUtils.dpToPx(getContext(), 5);
                params.setMargins(currentLeft, currentTop, 0, 0);
            }

            // The tag icon is only measured here; no margin is set, so its place comes from its
            // existing layout params.
            if (flagImageView.getVisibility() == View.VISIBLE) {
                measureChildWithMargins(flagImageView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }

            // Content starts below the avatar, not below the name and time, so a tall avatar sets
            // where the comment begins.
            currentTop = iconView.getMeasuredHeight();

            if (commentView.getVisibility() == View.VISIBLE) {
                FrameLayout.LayoutParams layoutParams = (LayoutParams) commentView.getLayoutParams();
                layoutParams.gravity = Gravity.LEFT;
                measureChildWithMargins(commentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
                layoutParams = (LayoutParams) commentView.getLayoutParams();
                // Gaps between blocks: 10dp before the comment, 4dp before the reply, none before
                // the gallery, 10dp before the single picture. The picture blocks are mutually
                // exclusive, as bindContent shows at most one.
                currentTop += BitmapUtils.dpToPx(getContext(), 10f);
                layoutParams.setMargins(0, currentTop, 0, 0);
                currentTop += commentView.getMeasuredHeight();
            }

            if (recommentView.getVisibility() == View.VISIBLE) {
                measureChildWithMargins(recommentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
                params = (LayoutParams) recommentView.getLayoutParams();
                currentTop += BitmapUtils.dpToPx(getContext(), 4f);
                params.setMargins(0, currentTop, 0, 0);
                currentTop += recommentView.getMeasuredHeight();
            }

            if (imagesView.getVisibility() == View.VISIBLE) {
                measureChildWithMargins(imagesView, widthMeasureSpec, 0, heightMeasureSpec, 0);
                params = (LayoutParams) imagesView.getLayoutParams();
                params.setMargins(0, currentTop, 0, 0);
                currentTop += imagesView.getMeasuredHeight();
            }

            if (singleImageView.getVisibility() == View.VISIBLE) {
                measureChildWithMargins(singleImageView, widthMeasureSpec, 0, heightMeasureSpec, 0);
                params = (LayoutParams) singleImageView.getLayoutParams();
                currentTop += BitmapUtils.dpToPx(getContext(), 10f);
                params.setMargins(0, currentTop, 0, 0);
                currentTop += singleImageView.getMeasuredHeight();
            }
        }

        // Twice the padding is added here because measured children are placed from currentTop 0
        // while the view's own top and bottom padding both take space.
        setMeasuredDimension(widthSize, currentTop + getResources().getDimensionPixelSize(R.dimen.live_comment_item_padding) * 2);
    }

    /**
     * A null item leaves the previous content on screen. isSelf is cleared before bindAuthor
     * because that method only ever sets it true, and a recycled row would otherwise keep the last
     * author's side. The author must be bound before the bubble, since bindBubble reads isSelf.
     */
    public void bind(LiveCommentModel item, SnsUserModel user) {
        if (item == null) {
            return;
        }

        currentUser = user;
        isSelf = false;
        SnsUserModel author = item.getAuthor();
        boolean userComment = item.isUserComment();
        //作者
        bindAuthor(author, userComment);
        bindTags(item.getTags());
        //时间
        timeView.setText(DateUtils2.toRelativeTime(item.getTime()));
        //内容
        if (bubbleMode) {
            bindFloor(item);
            bindBubble(item);
        } else {
            // Floor labels appear only in bubble mode, so stacked rows always hide them.
            floorView.setVisibility(View.GONE);
            bindContent(item);
        }
    }

    /**
     * An empty or null floor hides the label. "1" and "2" get their own string and colour, "3" its
     * own string with the default colour, and any other value is formatted, e.g. "7" becomes
     * String.format(floorInfoFormat, "7") in floor3Color.
     */
    private void bindFloor(LiveCommentModel item){
        if(TextUtils.isEmpty(item.getFloor())){
            floorView.setVisibility(View.GONE);
        }else{
            floorView.setVisibility(View.VISIBLE);
            //设置文本内容
            String floor = item.getFloor();
            String floorText = null;
            floorView.setTextColor(floor3Color);
            if("1".equals(floor)){
                floorText = floorText1;
                floorView.setTextColor(floor1Color);
            }else if("2".equals(floor)){
                floorText = floorText2;
                floorView.setTextColor(floor2Color);
            }else if("3".equals(floor)){
                floorText = floorText3;
            }else{
                floorText = String.format(floorInfoFormat, floor);
            }

            floorView.setText(floorText);
        }
    }

    /**
     * Fills the stacked content: only non-user comments get link parsing, while user comments are
     * shown as plain text. This is called only when bubbleMode is false, so buildLinkText joins
     * name and comment as plain text here rather than using HTML.
     */
    private void bindContent(LiveCommentModel item) {
        bubbleView.setVisibility(View.GONE);
        recommentView.setVisibility(View.VISIBLE);
        commentView.setVisibility(View.VISIBLE);
        commentView.setBackgroundResource(R.color.white);

        String comment = item.getComment();
        if (TextUtils.isEmpty(comment)) {
            commentView.setVisibility(View.GONE);
        } else {
            commentView.setVisibility(View.VISIBLE);
            boolean userComment = item.isUserComment();
            if (!userComment) {
                SpannableStringBuilder linkText = buildLinkText(bubbleMode, isSelf, "", comment, false, getContext());
                commentView.setText(linkText);
            } else {
                commentView.setText(comment);
            }
        }

        // Only the first quoted comment is shown. The reply text starts with the quoted author's
        // name and a colon; a quoted comment without an author starts with ":" alone.
        ArrayList<LiveCommentModel> commentFor = item.getCommentFor();
        if (commentFor != null && commentFor.size() > 0 && commentFor.get(0) != null) {
            LiveCommentModel model = commentFor.get(0);
            recommentView.setVisibility(View.VISIBLE);
            SnsUserModel user = model.getAuthor();
            String username = user == null ? "" : user.getName();
            username += ":";

            boolean userComment = model.isUserComment();
            if (!userComment) {
                SpannableStringBuilder linkText = buildLinkText(bubbleMode, isSelf, username, model.getComment(), true, getContext());
                recommentView.setText(linkText);
            } else {
                username += model.getComment();
                recommentView.setText(username);
            }
        } else {
            recommentView.setVisibility(View.GONE);
        }

        // Picture count picks the view: none hides both, exactly one uses the full-width single
        // image, and two or more go to the horizontal gallery, which gets this row again as click
        // listener.
        commentPics = item.getComment_pics();
        if(commentPics == null || commentPics.size() == 0){
            singleImageView.setVisibility(GONE);
            imagesView.setVisibility(GONE);
        }else if(commentPics.size() == 1) {
            singleImageView.setVisibility(VISIBLE);
            imagesView.setVisibility(GONE);
            ArticleMediaModel item1 = commentPics.get(0);
            bindImage(item1);
        } else{
            singleImageView.setVisibility(GONE);
            imagesView.setVisibility(View.VISIBLE);
            imagesView.setMediaData(commentPics);
            imagesView.setItemViewClickListener(this);
        }
    }

    /**
     * The tag holds the URL last bound to the image. A static image is reloaded only when its URL
     * differs from the tag, and a GIF URL equal to the tag returns at once, so rebinding the same
     * item does not restart a load. When both URLs are present the GIF wins.
     */
    private void bindImage(ArticleMediaModel item){
        if(item == null){
            singleImageView.setVisibility(GONE);
            return;
        }

        String gif_url = item.getGif_url();
        String url = item.getUrl();
        if(TextUtils.isEmpty(gif_url)){
            //加载静态图片
            if(!TextUtils.isEmpty(url) && !url.equals(singleImageView.getTag())){
                singleImageView.setTag(url);
                // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, halving the
                // decoded bitmap size; the preprocessor is given the 16:9 target size computed in
                // onFinishInflate.
                DisplayImageOptions options = imageOptionsBuilder
                        .preProcessor(new ArticleImageProcessor(singleImageView, ItemCoordinateInfo.ViewType.ImageText, true, false, imageWidth, imageHeight))
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                ImageLoaderHelper.resetImageView(singleImageView);
                ImageLoaderHelper.displayImage(url,singleImageView, options, getContext());
            }
        }else{
            //加载GIF
            if(gif_url.equals(singleImageView.getTag())){
                return;
            }

            // The tag is set before the task starts so that a rebind during loading sees the GIF
            // as already in progress.
            singleImageView.setTag(gif_url);

            gifTask = new LoadGifTask(singleImageView, gif_url, getContext());
            gifTask.execute();
        }
    }

    /**
     * With a null author the name, avatar and flag are cleared, so a recycled row shows no stale
     * author. Otherwise the name colour depends on the kind of comment: non-user comments get the
     * host colour, user comments the bubble or normal colour depending on bubbleMode.
     */
    private void bindAuthor(SnsUserModel author, boolean isUserComment) {
        if (author != null) {
            // A null current user or an empty uid never counts as self, so anonymous viewing
            // always yields left-hand bubbles.
            String uid = currentUser == null ? "" : currentUser.getUid();
            if(!TextUtils.isEmpty(uid) && uid.equals(author.getUid())){
                isSelf = true;
            }

            if(!isUserComment){
                //发布者
                usernameView.setTextColor(getResources().getColor(R.color.live_comment_author_host_color));
            }else if(bubbleMode){
                usernameView.setTextColor(getResources().getColor(R.color.live_comment_author_bubble_color));
            }else{
                usernameView.setTextColor(getResources().getColor(R.color.live_comment_author_color));
            }

            usernameView.setText(author.getName());

            String iconUrl = author.getIcon();
            // The avatar is reloaded only when the icon URL differs from the tag, which avoids
            // flicker when rows are rebound with the same author.
            if (iconView != null && (iconView.getTag() == null || !iconView.getTag().equals(iconUrl))) {
                iconView.setTag(iconUrl);
                ImageLoaderHelper.displayRoundIcon(getContext(), iconView, iconUrl, R.dimen.live_comment_item_icon_radius, R.dimen.setting_user_header_space);
            }

            //用户标识
            ArrayList<UserFlagModel> userFlag = author.getUserFlag();
            // Only the first user flag is shown. If that first entry is null, the flag view keeps
            // the visibility it had from the previous bind.
            if(userFlag != null && userFlag.size() > 0){
                UserFlagModel userFlagModel = userFlag.get(0);
                if(userFlagModel != null) {
                    String pic = userFlagModel.getPic();
                    flagView.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(pic) && !pic.equals(flagView.getTag())) {
                        flagView.setTag(pic);
                        DisplayImageOptions options = LifeListItemView.createImageOptions(false).showImageOnLoading(R.color.life_list_circle_img_bg_color).build();
                        ImageLoaderHelper
                                .displayImage(pic, flagView, options, getContext());
                    }
                }
            }else{
                flagView.setVisibility(View.GONE);
            }
        } else {
            usernameView.setText("");
            iconView.setImageBitmap(null);
            flagView.setVisibility(View.GONE);
        }
    }

    /**
     * The bubble content is rebound every time, but the other children are hidden and the bubble
     * shown only when the side differs from the last call. A row that stays on the same side keeps
     * the visibility set at its first bubble bind.
     */
    private void bindBubble(LiveCommentModel item) {
        bubbleView.bind(isSelf, item);
        flagImageView.setVisibility(View.GONE);

        //气泡样式没有改变
        if(lastIsSelf != null && lastIsSelf.booleanValue() == isSelf){
            return;
        }

        bubbleView.setVisibility(VISIBLE);
        imagesView.setVisibility(View.GONE);
        commentView.setVisibility(View.GONE);
        recommentView.setVisibility(View.GONE);
        singleImageView.setVisibility(View.GONE);
        commentView.setGravity(Gravity.CENTER_VERTICAL);
        lastIsSelf = isSelf;
    }

    /**
     * Only the first tag's icon is used; no tags, or an empty icon, clear the tag and hide the
     * image.
     */
    private void bindTags(ArrayList<GroupPostTagModel> tagModels) {
        if (tagModels == null || tagModels.isEmpty()) {
            flagImageView.setTag(null);
            flagImageView.setVisibility(View.GONE);
        } else {
            GroupPostTagModel groupPostTagModel = tagModels.get(0);
            String icon = groupPostTagModel.getIcon();
            Object tag = flagImageView.getTag();
            if (tag == null || !tag.equals(icon)) {
                if (!TextUtils.isEmpty(icon)) {
                    flagImageView.setTag(tag);
                    flagImageView.setVisibility(View.VISIBLE);
                    ImageLoaderHelper
                            .displayImageWithListener(icon, flagImageView, null, getContext(), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                    super.onLoadingComplete(imageUri, view, bitmap);
                                    if (flagImageView != null) {
                                        flagImageView.setTag(imageUri);
                                    }
                                }
                            });
                } else {
                    flagImageView.setTag(null);
                    flagImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds the name and content as coloured HTML. Ampersands are escaped first so the entities
     * added by the later replacements are not escaped a second time. isBubble picks light name and
     * white content colours instead of the grey pair, and isRecomment puts the content on a new
     * line under the name.
     */
    public static Spanned buildHtmlText(boolean isBubble, String name, String content, boolean isRecomment) {
        String text = content.replaceAll("&", "&amp;").replaceAll("\"","&quot;").replaceAll("'", "&#039;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
        String safeName = name == null ? null : name.replaceAll("&", "&amp;").replaceAll("\"","&quot;").replaceAll("'", "&#039;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");

        String nameColorStr = "#ababab";
        String contentColorStr = "#3b3b3b";
        if (isBubble) {
            nameColorStr = "#b3dfff";
            contentColorStr = "#ffffff";
        }

        return Html.fromHtml("<font color=\"" + nameColorStr + "\">" + safeName + "</font>" +
                (isRecomment ? "<br/>" : "") +
                "<font color=\"" + contentColorStr + "\">" + text + "</font>");
    }

    /**
     * An empty comment or null context gives an empty builder. In bubble mode the HTML form is
     * used and its colours are chosen by isSelf, passed as the isBubble argument; otherwise name
     * and comment are simply joined. Each link found is wrapped in spaces and given a click span
     * plus the URL flag span.
     */
    public static SpannableStringBuilder buildLinkText(boolean isBubble, boolean isSelf, String name, String comment, boolean isRecomment, Context context) {
        if (TextUtils.isEmpty(comment) || context == null) {
            return new SpannableStringBuilder();
        }

        SpannableStringBuilder builder;
        if (isBubble) {
            builder = new SpannableStringBuilder(buildHtmlText(isSelf, name, comment, isRecomment));
        } else {
            builder = new SpannableStringBuilder(name + comment);
        }

        String regex = "((https|http)://|www.)([a-zA-Z0-9~!@#%&_={}:;?,\\$\\^\\*\\+\\-\\|\\[\\]\\.\\/\\\\]+)";
        Pattern pattern = Pattern.compile(regex);
        // The matcher runs over a String copy of the original text, so its positions ignore the
        // spaces inserted below; offset adds back the two spaces inserted per earlier link.
        Matcher matcher = pattern.matcher(builder.toString());
        int startIndex;
        int endIndex;
        //已插入的空格数，匹配位置基于原文本
        int offset = 0;
        while (matcher.find()) {
            //链接前后各插入一个空格，再设置点击样式和链接标识
            builder.insert(matcher.start() + offset, " ");
            builder.insert(matcher.end() + offset + 1, " ");

            startIndex = matcher.start() + offset;
            endIndex = matcher.end() + offset + 1;
            // The substring runs one past endIndex, so it holds both inserted spaces around the
            // link; the click handler trims them away before use.
            NoLineClickSpan clickableSpan = createLinkSpan(builder.toString().substring(startIndex, endIndex + 1), context);
            builder.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(RichTextBuilder.createUrlFlag(context, isSelf), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Two spaces were added for this link, so each later match is shifted by two more.
            offset += 2;
        }

        return builder;
    }

    private static NoLineClickSpan createLinkSpan(String url, Context context){
        return new NoLineClickSpan(url){
            @Override
            public void onClick(View widget) {
                if(TextUtils.isEmpty(url)) {
                    return;
                }

                String u = url.trim();
                if(!u.contains("http") && !u.contains("https")){
                    u = "http://" + u;
                }

                Intent intent = new Intent(context, WebBrowserBaseActivity.class);
                intent.putExtra("url", u);
                context.startActivity(intent);
            }
        };
    }

    @SuppressLint("ParcelCreator")
    private static class NoLineClickSpan extends URLSpan {
        String url;

        public NoLineClickSpan(String url) {
            super(url);
            this.url = url;
        }

        /**
         * Draws the link in a fixed blue without an underline, replacing URLSpan's default look.
         */
        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(Color.parseColor("#00abff"));
            paint.setUnderlineText(false);
        }
    }

    @Override
    public void onItemClick(Object index) {
        if(commentPics != null && commentPics.size() > 0 && index != null) {
            EventBus.getDefault().post(new ActiveHolder(true));
            ArticleContentUtils.openPhotoScan(getContext(), commentPics, ((Integer)index).intValue(), true);
        }
    }

    @Override
    public void onItemClick(LifeItemModel item) {
        //不用重载
    }

    /**
     * Bubble rows drop the bottom padding because the bubble measure methods add one padding below
     * the content themselves; stacked rows keep padding on all four sides.
     */
    public void setBubble(boolean isBubble){
        bubbleMode = isBubble;
        int padding = getResources().getDimensionPixelSize(R.dimen.live_comment_item_padding);
        if(bubbleMode){
            setPadding(padding, padding, padding, 0);
        }else{
            setPadding(padding, padding, padding, padding);
        }
    }
}
