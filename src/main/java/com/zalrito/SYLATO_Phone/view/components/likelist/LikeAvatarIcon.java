/*
 * Shows one user's avatar in a like list and plays its list animations. bind stores the data and a
 * message handler, then loads the remote icon or, for the placeholder or self uid, a local image.
 * Callers set the public slidingLeft or slidingRight flag, and the next layout pass starts the
 * matching slide. When the scale animator ends, or a slide ends while a slide flag is still set,
 * all four flags are cleared and a message with what 444 goes to the bound handler.
 */
package com.zalrito.SYLATO_Phone.view.components.likelist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppLikeListAvatar;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorInflater;
import com.nineoldandroids.animation.AnimatorSet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/*
自定义Imageview 点赞列表项中用到
*/
public class LikeAvatarIcon extends ImageView {

	/*用户头像数据*/
	private AppLikeListAvatar userData;


	/**
	 * icon动画变换到目标状态
	 */
	public AnimatorSet scaleAnimator;

	/**
	 * icon动画（dissmiss时）变换到目标状态
	 */
	public AnimatorSet dismissAnimator;

	/**
	 * icon 向左滑动
	 */
	public Animation slideLeftAnimation;

	/**
	 * icon 向右滑动
	 */
	public Animation slideRightAnimation;


	/**
	 * 当前是否正处于动画状态
	 */
	public boolean animating;

	/**
	 * 向左滑动
	 */
	public boolean slidingLeft;


	/**
	 * 向右滑动
	 */
	public boolean slidingRight;

	/**
	 * 执行消失动画
	 */
	public boolean dismissing;

	/**
	 * Set only by bind; every end callback targets it, so bind has to run before a reporting
	 * animation finishes.
	 */
	Handler handler;
	Context context;
	/**
	 * Dimension resource forwarded when loading local placeholder images; it stays 0 unless
	 * setSizeResId runs before bind.
	 */
	int sizeResId;

	public LikeAvatarIcon(Context context) {
		super(context);
		initAnimators(context);
	}

	/**
	 * A non-empty icon URL is loaded with avatar options. With no icon, only the placeholder or
	 * self uid gets a local image. Any other uid, or a null uid, leaves the image the view already
	 * shows.
	 */
	public void bind(AppLikeListAvatar data,Handler handler)
	{
		userData = data;
		this.handler = handler;
		if(!TextUtils.isEmpty(userData.getIcon()))
		{
			DisplayImageOptions options = ImageOptionsFactory.createAvatarOptions(context);
			ImageLoaderHelper.displayImage(userData.getIcon(), this, options, context);
		}
		else if(userData.getUid()!=null&&(userData.getUid().equals(ShowLikeClickedInfoList.PLACEHOLDER_UID)||userData.getUid().equals(ShowLikeClickedInfoList.SELF_UID)))
		{
			setScaleType(ScaleType.FIT_CENTER);
			ImageLoaderHelper.displayImage(context,this, null,sizeResId,R.dimen.personal_center_header_space);
		}

	}

	public LikeAvatarIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimators(context);
	}


	/**
	 * Runs from both constructors. It keeps the context for bind and inflates four animations once
	 * per view. End listeners go on the scale animator and both slides, but not on
	 * dismissAnimator.
	 */
	private void initAnimators(Context context) {
		this.context = context;
		scaleAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context,
				R.anim.scale_like_avatar);
		dismissAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(context,
				R.anim.dismiss_like_avatar);
		
		slideRightAnimation = AnimationUtils.loadAnimation(context, R.anim.transx_like_avatar_right);

		slideLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.tranx_like_avatar_left);
		
		
		scaleAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Unlike the slide listeners, this reports on every end and also clears any slide
				// the caller had requested.
				animating = false;
		        slidingRight = false;
			    dismissing  = false;
		        slidingLeft = false;
		        Message msg = Message.obtain();
		        msg.what = 444 ;
		        msg.setTarget(handler);
		        msg.sendToTarget();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		slideRightAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				 // Reads the flags before clearing them, so only a slide that was still flagged is
				 // reported. A slide whose flags were already cleared sends nothing.
				 boolean wasSliding = slidingRight || slidingLeft;
				 animating = false;
			        slidingRight = false;
				    dismissing  = false;
			        slidingLeft = false;
			        if (!wasSliding) return;
			        Message msg = Message.obtain();
			        msg.what = 444 ;
			        msg.setTarget(handler);
			        msg.sendToTarget();
							}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}});
		slideLeftAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				 // Same rule as the right slide: report only while a slide flag was still set.
				 boolean wasSliding = slidingRight || slidingLeft;
				 animating = false;
			        slidingRight = false;
				    dismissing  = false;
			        slidingLeft = false;
			        if (!wasSliding) return;
			        Message msg = Message.obtain();
			        msg.what = 444 ;
			        msg.setTarget(handler);
			        msg.sendToTarget();
							}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}});
	}

	protected void onAttachedToWindow ()
	{
		super.onAttachedToWindow();
	}
	
	/**
	 * The view's own end callback for animations started with startAnimation, applying the same
	 * rule. When both it and a slide listener run for one slide, the first to run clears the
	 * flags, so at most one message is sent.
	 */
	protected void onAnimationEnd ()
	{
		System.out.println("onAnimationEnd  ================== ");
		super.onAnimationEnd();
		boolean wasSliding = slidingRight || slidingLeft;
		animating = false;
        slidingRight = false;
	    dismissing  = false;
        slidingLeft = false;
        if (!wasSliding) return;
        Message msg = Message.obtain();
        msg.what = 444 ;
        msg.setTarget(handler);
        msg.sendToTarget();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Each layout pass restarts the slide while its flag stays set, so a flagged slide begins
		// only after a layout such as requestLayout. Right wins if both flags are set.
		if (slidingRight){
			startAnimation(slideRightAnimation);
		}
		else if (slidingLeft){
			startAnimation(slideLeftAnimation);
		}
	}

	public int getSizeResId() {
		return sizeResId;
	}

	public void setSizeResId(int sizeResId) {
		this.sizeResId = sizeResId;
	}

	public AppLikeListAvatar getUserData() {
		return userData;
	}


}
