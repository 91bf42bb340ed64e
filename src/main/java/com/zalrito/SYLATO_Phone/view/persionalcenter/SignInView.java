/*
 * Builds, in code, a centered horizontal pair of an animated icon and a small white label for a
 * sign-in button. The icon's frame animation runs only between calls to startAnimation and
 * stopAnimation. hide and show affect the icon alone, and the label stays visible.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

/**
 * 签到视图
 */
public class SignInView extends FrameLayout {

    private SylatoTextView textView;
    private ImageView icon;
    /**
     * Frame animation set as the icon background, kept so it can be started, stopped and rewound.
     */
    private AnimationDrawable animation;

    public SignInView(@NonNull Context context) {
        super(context);
        initLayout(context);
    }

    public SignInView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);

        textView=new SylatoTextView(context);
        textView.setText(getResources().getString(R.string.personal_no_sign_in_content));
        textView.setTextSize(11f);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));

        icon=new ImageView(context);
        animation = (AnimationDrawable) ContextCompat.getDrawable(context,R.drawable.signin_animation);
        icon.setBackgroundDrawable(animation);
        // The icon is size tall and size*43/90 wide; the multiplication runs first in integer
        // math, so size 90 gives 43 and size 100 gives 47.
        final int size = getResources().getDimensionPixelOffset(R.dimen.personal_center_credits_height);

        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity=Gravity.CENTER;
        LinearLayout.LayoutParams imgParams=new LinearLayout.LayoutParams(size*43/90,size);
        imgParams.gravity=Gravity.CENTER_VERTICAL;
        // Leaves a 6 dp gap between the icon and the text.
        imgParams.setMargins(0,0, BitmapUtils.dpToPx(context,6.0f),0);
        content.addView(icon,imgParams);

        LinearLayout.LayoutParams textParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity=Gravity.CENTER_VERTICAL;
        content.addView(textView, textParams);

        addView(content,params);
    }


    /**
     * 设置按钮文字
     */
    public void setText(@NonNull String text){
        if(textView==null){
            return;
        }
        textView.setText(text);
    }

    /**
     * 开始动画
     */
    public void startAnimation(){
        if(animation!=null){
            animation.start();
        }
    }

    /**
     * 暂停动画
     */
    public void stopAnimation(){
        if(animation!=null){
            animation.stop();
            // Rewinds to the first frame so the idle icon doesn't freeze mid-animation.
            animation.selectDrawable(0);
        }
    }

    /**
     * 隐藏按钮
     */
    public void hide(){
        // Stops the animation before hiding, so it doesn't keep running while invisible.
        stopAnimation();
        if(icon!=null){
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * 显示按钮
     */
    public void show(){
        // Does not restart the animation; call startAnimation separately.
        if(icon!=null){
            icon.setVisibility(View.VISIBLE);
        }
    }
}
