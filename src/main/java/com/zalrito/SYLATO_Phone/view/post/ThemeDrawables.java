/*
 * Builds the post-sending icon as a StateListDrawable whose pressed and focused states show a
 * highlight tint and whose other states show a normal tint, each made by recoloring a bitmap of
 * the same drawable. Color resource ids go through buildStateDrawable and tintDrawableBitmap, raw
 * color ints through buildTintedDrawable and tintDrawableBitmapByColor, and both paths end in
 * toStateDrawable. The theme highlight is read from ThemeManager.currentTheme at call time.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;
import com.zalrito.SYLATO_Phone.view.persionalcenter.ThemeColor;

public class ThemeDrawables {

	/**
	 * Caches the context's Resources, used by every later lookup and BitmapDrawable.
	 */
	public ThemeDrawables(Context context) {
		this.context = context;
		this.resources = this.context.getResources();
	}

	private Context context;
	private Resources resources;

	/**
	 * 获得应用主题的发帖Icon
	 * @return Drawable包含三种状态
	 */
	public Drawable getThemedSendIcon(){
        long curTime = System.currentTimeMillis();
		// The normal state always uses the red color resource whatever the theme; only the pressed
		// and focused tint follows the theme.
		return buildStateDrawable(R.drawable.ic_topic_send_post, ThemeColor.isRed.colorRes, getThemeSelectedColor());
	}
	
	/**
	 * 获得默认的(红色的)发帖Icon
	 * @return Drawable包含三种状态
	 */
	public Drawable getDefaultSendIcon(){
		return buildStateDrawable(R.drawable.ic_topic_send_post, ThemeColor.isRed.colorRes, R.color.theme_red_selected_color);
	}
	
	
	/**
	 * 获得应用主题的发帖Icon
	 * @param themeColor 颜色值，
	 * 如果为-1， 则使用theme各状态颜色
	 * @return Drawable包含几种状态
	 */
	public Drawable getSendIconForSize(int themeColor){
		// -1 selects the theme tints; any other value is a raw color int used for both states, so
		// the icon looks the same when pressed. Since opaque white is also -1 (0xFFFFFFFF), white
		// cannot be requested as a raw color here.
		return themeColor==-1? buildStateDrawable(R.drawable.ic_topic_send_post, ThemeColor.isRed.colorRes, getThemeSelectedColor()) : 
			buildTintedDrawable(R.drawable.ic_topic_send_post, themeColor, themeColor);
	}
	
	
	/**
	 * 获得应用主题的高亮颜色
	 * @return 主题高亮颜色的资源id
	 */
	private int getThemeSelectedColor(){
		ThemeColor themeColor = ThemeManager.currentTheme;
		// isWhite shares the red highlight, and any theme not listed yields 0.
		switch (themeColor) {
		case isRed:
		case isWhite:
			return R.color.theme_red_selected_color;
		case isPink:
			return R.color.theme_pink_selected_color;
		case isGreen:
			return R.color.theme_world_selected_cup;
		case isBlue:
			return R.color.theme_blue_selected_color;
		case isBlack:
			return R.color.theme_black_selected_color;
		default:
			return 0;
		}
	}
	
	/**
	 * 获得普通状态和高亮状态的Drawable
	 */
	private Drawable buildStateDrawable(int drawableRes, int foregroundColorRes, int highlightColorRes){
		Bitmap normalBitmap = tintDrawableBitmap(foregroundColorRes, drawableRes);
		Bitmap pressed = tintDrawableBitmap(highlightColorRes, drawableRes);
		return toStateDrawable(normalBitmap, pressed);
	}
	
	/**
	 * 获得普通状态和高亮状态的Drawable
	 */
	private Drawable buildTintedDrawable(int drawableRes,  int foregroundColor, int highlightColor){
		Bitmap normalBitmap = tintDrawableBitmapByColor(foregroundColor, drawableRes);
		Bitmap pressed = tintDrawableBitmapByColor(highlightColor, drawableRes);
		return toStateDrawable(normalBitmap, pressed);
	}
	
	//转换为StateListDrawable
	private Drawable toStateDrawable(Bitmap normalBitmap, Bitmap highlightBitmap){
		// A StateListDrawable uses the first entry whose states match, so the empty catch-all
		// entry must stay last or it would hide the pressed and focused tints.
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(resources, highlightBitmap));
		d.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(resources, highlightBitmap));
		//普通状态
		d.addState(new int[]{}, new BitmapDrawable(resources, normalBitmap));
		return d;
	}
	
	/**
	 * 将drawableRes的颜色设置成colorRes颜色 并返回bitmap
	 */
	public Bitmap tintDrawableBitmap(int colorRes, int drawableRes) {
		int color = resources.getColor(colorRes);
		Drawable drawable = resources.getDrawable(drawableRes);
		Bitmap source = AdBitmapUtils.drawableToBitmap(drawable);
		// Only the red, green and blue channels of the resolved color reach tintBitmap, so any
		// alpha in the color is dropped.
		Bitmap tinted = BitmapUtils.tintBitmap(source, Color.red(color),
				Color.green(color), Color.blue(color));
		return tinted;
	}
	
	/**
	 * 将drawableRes的颜色设置成color颜色 并返回bitmap
	 */
	public Bitmap tintDrawableBitmapByColor(int color, int drawableRes) {
		Drawable drawable = resources.getDrawable(drawableRes);
		Bitmap source = AdBitmapUtils.drawableToBitmap(drawable);
		Bitmap tinted = BitmapUtils.tintBitmap(source, Color.red(color),
				Color.green(color), Color.blue(color));
		return tinted;
	}
}
