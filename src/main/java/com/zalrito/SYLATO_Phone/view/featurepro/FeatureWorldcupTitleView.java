/*
 * Builds a title bar that shows a title, an optional back button and a tappable promotion image.
 * Each constructor runs initView, which inflates the layout, caches the three child views, builds
 * image options with a height-scaling displayer and applies the day or night title color.
 * bindPromotion loads a model's promotion image through those options and routes taps to that
 * model, while setTitle and setBackButtonVisible change the cached views, so all of them rely on
 * initView having run first.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class FeatureWorldcupTitleView extends RelativeLayout {
    private TextView titleTextView;
    private ImageView promotionImageView;
    private View backButton;

    public FeatureWorldcupTitleView(Context context) {
        super(context);
        initView();
    }

    public FeatureWorldcupTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeatureWorldcupTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.featurepro_worldcup_title, this);
        titleTextView = (TextView) findViewById(R.id.feature_worldcup_title_tv);
        promotionImageView = (ImageView) findViewById(R.id.feature_worldcup_promotioniv);
        backButton = findViewById(R.id.feature_worldcup_backbtn);
        // Images are cached in memory and on disk, and this custom displayer replaces the default
        // one so each loaded bitmap is resized before it is shown.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new BitmapDisplayer() {
            // Returns the target ImageView only when the bitmap exists and is not recycled and the
            // wrapped view is an ImageView; in any other case it returns null and display shows
            // nothing.
            ImageView getAwareImageView(Bitmap bitmap, ImageAware imageAware){
                boolean notNull = (imageAware!=null && bitmap!=null && bitmap.isRecycled() == false);
                ImageView imageView = null;

                if (notNull) {
                    View view = imageAware.getWrappedView();
                    if (view instanceof ImageView) {
                        imageView = (ImageView) view;
                    }
                }
                return imageView;
            }
            @Override
            public void display(Bitmap bitmap, final ImageAware imageAware, LoadedFrom loadedFrom) {
                ImageView imageView = getAwareImageView(bitmap, imageAware);
                if (imageView!=null) {
                    final ImageView finalImageView = imageView;
                    // FIT_CENTER keeps the resized bitmap's aspect ratio inside the view. The
                    // height used is whatever the view has when the image arrives, so it depends
                    // on the view having been laid out.
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // scale the bitmap to the height of the target view
                    imageAware.setImageBitmap(AdBitmapUtils.scaleToHeight(finalImageView.getHeight(), bitmap));
                }
            }
        }).build();

        // Resource id 0 removes any background, so whatever is behind the bar shows through.
        setBackgroundResource(0);
        applyNightTheme();
    }

    /**
     * Chooses the title color from ThemeManager's night-mode flag and returns that flag, so a
     * caller can tell which theme was applied; calling it again after a theme switch recolors the
     * title.
     */
    public boolean applyNightTheme(){
        boolean isNightMode = false;
        if(ThemeManager.NightModeHelper.isNightMode()){
            int titleColor = getResources().getColor(R.color.sylato_white_title_color_night);
            int themeSeparaColor =  getResources().getColor(new BoxViewStyle(getContext()).dividerColor);
            titleTextView.setTextColor(titleColor);
            isNightMode = true;
        }else{
            int titleColor = getResources().getColor(R.color.sylato_white_title_color);
            titleTextView.setTextColor(titleColor);
        }
        return isNightMode;
    }

    public void setTitle(String title){
        titleTextView.setText(title);
    }
    public void setBackButtonVisible(boolean isVisible){
        // The title's layout params must be RelativeLayout.LayoutParams, or this cast throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) titleTextView.getLayoutParams();
        // The margin changes along with the button, so the title keeps a left inset when the
        // button is gone.
        if(isVisible){
            backButton.setVisibility(VISIBLE);
            layoutParams.leftMargin = 0;
        }else{
            backButton.setVisibility(GONE);
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.sylato_main_padding_left);
        }
        // Setting the params again is what makes the view lay itself out with the new margin.
        titleTextView.setLayoutParams(layoutParams);
    }
    /**
     * Field initializers run before each constructor body, so this null is set before initView
     * assigns the options and does not overwrite them.
     */
    private DisplayImageOptions imageOptions = null;
    /**
     * A null model clears the bitmap and the tap action.
     */
    public void bindPromotion(final RecommendItemModel model){
        if(model == null){
            promotionImageView.setImageBitmap(null);
            promotionImageView.setOnClickListener(null);
        }else {
            // Each call replaces both the loaded image and the click listener, so a reused view
            // follows its latest model.
            ImageLoaderHelper.displayImage(model.getPromotion_img(), promotionImageView, imageOptions, getContext());
            promotionImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendItemRouter.openItemWithMode(model, getContext(), null, OpenBlockType.OpenDefault);
                }
            });
        }
    }
}
