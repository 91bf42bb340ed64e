/*
 * Avatar image view that loads a user's icon through ImageLoaderHelper, draws a verification flag
 * over its lower-right area, and sends taps either to a full-screen view of the avatar or to the
 * user's homepage. bindUser and the AppLikeListAvatar setValue share one load path: the view tag
 * holds the URL of the last image that finished loading, so rebinding with that URL skips the
 * request. onDraw reads the flag URL from the bound SnsUserModel on each pass. When the flag
 * picture is not cached, onDraw loads it asynchronously and then invalidates to draw again. The
 * static display options are built by the first instance constructed and are used by every
 * instance.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserVerifyModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppLikeListAvatar;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanModerateActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class SnsAvatarIcon extends ImageView implements View.OnClickListener {
    private String iconUrl;
    SnsUserModel snsUserModel;
    AppLikeListAvatar appLikeListAvatar;
    BoxViewStyle avatarPlaceholder;
    /**
     * Static, so one set of options serves every instance; initHelpers creates it only while it is
     * still null.
     */
    static DisplayImageOptions displayOptions;
    private Bitmap flagBitmap;
    /**
     * Side length in pixels of the flag, computed in loadFlagBitmap and read by onDraw to place
     * it.
     */
    private float flagSize;
    /**
     * Fraction of the view height given to the flag; a change shows on the next draw, because
     * flagSize is recomputed there.
     */
    private float scale = 0.30f;
    /**
     * When true, a tap inside HomepageActivity opens the full-screen avatar viewer; when false,
     * such taps do nothing.
     */
    private boolean checkOriginIcon = false;
    Context context;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setFlagBitmap(Bitmap flagBitmap) {
        this.flagBitmap = flagBitmap;
    }

    public void setValue(SnsUserModel value) {
        bindUser(value, true);
    }

    /**
     * Passing false for bindClickListener leaves any existing click listener in place, so data can
     * be bound without making the avatar navigate. A null user clears both the URL and the flag,
     * which sends the code down the placeholder branch below.
     */
    public void bindUser(SnsUserModel value, boolean bindClickListener) {
        this.snsUserModel = value;
        context = getContext();
        if (bindClickListener) {
            setOnClickListener(this);
        }
        if (this.snsUserModel != null) {
            iconUrl = value.getIcon();
        } else {
            iconUrl = "";
            flagBitmap = null;
        }
        Object tag = getTag();
        // The tag is set only once a load completes, so equality means this exact image is already
        // shown and the request can be skipped.
        if (tag != null && tag.equals(iconUrl)) {
            return;
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            // Clearing the tag first means a later bind of the previous URL is not skipped while
            // this different image is still loading.
            setTag(null);
            ImageLoaderHelper.displayImage(iconUrl, this, displayOptions, getContext(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    setTag(imageUri);
                }
            });
        } else {
            setTag(null);
            String uri = "drawable://" + R.drawable.ic_circle_avatar;
            // With an empty URL, the bundled placeholder drawable is shown through the same
            // loader, with radius and spacing taken from dimension resources.
            ImageLoaderHelper.displayImageWithRadius(getContext(), this, uri, R.dimen.personal_center_header_radius, R.dimen.personal_center_header_space);
        }
    }

    /**
     * Runs on every draw. flagBitmap is reset to null when the user has no flag info or no flag
     * picture.
     */
    private void loadFlagBitmap() {
        if (snsUserModel == null) {
            return;
        }
        String flagUrl = "";
        UserFlagInfoModel userFlagInfoModel = snsUserModel.getUserFlagInfoModel();
        if (userFlagInfoModel != null) {
            UserVerifyModel userVerifyModel = userFlagInfoModel.getUserVerifyModel();
            if (userVerifyModel != null) {
                flagUrl = userVerifyModel.getPic();
            }
            if (!TextUtils.isEmpty(flagUrl)) {
                // Example: a view 120 px tall with the default scale of 0.30 gives a 36 px flag.
                flagSize = getHeight() * scale;
                Bitmap flagBitmapCache = ImageLoaderHelper.loadCachedBitmap(flagUrl, context);
                if (flagBitmapCache != null) {
                    // A cached bitmap that differs from the current flag is scaled to flagSize in
                    // height; the same object is reused as it is.
                    if (!flagBitmapCache.equals(flagBitmap)) {
                        flagBitmap = AdBitmapUtils.scaleToHeight(flagSize, flagBitmapCache);
                    } else {
                        flagBitmap = flagBitmapCache;
                    }
                } else {
                    // When the flag is not cached, it loads asynchronously, and the callback
                    // scales it and requests a redraw, so the first pass can draw no flag.
                    ImageLoaderHelper.loadImageWithSize(flagUrl, new ImageSize(0, 0), displayOptions, getContext(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            flagBitmap = AdBitmapUtils.scaleToHeight(flagSize, loadedImage);
                            postInvalidate();
                        }
                    });
                }
            } else {
                flagBitmap = null;
            }
        } else {
            flagBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        loadFlagBitmap();
        if (flagBitmap != null) {
            // Puts the flag's top-left corner flagSize in from the right and bottom edges; a 36 px
            // flag on a 120x120 view is drawn at (84, 84).
            canvas.drawBitmap(flagBitmap, getWidth() - flagSize, getHeight() - flagSize, null);
        }
    }

    /**
     * Uses the same tag-checked loading as bindUser, but for a like-list avatar. It never sets a
     * click listener and never touches the flag, and a null value leaves iconUrl at its previous
     * value. The placeholder here comes from BoxViewStyle instead of the loader.
     */
    public void setValue(AppLikeListAvatar value) {
        this.appLikeListAvatar = value;
        context = getContext();
        if (this.appLikeListAvatar != null) {
            iconUrl = value.getIcon();
        }
        Object tag = getTag();
        if (tag != null && tag.equals(iconUrl)) {
            return;
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            setTag(null);
            ImageLoaderHelper.displayImage(iconUrl, this, displayOptions, getContext(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    setTag(imageUri);
                }
            });
        } else {
            setTag(null);
            setImageResource(avatarPlaceholder.circleAvatarDrawable);
        }
    }

    public SnsAvatarIcon(Context context) {
        super(context);
        initHelpers(context);
        this.context = context;
    }

    public SnsAvatarIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelpers(context);
    }

    /**
     * Both constructors call this method; it builds the shared options only on the first call
     * across all instances.
     */
    private void initHelpers(Context mContext) {
        avatarPlaceholder = new BoxViewStyle(mContext);
        if (displayOptions == null) {
            displayOptions = ImageOptionsFactory.createAvatarOptions(mContext);
        }
    }

    public SnsUserModel getSnsUserModel() {
        return snsUserModel;
    }

    public void setIsCheckOriginIcon(boolean bl) {
        checkOriginIcon = bl;
    }

    @Override
    public void onClick(View v) {
        // In HomepageActivity, only checkOriginIcon decides whether a tap opens the viewer and
        // logs the event. Any other Activity context opens the homepage of the bound user.
        if (getContext() instanceof HomepageActivity) {
            if (checkOriginIcon) {
                openPhotoScan();
                AnalyticsManager.getInstance().trackEvent(context, "AvatorOfPerPageClick", "AvatorOfPerPageClick");
            }
        } else if (getContext() instanceof Activity) {
            SnsNavigator.openHomepage((Activity) getContext(), getSnsUserModel());
        }
    }

    /**
     * 打开图片浏览模式浏览图片
     */
    private void openPhotoScan(){
        // The viewer needs a bound user with a non-empty icon; without one, the tap is ignored.
        if (snsUserModel == null || TextUtils.isEmpty(snsUserModel.getIcon())) {
            return;
        }
        ArrayList<PhotoScanBaseData> data = new ArrayList<>();

        PhotoScanBaseData item = new PhotoScanBaseData();
        item.setDescription(snsUserModel.getIcon());
        // The viewer gets the raw icon URL if there is one, and the regular icon URL when the raw
        // one is empty.
        String imageUrl = snsUserModel.getRawIcon();
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = snsUserModel.getIcon();
        }
        item.setCaption(imageUrl);
        item.setLabel(imageUrl);
        data.add(item);
        // The list holds a single item, so the viewer opens at index 0.
        Intent intent = PhotoScanModerateActivity.createIntent(getContext(), data, 0);
        intent.putExtra("type", 2);
        intent.putExtra("is_hide_all_toolbar_v", true);
        getContext().startActivity(intent);
        // The slide-in transition needs an Activity; other contexts start the viewer without it.
        if(context instanceof  Activity){
            ActivityTransitions.applyPushLeftIn((Activity)context);
        }
    }
}
