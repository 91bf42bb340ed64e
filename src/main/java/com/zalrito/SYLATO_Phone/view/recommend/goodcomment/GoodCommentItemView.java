/*
 * Shows one hot comment in a fixed layout: avatar, author name, like count, and up to two lines of
 * text wrapped in quote images. setItemValue takes a list, picks the entry with the newest comment
 * time, and binds its id, like count, text and author; an empty list or a null entry hides the
 * view. Quote icons, text and colours follow night mode. The view listens on the default EventBus
 * for login events, which reapply colours, and for named flag events, which update the like
 * display when their name matches the bound comment id. It registers when inflated and when
 * attached, and unregisters when detached.
 */
package com.zalrito.SYLATO_Phone.view.recommend.goodcomment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LoginEvent;
import com.zalrito.SYLATO_Phone.event.NamedFlagEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.GoodCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonUtils;
import com.zalrito.SYLATO_Phone.view.snspro.EllipsizingTextView;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Set;

/**
 * 热门评论方案 item 独立控件化
 */
public class GoodCommentItemView extends ConstraintLayout{

    private SnsAvatarIcon avatarView;
    private ImageView specialIconView;
    private TextView authorView;
    private EllipsizingTextView contentView;
    private TextView likeView;
    private View separatorView;

    private int likeCount;//点赞数
    private String commentPk;//评论ID
    private SnsUserModel author;//用户信息
    /**
     * Drawable resource ids chosen by pickQuoteIcons. They are read when the spans are built, so
     * they must be set before setContent runs.
     */
    private int leftQuoteRes;//左引号地址
    private int rightQuoteRes;//右引号地址
    /**
     * Created on the first icon load and reused after that.
     */
    private DisplayImageOptions imageOptions; // 图片加载配置
    private ImageLoadingListener imageListener;//加载监听


    public GoodCommentItemView(Context context) {
        super(context);
        initViews(context);
    }

    public GoodCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GoodCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.list_good_comment_item,this);

        // Registered here during construction and again on attach; the isRegistered check in
        // onAttachedToWindow prevents a second registration.
        EventBus.getDefault().register(this);

        avatarView = findViewById(R.id.good_comment_avatar);
        // Taps on the avatar are turned off here.
        avatarView.setClickable(false);
        authorView = findViewById(R.id.good_comment_author);
        specialIconView = findViewById(R.id.good_comment_special_icon);
        likeView = findViewById(R.id.good_comment_like);
        contentView = findViewById(R.id.good_comment_content);

        pickQuoteIcons();
        //右引号图片在省略符中显示
        CharSequence spannableSeq = "……　";
        SpannableString spannable = new SpannableString(spannableSeq);
        int length = spannable.length();
        DrawableResourceSpan rightQuotes = new DrawableResourceSpan(getContext(), rightQuoteRes, 0);
        // The span covers only that last character.
        spannable.setSpan(rightQuotes,length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setSpannableEllipsize(spannable);

        contentView.setMaxLines(2);//默认两行内容
        separatorView = findViewById(R.id.good_comment_separator);

    }

    /**
     * 从接口返回的列表找到最新评论的index
     * @param snsList 列表
     * @return 列表中最新评论的index
     */
    private int findLatestIndex(@NonNull List<GoodCommentModel> snsList){
        // Starts at index 0 for any non-empty list and moves only on a strictly larger timestamp,
        // so ties keep the earliest entry. Times that fail to parse count as 0, and a null entry
        // keeps the previous timestamp, which cannot beat the current maximum. For times "100",
        // "abc", "250" the result is 2; if none parse it is 0; an empty list gives -1.
        long maxTimestamp = 0L;
        long timestamp = 0L;
        int index = -1;
        for(int i = 0; i < snsList.size(); i++){
            if(i == 0){
                index = 0;
            }

            try {
                if (snsList.get(i) != null) {
                    timestamp = Long.parseLong(snsList.get(i).getCommentTime());
                }
            }catch (Exception ignore){
                timestamp = 0L;
            }
            if(maxTimestamp < timestamp){
                index = i;
                maxTimestamp = timestamp;
            }
        }
        return index;
    }

    /**
     * 更新热评数据
     */
    public void setItemValue(List<GoodCommentModel> snsList){
        // A single entry skips the timestamp scan.
        if(snsList == null || snsList.isEmpty()){
            resetView();
        }else if(snsList.size() == 1){
            setItemValue(snsList.get(0));
        }else{
            int index = findLatestIndex(snsList);
            // For a non-empty list the index is never negative; the check guards only the -1 case.
            if (index >= 0) {
                GoodCommentModel goodCommentModel = snsList.get(index);
                setItemValue(goodCommentModel);
            }
        }
    }

    /**
     * 更新热评数据
     */
    private void setItemValue(GoodCommentModel goodCommentModel){
        // A null entry at the chosen index hides the view and clears its data.
        if(goodCommentModel == null){
            resetView();
        }else{
            bindComment(goodCommentModel.getPk(),goodCommentModel.getLikeInt(),goodCommentModel.getComment(),goodCommentModel.getUser());
        }
    }

    /**
     * 绑定评论信息
     */
    private void bindComment(String commentPk,int likeCount,String content,SnsUserModel author){
        // The fields are set first because updateLikeState reads commentPk and likeCount, and
        // refreshTheme rebinds the stored author.
        this.likeCount = likeCount;
        this.commentPk = commentPk;
        this.author = author;

        // Quote resources are picked again before the text is built, so a theme change since the
        // last bind is taken up.
        pickQuoteIcons();
        updateLikeState();

        setAuthor(author);

        refreshTheme();
        //具体选择图片放在排版中
        setContent(content);
    }

    private void setContent(String content) {
        if(contentView == null){
            setVisibility(GONE);
            return;
        }
        // Empty text hides the whole item, not just the text view.
        if(TextUtils.isEmpty(content)){
            contentView.setText("");
            setVisibility(GONE);
            return;
        }
        // An ideographic space is added at both ends as a placeholder that setContentTextView
        // covers with the quote images.
        final String finalContent = "　" + content + "　";
        setVisibility(VISIBLE);

        // The span work is posted to the text view's queue instead of running inline; each bind
        // posts its own Runnable, so the last one posted sets the final text.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                setContentTextView(finalContent);
            }
        });
    }

    /**
     * 处理文字中添加左引号或者右引号
     * @param content 评论内容
     */
    private void setContentTextView(String content){
        if (contentView == null || TextUtils.isEmpty(content)) {
            return;
        }

        // Starts from the emoticon-processed text, so the quote spans are laid on top of any
        // emoticon spans.
        Spannable spannable = CommentBuilder.setEmotionContent(contentView,content);

        //在文本最前面的占位字符上加左引号
        int start = 0;
        int end = start + 1;
        int alignment = 2;
        DrawableResourceSpan leftQuotes = new DrawableResourceSpan(getContext(),leftQuoteRes,
                alignment);
        spannable.setSpan(leftQuotes,start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //右引号图片在文字中显示，需要先使用 Layout 获得内容行数，再根据行数修改图片对齐方式
        Layout layout = contentView.buildLayout(content);
        // Alignment is 0 when the plain content lays out over two or more lines, and 2 otherwise;
        // the layout is built from the unspanned string.
        alignment = layout.getLineCount() >= 2 ? 0 : 2;
        int length = content.length();
        DrawableResourceSpan rightQuotes = new DrawableResourceSpan(getContext(), rightQuoteRes,
                alignment);
        // The right quote covers the trailing placeholder. The length comes from the plain
        // content, so the spannable must keep that same length.
        spannable.setSpan(rightQuotes,length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentView.setText(spannable);
    }


    /**
     * 切换夜间图标，需要在 setContent 前被调用
     */
    private void pickQuoteIcons(){
        if(PersonalizeSettings.isNightMode(getContext())){
            leftQuoteRes = R.drawable.ic_good_comment_left_quotation_night;
            rightQuoteRes = R.drawable.ic_good_comment_right_quotation_night;
        }else{
            leftQuoteRes = R.drawable.ic_good_comment_left_quotation;
            rightQuoteRes = R.drawable.ic_good_comment_right_quotation;
        }
    }

    private void setAuthor(SnsUserModel author) {
        if (avatarView != null) {
            // A missing author is bound as an empty user model with an empty name.
            avatarView.bindUser(author == null? new SnsUserModel() : author , false);
        }
        if(authorView != null){
            authorView.setText(author == null ? "" : author.getName());
        }

    }

    /**
     * 加载特殊标识图片
     */
    private void setSpecialIcon(String url) {
        if(specialIconView == null){
            return;
        }
        // The previous image is reset before deciding what to show.
        ImageLoaderHelper.resetImage(specialIconView);
        if (TextUtils.isEmpty(url)) {
            //加载默认icon
            specialIconView.setImageResource(R.drawable.ic_good_comment);
            specialIconView.setTag(null);
            return;
        }
        // The tag holds the URL of the last image that finished loading; a match skips the reload.
        if(url.equals(specialIconView.getTag())){
            //如果已经指定了url，且实际加载的 url 也是同一个，避免重复加载
            return ;
        }
        if (imageOptions == null) {
            imageOptions = getDisplayImageOptions();
        }

        if (imageListener == null) {
            imageListener = new ImageLoadingListener() {
                // Every path except a completed load clears the tag, so a URL that failed or was
                // cancelled is tried again next time. Failures and cancels also fall back to the
                // default icon.
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (specialIconView != null)
                        specialIconView.setTag(null);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (specialIconView != null) {
                        specialIconView.setImageResource(R.drawable.ic_good_comment);
                        specialIconView.setTag(null);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (specialIconView != null){
                        specialIconView.setImageBitmap(bitmap);
                        specialIconView.setTag(imageUri);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (specialIconView != null){
                        specialIconView.setImageResource(R.drawable.ic_good_comment);
                        specialIconView.setTag(null);
                    }
                }
            };
        }
        ImageLoaderHelper.displayImage(url, specialIconView, imageOptions, getContext(), imageListener);
    }

    /**
     * 图片显示的相关配置
     */
    @NonNull
    private DisplayImageOptions getDisplayImageOptions() {
        DisplayImageOptions.Builder builder = ImageOptionsFactory.createDefaultOptionsBuilder();
        builder.imageDecoderListener(ImageOptionsFactory.createDecodingListener());
        builder.bitmapConfig(Bitmap.Config.RGB_565); // 使用16位bitmap
        return builder.build();
    }

    private void updateLikeState(){
        // The liked state comes from the locally stored list of liked comment ids.
        List<String> likePkSet = CommentUtils.getAllCommentLikedRecorder(getContext());//获取点过赞的数据
        setLikeButton(likePkSet.contains(commentPk));
    }

    private void setLikeButton(boolean isChecked){
        if(likeView == null){
            return;
        }
        if(isChecked){
            //已经点赞
            likeView.setVisibility(VISIBLE);
            // A liked comment shows one more than the bound count, so 5 likes display as 6.
            likeView.setText(String.format(getResources().getString(R.string.good_comment_like),likeCount + 1));
        }else{
            // An unliked comment with no likes hides the counter.
            if(likeCount <= 0){
                likeView.setVisibility(GONE);
            }else{
                likeView.setText(String.format(getResources().getString(R.string.good_comment_like),likeCount));
                likeView.setVisibility(VISIBLE);
            }
        }
    }

    public void onEventMainThread(final LoginEvent event){
        // A login only reapplies colours and rebinds the avatar; the like state is not read again
        // here.
        refreshTheme();
    }

    public void onEventMainThread(final NamedFlagEvent event){
        if (null == event || TextUtils.isEmpty(event.name)){
            return;
        }
        // A flag event whose name equals this comment id sets the like state to its enabled value.
        // After resetView the id is empty, and empty names are rejected above, so a reset item
        // matches nothing.
        if (event.name.equals(commentPk)){
            setLikeButton(event.enabled);
        }
    }

    @ColorInt
    private int resolveColor(@ColorRes int res) {
        if (getContext() != null) {
            return ContextCompat.getColor(getContext(), res);
        }
        // White is returned only when there is no context.
        return Color.WHITE;
    }
    public void refreshTheme(){

        if(separatorView != null){
            separatorView.setBackgroundColor(resolveColor(PersonalizeSettings.isNightMode(getContext()) ?
                    R.color.divider_color_night : R.color.divider_color));
        }
        if (likeView != null) {
            likeView.setTextColor(PersonalizeSettings.isNightMode(getContext()) ?
                    resolveColor(R.color.hot_good_comment_like_color_night) : resolveColor(R.color.hot_good_comment_like_color));
        }
        if (authorView != null) {
            authorView.setTextColor(PersonalizeSettings.isNightMode(getContext()) ?
                    resolveColor(R.color.hot_good_comment_author_color_night) : resolveColor(R.color.hot_good_comment_author_color));
        }
        if (contentView != null) {
            contentView.setTextColor(PersonalizeSettings.isNightMode(getContext()) ?
                    resolveColor(R.color.hot_good_comment_content_color_night) : resolveColor(R.color.hot_good_comment_content_color));
        }
        if(avatarView != null){
            // Rebinds the stored author, which stays null until the first bind.
            avatarView.bindUser(author,false);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is checked first because initViews already registered, and the view may be
        // attached again after being detached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops a detached view from receiving events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    private void resetView(){
        setVisibility(GONE);
        // Only the count, id and text are cleared; the author field and avatar keep their old
        // values.
        likeCount = 0;
        commentPk = "";
        EmoticonUtils.clearText(contentView);
        if(likeView != null){
            likeView.setText("");
        }
        if (authorView != null) {
            authorView.setText("");
        }
    }


}
