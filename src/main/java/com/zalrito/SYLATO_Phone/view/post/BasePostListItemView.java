/*
 * Renders one post row in a list and holds the helpers that its subclasses use to fill it. Child
 * views are looked up once in onFinishInflate, and every helper reads those fields, so binding
 * must not start before inflation finishes. Images load through ImageLoaderHelper. Each request
 * rebuilds the shared imageOptions field and drives the one contentProgressBar. The URL of a
 * loaded image is kept in its view's tag so that the same image is not loaded twice. Content text
 * gets URL and #topic# spans. Subclasses fill in the bind hooks and onClick, and recycleViews
 * tears the row down.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostContentTipInfoModel;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.utils.ArticleImageHelper;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.StringUtils2;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.components.ImageProgressBar;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.SylatoClickSpanTextView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * The row is itself the click listener for sendStatusView and, after bindButton3Click, for
 * button3Container, so every such click ends in the subclass's onClick.
 */
public abstract class BasePostListItemView extends RelativeLayout implements View.OnClickListener {
    protected SnsAvatarIcon authorAvatar;//作者头像
    protected ImageView flagIcon;//作者标志
    protected TextView tagView;//作者标签
    protected TextView authorNameView;//作者名称
    protected TextView timeView;//时间
    protected RelativeLayout button1Container;
    protected ImageView button1Icon;
    protected TextView button1Text;
    protected RelativeLayout button2Container;
    protected ImageView button2Icon;
    protected TextView button2Text;
    protected RelativeLayout button3Container;
    protected TextView button3Text;
    protected ImageView button3Icon;
    protected TextView imageCountView;//图片的数量
    protected SylatoClickSpanTextView contentTextView;//内容
    protected PostItemImageContentView contentImageView;//配图的容器
    protected PostItemImageView imageView1;//配图1
    protected PostItemImageView imageView2;//配图2
    protected PostItemImageView imageView3;//配图3
    protected View divider1;//分割线1
    protected View divider2;//分割线2
    protected View divider3;//分割线3
    /**
     * Returned by getPosition; nothing in this class assigns it.
     */
    protected int position;
    /**
     * Overwritten by buildImageOptions on every image request and read right after, so it only
     * ever holds the options of the latest request.
     */
    protected DisplayImageOptions imageOptions;
    protected PostCommentTheme imageLoadHelper;
    protected ArticleImageHelper postImageHelper;
    protected ImageProgressBar contentProgressBar;//加载栏
    protected PostListItemSendStatusView sendStatusView;//当前item的发送状态
    protected View bottomBar;//底部bar
    protected View shareTopicContainer;//话题部分
    protected ImageView shareTopicIcon;//话题icon
    protected TextView shareTopicTitle;//话题标题
    protected TextView shareTopicLabel;//话题标签
    protected PostItemListener listener;//点击事件监听器
    protected View flagContainer;//标志的容器
    protected View imgDivider1;//图片列表里面的分割线1
    protected View imgDivider2;//图片列表里面的分割线2
    /**
     * Passed to RichTextBuilder when the content spans are built.
     */
    protected boolean highlightEnabled = false;
    protected boolean hasBigImage = false;
    /**
     * Built in onFinishInflate from the default builder plus a decoding listener only, with no
     * placeholder, bitmap config or preprocessor, unlike imageOptions.
     */
    protected DisplayImageOptions defaultImageOptions;

    public BasePostListItemView(Context context) {
        super(context);
        inflate(context, R.layout.post_list_item_layout, this);
        // A view created with new is not finished by the framework, so after inflating the layout
        // into itself it calls onFinishInflate by hand to bind the child fields.
        onFinishInflate();
    }

    public BasePostListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When this view comes from XML the framework calls onFinishInflate after construction, so
        // it is not called here.
        inflate(context, R.layout.post_list_item_layout, this);
    }

    public void setPostListItemViewListener(PostItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.imageLoadHelper = new PostCommentTheme(getContext());
        this.postImageHelper = ArticleImageHelper.getInstance(getContext());
        imageCountView = (TextView) findViewById(R.id.post_list_img_num);
        contentTextView = (SylatoClickSpanTextView) findViewById(R.id.post_list_content_tv);
        contentImageView = (PostItemImageContentView) findViewById(R.id.post_list_content_iv_01);
        // The first image is the one inside contentImageView, not a view looked up by id.
        imageView1 = contentImageView.getPostItemImageView();
        imageView2 = (PostItemImageView) findViewById(R.id.post_list_content_iv_02);
        imageView3 = (PostItemImageView) findViewById(R.id.post_list_content_iv_03);
        authorAvatar = (SnsAvatarIcon) findViewById(R.id.post_list_author_avatar_iv);
        flagIcon = (ImageView) findViewById(R.id.post_list_flag_iv);
        tagView = (TextView) findViewById(R.id.post_list_tag_tv);
        authorNameView = (TextView) findViewById(R.id.post_list_author_name_tv);
        timeView = (TextView) findViewById(R.id.post_list_time_tv);

        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        divider3 = findViewById(R.id.divider3);

        button1Container = (RelativeLayout) findViewById(R.id.post_list_item_button1_rl);
        button1Icon = (ImageView) findViewById(R.id.post_button1_icon);
        button1Text = (TextView) findViewById(R.id.post_button1_text);
        button2Container = (RelativeLayout) findViewById(R.id.post_list_item_button2_rl);
        button2Icon = (ImageView) findViewById(R.id.post_button2_icon);
        button2Text = (TextView) findViewById(R.id.post_button2_text);
        button3Container = (RelativeLayout) findViewById(R.id.post_list_item_button3_rl);
        button3Icon = (ImageView) findViewById(R.id.post_button3_icon);
        button3Text = (TextView) findViewById(R.id.post_button3_text);
        contentProgressBar = ((ImageProgressBar) findViewById(R.id.post_list_content_iv_progress));

        sendStatusView = (PostListItemSendStatusView) findViewById(R.id.post_list_send_status_v);
        sendStatusView.setOnClickListener(this);
        bottomBar = findViewById(R.id.post_list_item_bottom_bar);
        flagContainer = findViewById(R.id.post_list_flag_fl);
        shareTopicContainer = findViewById(R.id.shareto_topic_item_parent);
        shareTopicIcon = (ImageView) findViewById(R.id.shareto_topic_icon);
        shareTopicTitle = (TextView) findViewById(R.id.shareto_topic_title);
        shareTopicLabel = (TextView) findViewById(R.id.shareto_topic_lable);
        imgDivider1 = findViewById(R.id.img_vertical_divider1);
        imgDivider2 = findViewById(R.id.img_vertical_divider2);

        defaultImageOptions = ImageOptionsFactory.createDefaultOptionsBuilder()
                .imageDecoderListener(ImageOptionsFactory.createDecodingListener())
                .build();
    }

    //处理按钮3的点击事件
    protected void bindButton3Click() {
        if (button3Container != null) {
            button3Container.setOnClickListener(this);
        }
    }

    /**
     * 加载图片的Options参数
     * */
    protected void buildImageOptions(final ImageView imageView) {
        // Writes the shared imageOptions field instead of returning a value, so it must run just
        // before the displayImage call that reads it. The preprocessor is given the target view,
        // and its flag is true on non-tablet devices or whenever AppConstants.optionT is set.
        imageOptions = ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageOnLoading(R.color.post_list_image_bg_color)
                //图片空时的默认图
                .showImageForEmptyUri(R.drawable.content_loading)
                //设置ARGB8888格式，提升质量，缺点比RGB565多一倍的内存
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageDecoderListener(ImageOptionsFactory.createDecodingListener())
                //通过ArticleImageProcessor处理加载的图片
				.preProcessor(new ArticleImageProcessor(imageView, ItemCoordinateInfo.ViewType.Image, !(SYLATOApplication.isTabletDevice) || AppConstants.optionT, false))
                .build();
    }

    protected void loadImage(ImageView imageView, String imageUrls, int type) {
        // The tag holds the URI of the last image that finished loading into this view (set in
        // onLoadingComplete), so a request for that same URL returns at once; clearUnloadedImages
        // clears the tag to allow a reload.
        Object tag = imageView.getTag();
        if (tag != null && tag.equals(imageUrls)) {
            return;
        }

        if (!TextUtils.isEmpty(imageUrls)) {
            loadImageAsync(imageUrls, imageView, type);
        } else {
            // An empty or null URL shows the placeholder drawable straight away, with no load and
            // no change to the tag.
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(R.drawable.content_loading);
        }
    }

    protected void loadImageAsync(final String imageUrls, final ImageView imageView, final int type) {
        // post queues the load to run later on the UI thread instead of inside the caller.
        post(new Runnable() {
            @Override
            public void run() {
                int width = imageView.getWidth();
                int height = imageView.getHeight();

                buildImageOptions(imageView);

                // One progress bar serves every image view in the row, so each new load resets it
                // first.
                contentProgressBar.resetProgress();
                ImageLoaderHelper.displayImage(imageUrls, imageView, imageOptions, getContext(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        contentProgressBar.setVisibility(GONE);
                        // The tag is set only on success, so after a failed or cancelled load the
                        // same URL is still tried again next time.
                        imageView.setTag(imageUri);

                        // Only PostItemImageView targets are made visible and have the container
                        // overlays hidden; plain ImageViews are left as they are.
                        if (imageView instanceof PostItemImageView) {
                            imageView.setVisibility(VISIBLE);
                            contentImageView.hideOverlays();
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        // Failure and cancellation only hide the bar, the same as success does.
                        contentProgressBar.setVisibility(GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        contentProgressBar.setVisibility(GONE);
                    }

                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        if (contentProgressBar.getVisibility() != VISIBLE) {
                            // Only type 1 makes the bar visible; other types still call
                            // updateProgress while the bar stays hidden. Example: a type 1 update
                            // with current 40 and total 100 shows the bar and passes 40 and 100
                            // on.
                            if (type == 1) {//只有类型1显示进度
                                contentProgressBar.setVisibility(VISIBLE);
                            }
                        }
                        contentProgressBar.updateProgress(current, total);
                    }
                });
            }
        });
    }

    protected void setCountText(TextView countView,String numberStrValue){
        if(countView == null){
            return;
        }
        // A null or empty count shows "0" without calling the parser.
        if (TextUtils.isEmpty(numberStrValue)) {
            countView.setText("0");
            return;
        }
        countView.setText(PostLikeCache.parseLikeNum(numberStrValue));
    }

    protected void setContentText(String content, ArrayList<GroupPostContentTipInfoModel> modelList){
        if(TextUtils.isEmpty(content)){
            contentTextView.setVisibility(GONE);
            // The text is still set on the empty path, so no older content stays in the hidden
            // view.
            contentTextView.setText(content);
        }else{
            ArrayList<Point> urlMatcherList = StringUtils2.findMatches("((https|http)://|www.)([a-zA-Z0-9~!@#%&_={}:;?,\\$\\^\\*\\+\\-\\|\\[\\]\\.\\/\\\\]+)", content,
					null, 2);
            // Non-greedy and stopping at newlines: "#a# x #b#" gives two matches, "#a# and "#b#",
            // while "#a\nb#" gives none.
            ArrayList<Point> topicMatcherList = StringUtils2.findMatches("(#[^\\n#]+?#)", content, null);
            SpannableStringBuilder contentSpan = RichTextBuilder.getInstance().buildContentSpans(
                    topicMatcherList, urlMatcherList, content, getContext(), highlightEnabled, modelList);
            contentTextView.setVisibility(VISIBLE);
            contentTextView.setText(contentSpan);
            // A transparent highlight stops a tapped span from being painted with the default
            // highlight color.
            contentTextView.setHighlightColor(Color.TRANSPARENT);
            // A new touch listener is set on every bind with content.
            contentTextView.setOnTouchListener(new SpanClickTouchListener());
        }
    }

    protected void cancelImageTasks() {
        // Cancels any pending loads for the avatar, the flag and the three content images.
        ImageLoaderHelper.cancelDisplayTask(authorAvatar);
        ImageLoaderHelper.cancelDisplayTask(flagIcon);
        ImageLoaderHelper.cancelDisplayTask(imageView1);
        ImageLoaderHelper.cancelDisplayTask(imageView2);
        ImageLoaderHelper.cancelDisplayTask(imageView3);
    }

    protected void resetContentViews(){
        // Hides the whole image area and each of its parts before a bind, so a subclass only shows
        // what the new post needs.
        contentImageView.setVisibility(GONE);
        imageView1.setVisibility(GONE);
        imageView2.setVisibility(GONE);
        imageView3.setVisibility(GONE);
        imgDivider1.setVisibility(GONE);
        imgDivider2.setVisibility(GONE);
        contentProgressBar.resetProgress();
    }
    protected int getPosition(){
        return this.position;
    }

    protected abstract void onItemTypeChanged(int viewType);

    protected abstract void onContentBound();

    protected abstract void onExtraBound();

    protected abstract void onFooterBound();

    @Override
    public abstract void onClick(View v);

    public void setHasBigImage(boolean hasBigImage) {
        // Only stored here; this class never reads it.
        this.hasBigImage = hasBigImage;
    }

    /**
     * Frees images only in views that are not VISIBLE. Clearing the tag matters because loadImage
     * treats a matching tag as already loaded and would otherwise skip the reload.
     */
    public void clearUnloadedImages() {
        if (shareTopicIcon != null && shareTopicIcon.getVisibility() != VISIBLE) {
            shareTopicIcon.setImageBitmap(null);
            shareTopicIcon.setTag(null);
        }
        if (imageView1 != null && imageView1.getVisibility() != VISIBLE) {
            imageView1.setImageBitmap(null);
            imageView1.setTag(null);
        }
        if (imageView2 != null && imageView2.getVisibility() != VISIBLE) {
            imageView2.setImageBitmap(null);
            imageView2.setTag(null);
        }
        if (imageView3 != null && imageView3.getVisibility() != VISIBLE) {
            imageView3.setImageBitmap(null);
            imageView3.setTag(null);
        }
    }

    /**
     * Teardown that, unlike clearUnloadedImages, works regardless of visibility. It cancels
     * pending loads, drops drawables, empties the three button containers and the send status
     * view, and clears the listener.
     */
    public void recycleViews() {
        if (shareTopicIcon != null) {
            ImageLoaderHelper.cancelDisplayTask(shareTopicIcon);
            shareTopicIcon.setImageDrawable(null);
        }
        if (imageView1 != null) {
            ImageLoaderHelper.cancelDisplayTask(imageView1);
            imageView1.setImageDrawable(null);
        }
        if (imageView2 != null) {
            ImageLoaderHelper.cancelDisplayTask(imageView2);
            imageView2.setImageDrawable(null);
        }
        if (imageView3 != null) {
            ImageLoaderHelper.cancelDisplayTask(imageView3);
            imageView3.setImageDrawable(null);
        }
        if (button1Icon != null) {
            button1Icon.setImageDrawable(null);
        }
        if (button2Icon != null) {
            button2Icon.setImageDrawable(null);
        }
        if (button3Icon != null) {
            button3Icon.setImageDrawable(null);
        }
        if (button1Container != null) {
            button1Container.removeAllViews();
        }
        if (button2Container != null) {
            button2Container.removeAllViews();
        }
        if (button3Container != null) {
            button3Container.removeAllViews();
        }
        if (sendStatusView != null) {
            sendStatusView.destroyDrawingCache();
            sendStatusView.removeAllViews();
        }

        //销毁监听器
        this.listener = null;
    }

    /**
     * Each callback gets the view that was clicked and the row position; none of them is called
     * from this class.
     */
    public interface PostItemListener{
        void onPrimaryAction(View button, int position);

        void onSecondaryAction(View button, int position);

        void onTertiaryAction(View button, int position);

        void onQuaternaryAction(View button, int position);
    }
}
