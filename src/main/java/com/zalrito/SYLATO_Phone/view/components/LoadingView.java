/*
 * Builds a centred horizontal loading indicator. The constructor inflates a layout that holds a
 * message text and an icon, starts an endless spin on the icon, and picks the background and text
 * colours from the night-mode setting. Callers can change the message later with setLoadingText.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class LoadingView extends LinearLayout {

    private TextView messageText = null;
    private ImageView loadingIcon = null;
    private RotateAnimation rotateAnimation = null;
    private View contentView = null;
    private Paint paint = null;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The layout is inflated with no parent and then added with addView, so its root takes
        // LinearLayout's default wrap-content params instead of the layout_ attributes in the
        // file.
        contentView = layoutInflater.inflate(R.layout.loading_component, null);
        messageText = (TextView) contentView.findViewById(R.id.msgtext);
        loadingIcon = (ImageView) contentView.findViewById(R.id.msgload);
        addView(contentView);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(205, 205, 205));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        // This call must come after the findViewById calls, because the animation is attached to
        // loadingIcon.
        this.startLoadingAnimation();
        // This step also needs messageText to be found already. The colours are set once here and
        // do not follow a later change of mode.
        if(PersonalizeSettings.isNightMode(this.getContext())){
            this.setBackgroundResource(R.color.article_item_bg_night);
            messageText.setTextColor(context.getResources().getColor(R.color.weibo_name_night));
        }else{
            this.setBackgroundResource(R.color.white);
            messageText.setTextColor(context.getResources().getColor(R.color.weibo_name));
        }
    }

    public void startLoadingAnimation() {
        // Each call builds a new animation: one full turn around the icon's centre every 800 ms at
        // constant speed, repeated without end. setAnimation attaches it, so it plays once the
        // icon is drawn.
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
        rotateAnimation.setDuration(800);//设置动画持续时间
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingIcon.setAnimation(rotateAnimation);
    }

    public void setLoadingText(String text) {
        messageText.setText(text);
    }
}
