/*
 * Renders one life list cell for either a sub-item or an activity model. It picks one of four
 * layouts from the model's template style string: image only, title below in large text, title
 * below in normal text, or title over the image. bind dispatches on the model's runtime type, and
 * each bind method sets compactMode first because every layout method reads it to decide which
 * separator lines appear. The top image height is fixed at construction from the screen width.
 * Image loads go through loadImage, which skips a URL equal to the last one and posts the request;
 * taps go to the ItemClickListener read at click time.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class LifeListItemView extends RelativeLayout {

    /**
     * Set from isOnlyOnePic on each bind; when true, the layout methods suppress mainLine,
     * mainLineGrey or dividerGrey.
     */
    private boolean compactMode = false;

    private ImageView topImage;// 顶部image

    /* 上1下2的模版 */
    private LinearLayout centerContainer;
    private View bottomContainer;
    private TextView centerTitle;
    private TextView centerSubtitle;
    /* 上1下2的模版结束 */

    private View mainLine;
    private View mainLineGrey;
    private View dividerGrey;// 分割线

    /* 中间cell布局 */
    private TextView centerTag;
    /* 中间cell结束 */

    /* 下方只有标题和副标题的模版 包括： 纯图,下带图,下带副标题 */
    private TextView bottomTitle;
    private TextView bottomSubtitle;

    private ItemClickListener clickListener;
    /**
     * Compared in loadImage to skip reloading the same URL; it is set as soon as a load is
     * scheduled, not when the load finishes.
     */
    private CharSequence lastImageUrl;// 记录加载过的url

    /**
     * Applied only to the centered title of the over_pic template.
     */
    private final int maxTitleLength = 16;// 标题字数限制

    /**
     * Values are the style strings carried by models; in the bind methods, any other string or
     * null falls through to the sFollowPic layout.
     */
    public enum TemplateStyle {
        allPic("all_pic"),
        bFollowPic("b_follow_pic"),
        sFollowPic("s_follow_pic"),
        overPic("over_pic");

        private final String value;

        TemplateStyle(String value) {
            this.value = value;
        }

        /**
         * Package-private; LifeListItemHeadView also compares against these values.
         */
        String getValue() {
            return value;
        }
    }

    /**
     * Which overload a click calls depends on the static type of the argument passed in each bind
     * method.
     */
    public interface ItemClickListener {
        public void onItemClick(LifeItemModel item);

        public void onItemClick(Object item);
    }

    public LifeListItemView(Context context) {
        super(context);
        inflate(context, R.layout.life_list_activity_item_view_layout, this);
    }

    public LifeListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.life_list_activity_item_view_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initViews();
    }

    private void initViews() {
        this.setBackgroundResource(R.color.white);
        topImage = (ImageView) findViewById(R.id.life_list_activity_item_main_top_iv);
        // 获取上下组件
        centerContainer = (LinearLayout) findViewById(R.id.life_list_activity_item_main_center);
        bottomContainer = findViewById(R.id.life_list_activity_item_main_bottom);

        // 上1下2组件
        centerTitle = (TextView) findViewById(R.id.life_list_activity_item_title_center);
        centerTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));// 加粗
        centerTitle.getPaint().setFakeBoldText(true);

        centerSubtitle = (TextView) findViewById(R.id.life_list_activity_item_subtitle_center);
        // 只有标题和副标题的样式 包括：纯图，下带图，下带字
        centerTag = (TextView) findViewById(R.id.life_list_activity_item_tag_center);
        bottomTitle = (TextView) findViewById(R.id.life_list_activity_item_title_bottom);

        bottomSubtitle = (TextView) findViewById(R.id.life_list_activity_item_subtitle_bottom);

        mainLine = findViewById(R.id.life_list_item_main_line);
        mainLineGrey = findViewById(R.id.life_list_item_main_line_grey);
        dividerGrey = findViewById(R.id.life_list_item_main_divider_grey);

        // 设置大图的高度
        setTopImageHeight(SystemUtils2.getScreenInfo(getContext())[0]);
    }

    /**
     * Both topImage and centerContainer get width / 1.88, truncated (e.g. 1080 px gives 574 px),
     * so over_pic text sits exactly over the image. Both views must carry RelativeLayout params or
     * the casts fail.
     */
    private void setTopImageHeight(int viewWidth) {
        RelativeLayout.LayoutParams topImageLayoutParams = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
        int topImageHeight = (int) (viewWidth / 1.88);
        topImageLayoutParams.height = topImageHeight;
        topImage.setLayoutParams(topImageLayoutParams);

        RelativeLayout.LayoutParams centerContainerLayoutParams = (RelativeLayout.LayoutParams) centerContainer.getLayoutParams();
        centerContainerLayoutParams.height = topImageHeight;
        centerContainer.setLayoutParams(centerContainerLayoutParams);
    }

    /**
     * Only LifeItemSubModel and LifeActivityModel are handled; null or any other type leaves the
     * cell unchanged.
     */
    public void bind(boolean isOnlyOnePic, Object object) {
        if (object != null) {
            if (object instanceof LifeItemSubModel) {
                bindSubItem(isOnlyOnePic, (LifeItemSubModel) object);
            } else if (object instanceof LifeActivityModel) {
                bindActivity(isOnlyOnePic, (LifeActivityModel) object);
            }
        }
    }

    /**
     * 绑定活动条目
     */
    void bindActivity(boolean isOnlyOnePic, final LifeActivityModel activity) {
        if (activity == null) {
            return;
        }
        // Set before any layout method runs, since those methods read it.
        this.compactMode = isOnlyOnePic;

        String tpl_cell_style = activity.getTpl_cell_style();
        String title = activity.getTitle();
        // A non-empty list_title replaces the plain title.
        if (!TextUtils.isEmpty(activity.getList_title())) {
            title = activity.getList_title();
        }

        String subTitle = activity.getS_title();
        ArrayList<ArticleMediaModel> arrayList = activity.getThumbnail_medias();
        // Only the first thumbnail is shown, cropped through the article image processor; with no
        // thumbnails the previous image stays.
        if (arrayList != null && arrayList.size() > 0) {
            this.loadMedia(true, arrayList.get(0));
        }
        if (TemplateStyle.allPic.getValue().equals(tpl_cell_style)) {
            layoutAllPic();
        } else if (TemplateStyle.bFollowPic.getValue().equals(tpl_cell_style)) {
            layoutBFollowPic();
            bottomTitle.setText(title);
            bindSubtitle(subTitle);
        } else if (TemplateStyle.overPic.getValue().equals(tpl_cell_style)) {
            layoutOverPic();
            centerTitle.setText(truncateTitle(title));
            // Unlike in bindSubItem, the activity subtitle is made visible here even when it is
            // empty.
            centerSubtitle.setVisibility(View.VISIBLE);
            centerSubtitle.setText(subTitle);
        } else {// 其余模版,包含sFollowPic
            layoutSFollowPic();
            bottomTitle.setText(title);
            bindSubtitle(subTitle);
        }
        // Replaces any listener set by an earlier bind; the click forwards the activity model.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(activity);
                }
            }
        });
    }

    /**
     * 暴力截取标题
     */
    private String truncateTitle(String title) {
        // Null or empty becomes "". Anything longer than 16 chars is cut to its first 16 UTF-16
        // units with no ellipsis, e.g. a 20-char title keeps chars 0 to 15.
        if (TextUtils.isEmpty(title)) return "";

        if (title.length() <= maxTitleLength)
            return title;

        return title.substring(0, maxTitleLength);
    }

    /**
     * Hides the bottom subtitle when it is null or empty, so it takes no space.
     */
    private void bindSubtitle(String subTitle) {
        if (TextUtils.isEmpty(subTitle)) {
            bottomSubtitle.setVisibility(View.GONE);
        } else {
            bottomSubtitle.setVisibility(View.VISIBLE);
            bottomSubtitle.setText(subTitle);
        }
    }

    /**
     * 绑定子条目
     */
    void bindSubItem(boolean isOnlyOnePic, final LifeItemSubModel item) {
        if (item == null) {
            return;
        }
        this.compactMode = isOnlyOnePic;
        String tpl_cell_style = item.getTpl_cell_style();// 样式
        ArticleMediaModel pic = item.getPic();
        // Sub-item pictures are loaded uncropped; a null pic leaves the current image.
        this.loadMedia(false, pic);

        String title = item.getTitle();
        String subTitle = item.getContent();
        item.getTag();
        if (TemplateStyle.allPic.getValue().equals(tpl_cell_style)) {
            layoutAllPic();
        } else if (TemplateStyle.bFollowPic.getValue().equals(tpl_cell_style)) {
            layoutBFollowPic();
            bottomTitle.setText(title);
            bindSubtitle(subTitle);
        } else if (TemplateStyle.overPic.getValue().equals(tpl_cell_style)) {
            layoutOverPic();
            // 暴力改title
            centerTitle.setText(truncateTitle(title));
            // Here an empty subtitle hides the centered subtitle.
            if (TextUtils.isEmpty(subTitle)) {
                centerSubtitle.setVisibility(View.GONE);
            } else {
                centerSubtitle.setVisibility(View.VISIBLE);
                centerSubtitle.setText(subTitle);
            }
        } else {// 其余模版,包含sFollowPic
            layoutSFollowPic();
            bottomTitle.setText(title);
            bindSubtitle(subTitle);
        }

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item);
                }
            }
        });
    }

    private void loadMedia(final boolean useCrop, ArticleMediaModel pic) {
        if (pic != null) {
            String imageUrl;
            // Big-picture models use the full URL; others use the medium one from getM_url.
            if (pic.isNeedUseBigPic()) {
                imageUrl = pic.getUrl();
            } else {
                imageUrl = pic.getM_url();
            }
            this.loadImage(this.topImage, imageUrl, useCrop);
        }
    }

    /**
     * 只有图，没有标题等描述信息
     */
    private void layoutAllPic() {
        centerContainer.setVisibility(GONE);
        bottomContainer.setVisibility(GONE);

        dividerGrey.setVisibility(GONE);

        // Compact cells drop the main line.
        if (compactMode) {
            mainLine.setVisibility(View.GONE);
        } else {
            mainLine.setVisibility(View.VISIBLE);
        }
        mainLineGrey.setVisibility(View.GONE);
    }

    /**
     * 中间有灰色分割线 大标题样式
     */
    private void layoutBFollowPic() {
        // 下带标题和副标题
        centerContainer.setVisibility(GONE);
        bottomContainer.setVisibility(VISIBLE);
        mainLineGrey.setVisibility(View.VISIBLE);

        mainLine.setVisibility(View.GONE);
        dividerGrey.setVisibility(View.GONE);
        // Text size is set in pixels on each call because bottomTitle is shared with the
        // sFollowPic layout, which sets a different size.
        bottomTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.life_list_big_title_size));
        // Compact mode hides the grey line that was just made visible.
        if (compactMode) {
            mainLineGrey.setVisibility(View.GONE);
        }
    }

    /**
     * 带分割线的普通标题样式
     */
    private void layoutSFollowPic() {
        // 下带标题和副标题
        centerContainer.setVisibility(GONE);
        bottomContainer.setVisibility(VISIBLE);
        mainLineGrey.setVisibility(View.GONE);
        mainLine.setVisibility(View.GONE);
        dividerGrey.setVisibility(View.VISIBLE);
        bottomTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sylato_medium_text_size));

        // Compact mode overrides the divider shown above.
        if (compactMode) {
            dividerGrey.setVisibility(View.GONE);
        }
    }

    /**
     * 标题和副标题显示在中间区域的样式
     */
    private void layoutOverPic() {
        centerContainer.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(GONE);
        mainLineGrey.setVisibility(View.GONE);

        dividerGrey.setVisibility(View.GONE);
        if (compactMode) {
            mainLine.setVisibility(View.GONE);
        } else {
            mainLine.setVisibility(View.VISIBLE);
        }
    }


    protected void loadImage(final ImageView imageView, final String url, final boolean useCrop) {
        // Skips only when the URL equals the last requested one; otherwise the image is cleared at
        // once and the display is posted to the view's message queue.
        if (TextUtils.isEmpty(lastImageUrl) || !lastImageUrl.equals(url)) {
            // 异步加载
            this.topImage.setImageBitmap(null);
            this.post(new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    DisplayImageOptions.Builder builder = createImageOptions(true).bitmapConfig(Bitmap.Config.RGB_565);
                    // The crop pre-processor is added only when useCrop is true, which in this
                    // class means activity thumbnails.
                    if (useCrop) {
                        builder.preProcessor(new ArticleImageProcessor(imageView, ItemCoordinateInfo.ViewType.Image, true, false));
                    }
                    DisplayImageOptions options = builder.build();
                    // Cancels any pending load on the view so an earlier, slower request cannot
                    // replace this one.
                    ImageLoaderHelper.cancelDisplay(imageView);
                    ImageLoaderHelper.display(url, imageView, options, getContext());
                }
            });
            lastImageUrl = url;
        }
    }

    /**
     * 用于返回通用图片的属性，比如占位图、动画特效等
     *
     * @return 返回图片属性的builder
     */
    public static DisplayImageOptions.Builder createImageOptions(boolean fadeIn) {
        // Images with an empty URI show content_loading; bitmaps use RGB_565.
        DisplayImageOptions.Builder builder = ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageForEmptyUri(R.drawable.content_loading)
                .imageDecoderListener(ImageOptionsFactory.createDecodingListener())
                .bitmapConfig(Bitmap.Config.RGB_565);
        if (fadeIn) {
            // Fades in over 300 ms only for images fetched from the network, not for those from
            // the disk or memory cache.
            builder.displayer(new FadeInBitmapDisplayer(300, true, false, false));
        }
        return builder;
    }

    public ItemClickListener getLifeItemSubClickListener() {
        return clickListener;
    }

    public void setLifeItemClickListener(ItemClickListener lifeItemClickListener) {
        this.clickListener = lifeItemClickListener;
    }

    /**
     * Empties centerContainer, clears the image, drops the listener and detaches all children; a
     * later click on this view finds the listener null and does nothing.
     */
    public void recycle() {
        if (centerContainer != null) {
            centerContainer.removeAllViews();
        }
        if (topImage != null) {
            topImage.setImageBitmap(null);
        }
        clickListener = null;
        removeAllViews();
    }

}
