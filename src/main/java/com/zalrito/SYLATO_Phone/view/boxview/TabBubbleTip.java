/*
 * Shows an image bubble above a tab. showTip stores the bubble, resets the dismissed flag and
 * starts loading the bubble image; only when the load completes, and the tip has not been
 * dismissed, does showTipView lay out the tip and arrow, color them and ask the TabView to show
 * it. Context and views are held through weak references and every step returns early once any of
 * them is gone. The static style methods color the arrow and bubble backgrounds from a color
 * string and an alpha in the range 0 to 1.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;

/**
 * Tab 上显示的 Bubble 气泡显示类
 */
public class TabBubbleTip {
    /**
     * Weak references so a pending image load does not keep the context or views alive.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<TabView> tabViewRef;
    private WeakReference<View> tipViewRef;
    private MessageBubbleModel bubbleModel;
    /**
     * Stored by showTip and passed to the layouter when the tip is shown.
     */
    private com.zalrito.SYLATO_Phone.view.bubble.BubbleDisplayType tipSource;
    /**
     * Tab passed to showTip; used for layout and for the pop tip request.
     */
    private TabType tipListener;
    /**
     * Tab passed to ClickStatHelper when the tip is shown; null until setClickListener is called.
     */
    private TabType clickListener;
    private ImageView tipImage;
    /**
     * volatile so the flag written by hideTip is seen by the load-complete listener.
     */
    private volatile boolean dismissed = false;    // 隐藏后图片加载完成也不再显示
    /**
     * Passed to the layouter as its tab count.
     */
    private int arrowPosition = 4;

    public TabBubbleTip(Context context, TabView tabView, View tipView, int arrowPosition){
        contextRef = new WeakReference<>(context);
        tabViewRef = new WeakReference<>(tabView);
        tipViewRef = new WeakReference<>(tipView);
        this.arrowPosition = arrowPosition;
    }

    public void setClickListener(TabType clickListener){
        this.clickListener = clickListener;
    }

    public void showTip(com.zalrito.SYLATO_Phone.view.bubble.BubbleDisplayType tipSource, MessageBubbleModel bubbleModel, TabType tabType){
        this.bubbleModel = bubbleModel;
        this.tipSource = tipSource;
        this.tipListener = tabType;
        // Clearing the flag lets a tip hidden earlier be shown again by a new request.
        dismissed = false;
        try{
            loadTipImage(this.bubbleModel, tabType);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void loadTipImage(MessageBubbleModel model, TabType tabType){
        // Returns without loading if the context, tip view or model is gone, or if the model has
        // no top display info or the layout has no image view.
        if(tipViewRef == null || tipViewRef.get() == null || contextRef == null || contextRef.get() == null || model == null){
            return;
        }
        View rootView = tipViewRef.get();
        MessageBubbleInfoModel topShowTypeInfo = model.getTop_show_type_info();
        if(topShowTypeInfo == null){
            return;
        }
        String imageUrl = topShowTypeInfo.getImageUrl();
        ImageView tipImage = rootView.findViewById(R.id.tab_pop_tip_iv);
        if(tipImage == null){
            return;
        }
        this.tipImage = tipImage;
        DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageForEmptyUri(R.drawable.content_loading)
                .imageDecoderListener(ImageOptionsFactory.createDecodingListener())
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        // The old bitmap is cleared and its display cancelled before the new request, so the
        // previous image is not left in view while the new one loads.
        tipImage.setImageBitmap(null);  // 清理掉图片缓存
        ImageLoaderHelper.cancelDisplay(this.tipImage);
        // The tip is shown only from onLoadingComplete, so with the listener's other callbacks not
        // overridden, a failed or cancelled load shows nothing.
        ImageLoaderHelper.displayImage(imageUrl, tipImage, options, contextRef.get(), new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // A load that finishes after hideTip, or after the tab view is collected, is
                // ignored.
                if(dismissed || tabViewRef == null || tabViewRef.get() == null){
                    return;
                }
                try {
                    showTipView();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


    }

    private void showTipView(){
        // Reads the values saved by showTip into locals; any missing reference or model ends the
        // method before layout.
        if(contextRef == null || contextRef.get() == null || tabViewRef == null || tabViewRef.get() == null || tipViewRef == null || tipViewRef.get() == null || bubbleModel == null){
            return;
        }
        Context context = contextRef.get();
        TabView tabView = tabViewRef.get();
        View tipView = tipViewRef.get();
        MessageBubbleModel model = bubbleModel;
        TabType tabType = tipListener;
        com.zalrito.SYLATO_Phone.view.bubble.BubbleDisplayType source = tipSource;

        TextView tipText = tipView.findViewById(R.id.tab_pop_tip_tv);
        ImageView tipImage = tipView.findViewById(R.id.tab_pop_tip_iv);
        tipImage.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);

        if(tipImage == null){
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tipImage.getLayoutParams();
        TabTipLayouter tipLayouter = new TabTipLayouter(context, tabView);
        tipLayouter.setTabCount(arrowPosition);
        // The layouter positions the image through its layout params and returns the arrow view,
        // which may be null.
        View triangleView = tipLayouter.layoutTip(layoutParams, tabType, source);

        MessageBubbleInfoModel topShowTypeInfo = model.getTop_show_type_info();
        // The arrow takes the bubble's color and alpha when the model has display info, and the
        // default arrow style otherwise.
        if(triangleView != null){
            if(topShowTypeInfo != null){
                applyTriangleStyle(context, triangleView, topShowTypeInfo.getBubbleColor(), topShowTypeInfo.getBubbleAlpha());
            }else{
                resetTriangle(context, triangleView);
            }
        }
        // 按气泡类型标记对应的tab提示已展示
        ClickStatHelper.recordBubbleClick(model, context, clickListener);
        // The tip is recorded as shown before the tab view is asked to display it for the duration
        // it derives from the model.
        tabView.showPopTipForTab(model.getStatReadUrl(), tabType, tabView.getPopTipDuration(model));
    }

    /**
     * Sets dismissed last, so a load completing afterwards sees it and skips showTipView.
     */
    public void hideTip(){
        if(this.tipImage != null){
            this.tipImage.setImageBitmap(null); // 清理掉图片缓存
            ImageLoaderHelper.cancelDisplay(this.tipImage);
        }
        dismissed = true;
    }

    /**
     * Default arrow style: the plain arrow image at full opacity.
     */
    public static void resetTriangle(Context context, View triangleView){
        applyTriangleStyle(context, triangleView, null, 1);
    }

    public static void applyTriangleStyle(Context context, View triangleView, String color, float alpha){
        if(context == null || triangleView == null){
            return;
        }
        // Alpha is scaled from 0 to 1 onto 0 to 255; for example 1 gives 255 and 0.8 gives 204.
        int alphaInt = (int)(255 * alpha);
        ImageView imageView = triangleView.findViewById(R.id.tab_item_triangle_iv);
        if(imageView == null){
            return;
        }
        if(TextUtils.isEmpty(color)){
            imageView.setImageResource(R.drawable.ic_triangle_downward);
            imageView.setAlpha(alphaInt);
        }else{
            try{
                // Only the red, green and blue channels of the parsed color tint the arrow; its
                // alpha comes from the alpha argument. A color string that does not parse is
                // caught and leaves the image as it was.
                int intColor = Color.parseColor(color);
                int red = Color.red(intColor);
                int green = Color.green(intColor);
                int blue = Color.blue(intColor);
                Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_triangle_downward);
                Bitmap fillBitmap = BitmapUtils.tintBitmap(srcBitmap, red, green, blue);
                imageView.setImageBitmap(fillBitmap);
                imageView.setAlpha(alphaInt);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void resetBubble(Context context, View bubbleView){
        applyBubbleStyle(context, bubbleView, null, 0.8f);
    }

    public static void applyBubbleStyle(Context context, View bubbleView, String bubbleColor, float bubbleAlpha){
        if(context == null || bubbleView == null){
            return;
        }
        // Example: the 0.8f from resetBubble gives (int) 204.0 = 204.
        int alphaInt = (int)(bubbleAlpha * 255);
        // With no color the bubble is always black at 204, whatever alpha was passed; a color that
        // does not parse also falls back to black but keeps the passed alpha.
        if(TextUtils.isEmpty(bubbleColor)){
            bubbleColor = "#000000";
            alphaInt = 204;
        }
        int finalColor = Color.BLACK;
        try{
            finalColor = Color.parseColor(bubbleColor);
        }catch(Exception e){
            e.printStackTrace();
        }
        // The eight values give each of the four corners an x and y radius of 4.
        bubbleView.setBackgroundDrawable(
                DrawableFactory.createAlphaRoundRectDrawable(
                        new float[]{4, 4, 4, 4, 4, 4, 4, 4},
                        finalColor,
                        alphaInt,
                        Paint.Style.FILL
                )
        );
    }
}
