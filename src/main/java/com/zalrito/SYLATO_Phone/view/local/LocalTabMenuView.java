/*
 * Draws one tile of the local tab menu: an optional icon and an optional title, laid out for the
 * orientation its parent set. setData binds an item, places the title and icon, and loads the
 * icon. The icon is scaled to a fixed square size for the orientation. A click opens the bound
 * item through RecommendItemRouter. In horizontal orientation, dispatchDraw adds a short divider
 * on the right and a line along the bottom, colored for day or night mode.
 */
package com.zalrito.SYLATO_Phone.view.local;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class LocalTabMenuView extends LinearLayout implements View.OnClickListener {
    private ImageView iconView;
    private TextView titleView;
    /**
     * Built on the first setData that has an icon URL, then reused for every later icon load on
     * this tile.
     */
    private DisplayImageOptions imageOptions;
    private RecommendItemModel item;
    private Paint dividerPaint;
    /**
     * The length of the right-hand divider, centered vertically by dispatchDraw.
     */
    private int dividerHeight;

    public LocalTabMenuView(Context context) {
        super(context);
        initViews();
    }

    public LocalTabMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LocalTabMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.local_tab_menuitem_layout, this, true);
        iconView = (ImageView) findViewById(R.id.local_tab_menuitem_icon);
        titleView = (TextView) findViewById(R.id.local_tab_menuitem_title);
        dividerHeight = getResources().getDimensionPixelSize(R.dimen.local_tab_divider_height);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    /**
     * The item must not be null, since its title is read at once. The tile's orientation should be
     * set first, because margins and gravity follow it.
     */
    public void setData(RecommendItemModel item) {
        this.item = item;
        setVisibility(VISIBLE);
        if (TextUtils.isEmpty(this.item.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(this.item.getTitle());
            // This reads the icon url of the current item, because the icon's own
            // visibility is only updated further below.
            if(!TextUtils.isEmpty(this.item.getIcon_url())){
                if(getOrientation() == HORIZONTAL){
                    ((LayoutParams) titleView.getLayoutParams()).topMargin = 0;
                    ((LayoutParams) titleView.getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.local_tab_item_margin_left);
                }else {
                    ((LayoutParams) titleView.getLayoutParams()).leftMargin = 0;
                    ((LayoutParams) titleView.getLayoutParams()).topMargin = getResources().getDimensionPixelOffset(R.dimen.eurocup_item_margin_top);
                }
            }
            titleView.setVisibility(View.VISIBLE);
        }
        // Gravity is applied on every bind, so a reused tile whose orientation changed is
        // re-centered on the right axis.
        if(getOrientation() == HORIZONTAL){
            ((LayoutParams) titleView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
            ((LayoutParams) iconView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        }else {
            ((LayoutParams) titleView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            ((LayoutParams) iconView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        }
        if (!TextUtils.isEmpty(this.item.getIcon_url())) {
            // The displayer reads getOrientation() each time it draws, not when it is built, so
            // the cached options still fit a tile whose orientation later changes.
            if (imageOptions == null) {
                imageOptions = ImageOptionsFactory.createDefaultOptionsBuilder()
                        .showImageOnLoading(R.color.hotdaily_image_border)
                        .showImageOnFail(R.color.hotdaily_image_border)
                        .displayer(new FadeInBitmapDisplayer(300, true, false, false) {
                            @Override
                            public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    int margins;
                                    if (getOrientation() == HORIZONTAL){
                                        margins = getResources().getDimensionPixelOffset(R.dimen.local_tab_item_icon_szie);
                                    }else {
                                        margins = getResources().getDimensionPixelOffset(R.dimen.eurocup_item_icon_szie);
                                    }
                                    int pictureWidth = bitmap.getWidth();
                                    int pictureHeight = bitmap.getHeight();
                                    // Width and height scale separately to one square size. For
                                    // example, a 120x60 bitmap with a 48-pixel target scales by
                                    // 0.4 and 0.8 and becomes 48x48.
                                    float scaleWidth = margins * 1.0f / pictureWidth;
                                    float scaleHeight = margins * 1.0f / pictureHeight;
                                    // 取得想要缩放的matrix参数
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(scaleWidth, scaleHeight);
                                    // 得到新的图片
                                    Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, pictureWidth, pictureHeight, matrix, true);
                                    // The scaled bitmap is set directly, and the display method of
                                    // the base class is not called.
                                    imageAware.setImageBitmap(newbm);
                                }
                            }
                        })
                        .cacheOnDisk(true)
                        .build();
            }
            iconView.setVisibility(View.VISIBLE);
            // An icon URL is needed for the icon to show. Without one the icon is removed from
            // layout, and the title alone is centered.
            ImageLoaderHelper.displayImage(this.item.getIcon_url(), iconView, imageOptions, getContext());
        } else {
            iconView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Opens whatever item the last setData call bound, with no channel model.
        RecommendItemRouter.openItem(item, this.getContext(), (ChannelUrlModel) null);
    }

    /**
     * Sets the tile's background selector and the title color. The dividers get their color on
     * each draw instead.
     */
    public void refreshTheme() {
        if (ThemeManager.NightModeHelper.isNightMode()) {
            this.setBackgroundResource(R.drawable.sylato_item_selector_night);
            titleView.setTextColor(getContext().getResources().getColor(R.color.hot_daily_card_1_f_night_text_color));
        } else {
            this.setBackgroundResource(R.drawable.sylato_item_transparent_selector);
            titleView.setTextColor(getContext().getResources().getColor(R.color.local_tab_top_menu_text_color));
        }
    }

    /**
     * The dividers are drawn after the children, so they sit on top. For a vertical tile nothing
     * is drawn.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getOrientation() == HORIZONTAL) {
            if (dividerPaint == null) {
                dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                dividerPaint.setStrokeWidth(1.0f * 2);
            }
            if (ThemeManager.NightModeHelper.isNightMode()) {
                dividerPaint.setColor(getResources().getColor(R.color.local_tab_top_menu_divider_color_night));
            } else {

                dividerPaint.setColor(getResources().getColor(R.color.local_tab_top_menu_divider_color));
            }
            // For example, a height of 100 and a dividerHeight of 40 give margins of 30, so the
            // right divider runs from y = 30 to y = 70.
            int margins = (getHeight() - dividerHeight) / 2;
            //右侧divider
            canvas.drawLine(getWidth(), margins, getWidth(), getHeight() - margins, dividerPaint);
            //底部divider
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), dividerPaint);
        }
    }
}
