/*
 * Renders one row of a topic timeline in one of three layouts chosen from an ArticleModel: a
 * headline header with a picture, a headline header without one, or an origin entry with title,
 * date and timeline lines. bind classifies the model, setItemKind switches visibilities and the
 * header height only when the kind changes, and then the views of that layout are filled.
 * applySkin colours the origin layout and sets its line images from a SkinUtil.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.article.tools.SkinUtil;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * 专题 原文/分类标题Header
 */
public class FeatureOriginItemView extends RelativeLayout {
    enum ItemKind {
        isPicHeaderItem,        //有Pic的Header（专栏标题）
        isLumpHeaderItem,       //无Pic的Header（专栏标题）
        isOriginItem,           //原文
        isDefaultItem;

        /**
         * A null model gives isDefaultItem; no special info or a non-headline one gives
         * isOriginItem; a headline with an empty or null thumbnail_pic gives isLumpHeaderItem; any
         * other headline gives isPicHeaderItem.
         */
        public static ItemKind kindOf(ArticleModel articleModel) {
            if (articleModel == null) {
                return isDefaultItem;
            }
            SpecialInfoModel info = articleModel.getSpecial_info();
            if (info == null || !info.isHeadLine()) {
                return ItemKind.isOriginItem;
            } else {
                String pic = articleModel.getThumbnail_pic();
                if (TextUtils.isEmpty(pic)) {
                    return isLumpHeaderItem;
                } else {
                    return isPicHeaderItem;
                }
            }
        }
    }

    private TextView dateText;
    private TextView headerText;
    private TextView titleText;
    private ImageView headerImage;
    private ImageView hLineView;
    private ImageView vLineView;
    private ImageView timerAxisView;
    /**
     * Starts at isDefaultItem, so a first bind of a null model skips setItemKind's body and leaves
     * the visibilities as inflated.
     */
    private ItemKind itemKind = ItemKind.isDefaultItem;

    public FeatureOriginItemView(Context context) {
        super(context);
        initViews();
    }

    public FeatureOriginItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeatureOriginItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void bind(ArticleModel articleModel) {
        ItemKind kind = ItemKind.kindOf(articleModel);
        setItemKind(kind);
        // The field now equals the computed kind; a null model only reaches the default case,
        // which binds nothing, so the other cases never see null.
        switch (itemKind) {
            case isLumpHeaderItem:
                headerText.setText(articleModel.getTitle());
                // The picture-less header shows a solid blue background in place of an image.
                headerImage.setBackgroundResource(R.color.blue);
                break;

            case isPicHeaderItem:
                headerText.setText(articleModel.getTitle());
                // Passes the header height setItemKind has just set for this kind, which the crop
                // in loadThumbnail uses.
                loadThumbnail(articleModel, headerImage, headerImage.getLayoutParams().height);
                break;

            case isOriginItem:
                String title = articleModel.getTitle();
                titleText.setText(title);
                String timeString = articleModel.getDate();
                // The raw date string is passed through DateUtils2.formatDate before display.
                timeString = DateUtils2.formatDate(timeString);
                dateText.setText(timeString);
                break;

            default:
        }
    }

    /**
     * The title colour is set twice, and the later showReadState branch wins; the timer axis image
     * is fixed and does not depend on the skin.
     */
    public void applySkin(SkinUtil mSkinUtil, boolean showReadState) {
        dateText.setTextColor(mSkinUtil.itemTimeFromColor);
        titleText.setTextColor(mSkinUtil.itemTextColor);
        hLineView.setImageResource(mSkinUtil.columnHLineId);
        vLineView.setImageResource(mSkinUtil.columnVLineId);
        dateText.setTextColor(mSkinUtil.itemTimeFromColor);
        if (showReadState) {
            titleText.setTextColor(mSkinUtil.itemReadedTextColor);
        } else {
            titleText.setTextColor(mSkinUtil.itemTextColor);
        }

        timerAxisView.setImageResource(R.drawable.feature_timer_axis_red_1);
    }

    void setItemKind(ItemKind itemKind) {
        // Visibilities and header height are applied only when the kind changes, so a reused row
        // of the same kind keeps its previous settings.
        if (this.itemKind == itemKind) {
            return;
        }

        this.itemKind = itemKind;
        int originVisibility = View.GONE;
        int headerVisibility = View.VISIBLE;
        // Lump and pic headers differ only in header height; the origin case shows the origin
        // views and falls through to hide the header, and the default case hides both groups.
        switch (itemKind) {
            case isLumpHeaderItem:
                headerImage.getLayoutParams().height =
                        getResources().getDimensionPixelSize(R.dimen.feature_column_special_height2);
                break;

            case isPicHeaderItem:
                headerImage.getLayoutParams().height =
                        getResources().getDimensionPixelSize(R.dimen.feature_column_special_height);
                break;

            case isOriginItem:
                originVisibility = View.VISIBLE;
                // falls through: the header is hidden for origin items too
            default:
                headerVisibility = View.GONE;
                break;
        }

        dateText.setVisibility(originVisibility);
        titleText.setVisibility(originVisibility);
        hLineView.setVisibility(originVisibility);
        vLineView.setVisibility(originVisibility);
        timerAxisView.setVisibility(originVisibility);
        headerImage.setVisibility(headerVisibility);
        headerText.setVisibility(headerVisibility);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setDateText(String date) {
        dateText.setText(date);
    }

    public void setHeaderText(String headerText) {
        this.headerText.setText(headerText);
    }

    /**
     * Decodes with power-of-two downsampling, then a pre-processor center-crops the bitmap to the
     * view's width and the given height before it is shown.
     */
    private void loadThumbnail(ArticleModel articleModel, final ImageView view, final int viewHeight) {
        DisplayImageOptions options =
                ImageOptionsFactory.createDefaultOptionsBuilder().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).preProcessor(
                        new BitmapProcessor() {
                            @Override
                            public Bitmap process(Bitmap bitmap) {
                                // view.getWidth() is read when the processor runs, not when the
                                // options are built, while viewHeight is fixed at call time.
                                return AdBitmapUtils.centerCrop(bitmap, view.getWidth(), viewHeight);
                            }
                        }).build();
        ImageLoaderHelper.displayImage(articleModel.getThumbnail_pic(),
                view, options, getContext()
        );
    }

    private void initViews() {
        inflate(getContext(), R.layout.featurepro_timeline_item, this);

        dateText = (TextView) findViewById(R.id.column_date);
        titleText = (TextView) findViewById(R.id.column_title);
        hLineView = (ImageView) findViewById(R.id.column_h_line);
        vLineView = (ImageView) findViewById(R.id.column_v_line);
        timerAxisView = (ImageView) findViewById(R.id.column_timer_axis);
        headerImage = (ImageView) findViewById(R.id.featurepro_itemheader_iv);
        headerText = (TextView) findViewById(R.id.featurepro_itemheader_tv);
    }
}
