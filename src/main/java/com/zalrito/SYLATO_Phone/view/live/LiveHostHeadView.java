/*
 * Shows a live host as one horizontal row: a round avatar, a single-line name and an optional flag
 * icon. The children are built in code by initViews and placed by onMeasure, which sets each
 * child's left margin so FrameLayout's default start gravity lines them up. bindUser fills the row
 * from a user model and hides the whole view when there is none. A click opens the host's home
 * page once setSnsHomePageInfo has supplied it, and show and hide act only after a user has been
 * bound.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class LiveHostHeadView extends FrameLayout implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nameView;
    private ImageView flagView;
    private SnsUserModel hostUser;
    private WebUrlModel homePageInfo;
    /**
     * Records whether the last bindUser got a user; show and hide do nothing without one, so an
     * empty row stays gone.
     */
    private boolean hasUser;
    /**
     * Set by onFinishInflate, or by the code constructor; until then onMeasure returns without measuring.
     */
    private boolean inflated;
    /**
     * Shared by every flag load; it makes the flag visible only when an image actually finishes
     * loading.
     */
    private ImageLoadingListener flagLoadListener;

    public LiveHostHeadView(Context context) {
        super(context);
        initViews(context);
        inflated = true;
    }

    public LiveHostHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflated = true;
    }

    /**
     * Creates the three children and sizes them. Avatar and flag are squares whose side is twice
     * the radius dimension plus 1dp; for example, a 15px radius with 1dp at 3px gives 36px.
     */
    private void initViews(Context context) {
        avatarView = new ImageView(context);
        avatarView.setImageResource(R.drawable.ic_circle_avatar);

        nameView = new TextView(context);
        nameView.setTextColor(getResources().getColor(R.color.white));
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setMaxEms(10);
        nameView.setSingleLine();
        nameView.setGravity(Gravity.CENTER_VERTICAL);

        // The dimension is already in pixels, so it is applied as px to avoid scaling it a second
        // time.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sylato_max_text_size));

        flagView = new ImageView(context);
        // The flag starts hidden; only flagLoadListener shows it.
        flagView.setVisibility(GONE);

        addView(avatarView);
        addView(nameView);
        addView(flagView);

        LayoutParams lpAvatar = (LayoutParams) avatarView.getLayoutParams();
        lpAvatar.gravity = Gravity.CENTER_VERTICAL;
        int width = getResources().getDimensionPixelSize(R.dimen.live_comment_head_icon_radius) + BitmapUtils.dpToPx(getContext(), 1);
        lpAvatar.width = lpAvatar.height = width * 2;

        LayoutParams lpName = (LayoutParams) nameView.getLayoutParams();
        lpName.gravity = Gravity.CENTER_VERTICAL;

        LayoutParams lpFlag = (LayoutParams) flagView.getLayoutParams();
        lpFlag.gravity = Gravity.CENTER_VERTICAL;
        width = getResources().getDimensionPixelSize(R.dimen.live_comment_head_flag_radius) + BitmapUtils.dpToPx(getContext(), 1);
        lpFlag.width = lpFlag.height = width * 2;

        setOnClickListener(this);
        flagLoadListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                flagView.setVisibility(VISIBLE);
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!inflated) {
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measuredWidth = 0;
        int margin = BitmapUtils.dpToPx(getContext(), 6.7f);
        if (avatarView.getVisibility() == VISIBLE) {
            measureChildWithMargins(avatarView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            measuredWidth = measuredWidth + avatarView.getMeasuredWidth() + margin;
        }

        measureChildWithMargins(nameView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        FrameLayout.LayoutParams layoutParams =  (LayoutParams) nameView.getLayoutParams();
        layoutParams.setMargins(measuredWidth, 0, 0, 0);
        measuredWidth = measuredWidth + nameView.getMeasuredWidth();

        measureChildWithMargins(flagView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        layoutParams = (LayoutParams) flagView.getLayoutParams();
        layoutParams.setMargins(measuredWidth, 0, 0, 0);

        if (flagView.getVisibility() == VISIBLE) {
            measuredWidth = measuredWidth + margin + flagView.getMeasuredWidth();
        }
        // Without an exact height, the row is the avatar's measured height plus 8.3dp above and
        // below.
        margin = BitmapUtils.dpToPx(getContext(), 8.3f);
        int measuredHeight;
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = height;
        } else {
            measuredHeight = avatarView.getMeasuredHeight() + margin * 2;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }



    public void setSnsUserInfo(SnsUserModel userInfo) {
        bindUser(userInfo, true);
    }

    /**
     * Flag visibility is reset on each bind, so a previous user's flag never stays. Only the first
     * entry of the flag list is used, and an empty picture URL leaves the flag hidden. With
     * showAvatar false the avatar is gone, and onMeasure starts the name at the left edge.
     */
    public void bindUser(SnsUserModel userInfo, boolean showAvatar) {
        hostUser = userInfo;
        if(hostUser == null) {
            hasUser = false;
            setVisibility(GONE);
            return;
        }
        hasUser = true;
        setVisibility(VISIBLE);
        if (showAvatar) {
            avatarView.setVisibility(VISIBLE);
            ImageLoaderHelper.loadCircleAvatar(getContext(), avatarView, hostUser.getIcon(), R.dimen.live_comment_head_icon_radius, R.dimen.setting_user_header_space);
        } else {
            avatarView.setVisibility(GONE);
        }

        nameView.setText(userInfo.getName());

        ArrayList<UserFlagModel> userFlag = userInfo.getUserFlag();

        flagView.setVisibility(GONE);
        if(userFlag != null && userFlag.size() > 0) {
            UserFlagModel userFlagModel = userFlag.get(0);
            if(userFlagModel != null) {
                String flag = userFlagModel.getPic();

                if(!TextUtils.isEmpty(flag)) {
                    ImageLoaderHelper.displayImage(flag, flagView, LifeListItemView.createImageOptions(false).build(), getContext(), flagLoadListener);
                }
            }
        } else {
            flagView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing unless the context is an activity and home page info has been set.
        if(getContext() instanceof Activity && homePageInfo != null) {
            new AdLinkRouter(getContext()).openWebPage(homePageInfo.getUrl(),homePageInfo.isNeedUserInfo(), homePageInfo.getWeb_show_arg(), homePageInfo.getLayoutStyle());
        }
    }

    public void setSnsHomePageInfo(WebUrlModel homePageInfo) {
        this.homePageInfo = homePageInfo;
    }

    public void show() {
        if (hasUser) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if (hasUser) {
            setVisibility(GONE);
        }
    }
}
