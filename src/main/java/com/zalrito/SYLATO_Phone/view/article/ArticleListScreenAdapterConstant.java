/*
 * Holds article-list and comment-area sizes as public static fields that start at design values.
 * compute() rescales them for the current screen from AppConstants.scale and AppConstants.density.
 * Each call first restores the design values through init(), then replaces each one with its
 * scaled result, so callers should read the fields only after compute() has run. The episode_
 * fields have no design value of their own. They are derived straight from the private STANDARD_
 * constants and stay 0 until the first compute().
 */
package com.zalrito.SYLATO_Phone.view.article;

import com.zalrito.SYLATO_Phone.storage.AppConstants;

/**
 * ArticleList 常量
 */
public class ArticleListScreenAdapterConstant {
    /**
     * The initial values equal those set in init(), so the fields hold unscaled design sizes until
     * compute() is called.
     */
    public static int articleCommentItemHeadMarginTop = 20;
    public static int articleCommentItemContentMarginTop = 20;
    public static int articleCommentItemContentMargintHead = 20;
    public static int articleCommentTitleMargin = 20;
    public static int articleCommentTitleHeight = 90;
    public static float articleCommentTitleTextSize = 36;
    public static float articleCommentNumTextSize = 28;
    public static float articleCommentItemAuthor = 26;
    public static float articleCommentItemContent = 26;
    public static float articleCommentItemTime = 24;
    public static int articleCommentBottomHeight = 90;
    public static float articleCommentBottomTextSize = 28;
    public static float articleCommentloadingTextSize = 28;
    public static int articleCommentTitileButtonWidth = 64;
    public static int articleCommentItemAuthorImageWidth = 77;

    /**
     * 用于长短标题
     */
    public static float articleListItemTitleTexiSizeMin_long = 32f;
    public static float articleListTitleTextSizeMax_long = 36f;

    /**
     * List item text sizes and paddings, scaled later by either computeTextSize or
     * computeDimension.
     */
    public static float articleListItemTimeTextSize = 20;
    public static float articleListItemTitleTexiSizeMax = 60;
    public static float articleListItemTitleTexiSizeMin = 30;
    public static float articleListTitleTextSizeMax = 35;
    public static float articleListTitleTextSizeImage = 38;
    public static float articleListTitleLessTenScreen = 45;
    public static int articleListImageItemPaddingBottom = 15;
    public static float articleListPageNumberTextSize = 20;
    public static float articleListTitleColorBgTextSizeMax = 43f;

    public static int articlelistTextPaddlrSize = 30;
    //有色块背景的item title SP
    public static float articleListTitleColorBgTextSizeMin = 36f;
    /**
     * Although named as text sizes, the _length and ColorItemTemple fields are scaled with
     * computeDimension, which adds no density and truncates them to whole numbers.
     */
    public static float articlelistTextSizeForFullTemple4_length = 60f;
    public static float articlelistTextSizeForFullTemple5_length = 60f;
    public static float articlelistTextSizeForFullTemple6_length = 51f;

    public static float articlelistTextSizeForHalfTemple3 = 44f;
    public static float articlelistTextSizeForHalfTemple4_length = 50f;
    public static float articlelistTextSizeForHalfTemple5_length = 50f;
    public static float articlelistTextSizeForHalfTemple6_length = 47f;
    public static float articleListTitleTextSizeColorItemTemple1 = 54f;
    public static float articleListTitleTextSizeColorItemTemple2 = 60f;
    public static float articleListTitleTextSizeColorItemTemple3 = 60f;
    public static float articleListTitleTextSizeColorItemTemple4 = 60f;
    public static float articleListTitleTextSizeColorItemTemple5 = 60f;
    public static float articleListTitleTextSizeColorItemTemple6 = 60f;
    public static float articlelistTextSizeForTemple1_full = 56f;
    public static float articlelistTextSizeForTemple1_sub = 50f;


    /**
     * 专栏针对不同屏幕的标准尺寸
     */
    //item的elements text sp
    private static final float STANDARD_EPISODE_TITLE_SIZE = 38;
    /**
     * These are never modified, so they are the only fixed input for the episode_ fields.
     */
    private static final float STANDARD_EPISODE_ITEM_TITLE_SIZE = 39;
    private static final float STANDARD_EPISODE_ITEM_CONTENT_SIZE = 35;
    private static final float STANDARD_EPISODE_ITEM_LINK_SIZE = 24;
    private static final float STANDARD_EPISODE_COMMENTS_NUM_SIZE = 16;

    //item的elements sp
    private static final int STANDARD_EPISODE_ITEM_ELEMENTS_TB_PADDING = 25;
    private static final int STANDARD_EPISODE_ITEM_ELEMENTS_LR_PADDING = 30;

    private static final float STANDARD_EPISODE_ITEM_FRAME_MARGIN = 20;
    private static final int STANDARD_EPISODE_TOP_BAR_HEIGHT = 108;
    private static final int STANDARD_EPISODE_ITEM_BAR_HEIGHT = 100;
    private static final int STANDARD_EPISODE_LOAD_MORE_SIZE = 30;

    private static final int STANDARD_EPISODE_ITEM_TITLE_PADDING = 30;// item 标题内距

    /**
     * These stay 0 until compute() runs, since neither their declarations nor init() give them a
     * value.
     */
    public static float episode_title_size;
    public static float episode_item_title_size;
    public static float episode_item_content_size;
    public static float episode_comments_num_size;

    public static int episode_item_elements_tb_padding;
    public static int episode_item_elements_lr_padding;

    public static float episode_item_link_size;
    public static int episode_item_title_padding;
    public static float episode_item_frame_margin;
    public static int episode_top_bar_height;
    public static int episode_item_bar_height;
    public static int episode_load_more_size;


    /**
     * Restores each public design value so that compute() always scales from the same starting
     * point.
     */
    private static void init() {
        articleCommentItemHeadMarginTop = 20;
        articleCommentItemContentMarginTop = 20;
        articleCommentItemContentMargintHead = 20;
        articleCommentTitleMargin = 20;
        articleCommentTitleHeight = 90;
        articleCommentTitleTextSize = 36;
        articleCommentNumTextSize = 28;
        articleCommentItemAuthor = 26;
        articleCommentItemContent = 26;
        articleCommentItemTime = 24;
        articleCommentBottomHeight = 90;
        articleCommentBottomTextSize = 28;
        articleCommentloadingTextSize = 28;
        articleCommentTitileButtonWidth = 64;
        articleCommentItemAuthorImageWidth = 77;
        articleListItemTimeTextSize = 20;
        articleListItemTitleTexiSizeMax = 60;
        articleListItemTitleTexiSizeMin = 30;
        articleListTitleTextSizeMax = 35;
        articleListTitleLessTenScreen = 45;
        articleListImageItemPaddingBottom = 15;
        articleListPageNumberTextSize = 20;
        articleListTitleColorBgTextSizeMax = 43f;
        //有色块背景的item title SP
        articleListTitleColorBgTextSizeMin = 36f;

        articleListItemTitleTexiSizeMin_long = 32f;
        articleListTitleTextSizeMax_long = 36f;

        articlelistTextPaddlrSize = 30;
        articleListTitleTextSizeImage = 38f;
        articlelistTextSizeForFullTemple4_length = 60f;
        articlelistTextSizeForFullTemple5_length = 60f;
        articlelistTextSizeForFullTemple6_length = 51f;

        articlelistTextSizeForHalfTemple3 = 44f;
        articlelistTextSizeForHalfTemple4_length = 50f;
        articlelistTextSizeForHalfTemple5_length = 50f;
        articlelistTextSizeForHalfTemple6_length = 47f;

        articlelistTextSizeForTemple1_full = 56f;
        articlelistTextSizeForTemple1_sub = 50f;
        articleListTitleTextSizeColorItemTemple1 = 54f;
        articleListTitleTextSizeColorItemTemple2 = 60f;
        articleListTitleTextSizeColorItemTemple3 = 60f;
        articleListTitleTextSizeColorItemTemple4 = 60f;
        articleListTitleTextSizeColorItemTemple5 = 60f;
        articleListTitleTextSizeColorItemTemple6 = 60f;

    }

    /**
     * 计算适配不同屏幕的尺寸
     */
    public static void compute() {
        // Resetting first keeps repeated calls idempotent: at scale 1.5, a margin of 20 becomes 30
        // on every call instead of 30 then 45.
        init();
        // This runs through computeDimension, so at scale 1.5 the value 38 is stored as 57.0 with
        // no density added.
        articleListTitleTextSizeImage = computeDimension(articleListTitleTextSizeImage);
        // At scale 1.5, 20 becomes 30, and 77 further down becomes 115 because 115.5 is truncated.
        articleCommentItemHeadMarginTop = computeDimension(articleCommentItemHeadMarginTop);
        articleCommentItemContentMarginTop = computeDimension(articleCommentItemContentMarginTop);
        articleCommentItemContentMargintHead = computeDimension(articleCommentItemContentMargintHead);
        articleCommentTitleMargin = computeDimension(articleCommentTitleMargin);
        articleCommentTitleHeight = computeDimension(articleCommentTitleHeight);
        // Text sizes add the density offset: at scale 1.5 and density 2, 36 becomes 56.
        articleCommentTitleTextSize = computeTextSize(articleCommentTitleTextSize);
        articleCommentNumTextSize = computeTextSize(articleCommentNumTextSize);
        articleCommentItemAuthor = computeTextSize(articleCommentItemAuthor);
        articleCommentItemContent = computeTextSize(articleCommentItemContent);
        articleCommentItemTime = computeTextSize(articleCommentItemTime);
        articleCommentBottomHeight = computeDimension(articleCommentBottomHeight);
        articleCommentBottomTextSize = computeTextSize(articleCommentBottomTextSize);
        articleCommentloadingTextSize = computeTextSize(articleCommentloadingTextSize);
        articleCommentTitileButtonWidth = computeDimension(articleCommentTitileButtonWidth);
        articleCommentItemAuthorImageWidth = computeDimension(articleCommentItemAuthorImageWidth);

        // These are the long-title bounds, scaled like the other text sizes.
        articleListItemTitleTexiSizeMin_long = computeTextSize(articleListItemTitleTexiSizeMin_long);
        articleListTitleTextSizeMax_long = computeTextSize(articleListTitleTextSizeMax_long);

        articleListItemTimeTextSize = computeTextSize(articleListItemTimeTextSize);
        articleListItemTitleTexiSizeMax = computeTextSize(articleListItemTitleTexiSizeMax);
        articleListItemTitleTexiSizeMin = computeTextSize(articleListItemTitleTexiSizeMin);
        articleListTitleTextSizeMax = computeTextSize(articleListTitleTextSizeMax);
        articleListTitleLessTenScreen = computeTextSize(articleListTitleLessTenScreen);
        articleListImageItemPaddingBottom = computeDimension(articleListImageItemPaddingBottom);
        articleListPageNumberTextSize = computeTextSize(articleListPageNumberTextSize);
        articleListTitleColorBgTextSizeMax = computeTextSize(articleListTitleColorBgTextSizeMax);
        articlelistTextPaddlrSize = computeDimension(articlelistTextPaddlrSize);

        articleListTitleColorBgTextSizeMin = computeTextSize(articleListTitleColorBgTextSizeMin);
        // Episode values are read from the constants rather than from their own fields, which is
        // why init() does not need to reset them.
        episode_item_title_padding = computeDimension(STANDARD_EPISODE_ITEM_TITLE_PADDING);
        episode_title_size = computeTextSize(STANDARD_EPISODE_TITLE_SIZE);
        episode_item_title_size = computeTextSize(STANDARD_EPISODE_ITEM_TITLE_SIZE);
        episode_item_elements_tb_padding = computeDimension(STANDARD_EPISODE_ITEM_ELEMENTS_TB_PADDING);
        episode_item_elements_lr_padding = computeDimension(STANDARD_EPISODE_ITEM_ELEMENTS_LR_PADDING);

        episode_item_content_size = computeTextSize(STANDARD_EPISODE_ITEM_CONTENT_SIZE);
        episode_item_link_size = computeTextSize(STANDARD_EPISODE_ITEM_LINK_SIZE);
        episode_comments_num_size = computeTextSize(STANDARD_EPISODE_COMMENTS_NUM_SIZE);
        // This float field goes through computeDimension, so a scaled 30 at scale 1.5 is stored as
        // 30.0 truncated, not as a fraction.
        episode_item_frame_margin = computeDimension(STANDARD_EPISODE_ITEM_FRAME_MARGIN);
        episode_top_bar_height = computeDimension(STANDARD_EPISODE_TOP_BAR_HEIGHT);
        episode_item_bar_height = computeDimension(STANDARD_EPISODE_ITEM_BAR_HEIGHT);
        episode_load_more_size = computeDimension(STANDARD_EPISODE_LOAD_MORE_SIZE);

        // Template 1 and half template 3 get the density offset, unlike the template sizes that
        // follow.
        articlelistTextSizeForTemple1_full = computeTextSize(articlelistTextSizeForTemple1_full);
        articlelistTextSizeForTemple1_sub = computeTextSize(articlelistTextSizeForTemple1_sub);
        articlelistTextSizeForHalfTemple3 = computeTextSize(articlelistTextSizeForHalfTemple3);
        // At scale 1.5, 51 becomes 76.0 here, whereas computeTextSize at density 2 would give
        // 78.5.
        articlelistTextSizeForFullTemple4_length = computeDimension(articlelistTextSizeForFullTemple4_length);
        articlelistTextSizeForFullTemple5_length = computeDimension(articlelistTextSizeForFullTemple5_length);
        articlelistTextSizeForFullTemple6_length = computeDimension(articlelistTextSizeForFullTemple6_length);

        articlelistTextSizeForHalfTemple4_length = computeDimension(articlelistTextSizeForHalfTemple4_length);
        articlelistTextSizeForHalfTemple5_length = computeDimension(articlelistTextSizeForHalfTemple5_length);
        articlelistTextSizeForHalfTemple6_length = computeDimension(articlelistTextSizeForHalfTemple6_length);
        // The color-item title sizes are scaled the same way, so 54 at scale 1.5 becomes 81.0.
        articleListTitleTextSizeColorItemTemple1 = computeDimension(articleListTitleTextSizeColorItemTemple1);
        articleListTitleTextSizeColorItemTemple2 = computeDimension(articleListTitleTextSizeColorItemTemple2);
        articleListTitleTextSizeColorItemTemple3 = computeDimension(articleListTitleTextSizeColorItemTemple3);
        articleListTitleTextSizeColorItemTemple4 = computeDimension(articleListTitleTextSizeColorItemTemple4);
        articleListTitleTextSizeColorItemTemple5 = computeDimension(articleListTitleTextSizeColorItemTemple5);
        articleListTitleTextSizeColorItemTemple6 = computeDimension(articleListTitleTextSizeColorItemTemple6);
    }

    /**
     * 结合不同分辨率使用
     */
    private static float computeTextSize(float scale) {
        // Scales linearly, then adds AppConstants.density as a flat offset: for example 28 at
        // scale 2 and density 3 gives 59.
        return scale * (AppConstants.scale) + AppConstants.density;
    }

    private static int computeDimension(float scale) {
        // The int cast truncates toward zero, so fractional pixels are dropped rather than
        // rounded.
        return (int) (scale * AppConstants.scale);
    }

    /**
     * Scales like computeDimension but keeps the fraction and adds no density.
     */
    private static float computePercent(float scale) {
        return scale * AppConstants.scale;
    }
}
