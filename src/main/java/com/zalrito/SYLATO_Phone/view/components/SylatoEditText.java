/*
 * An EditText that applies FontManager's regular typeface when it is constructed. It applies that
 * typeface again whenever a font setting broadcast arrives while the view is attached. The
 * receiver is registered on the stored context in onAttachedToWindow and unregistered in
 * onDetachedFromWindow, so it exists only while the view is in a window.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

@SuppressLint("AppCompatCustomView")
public class SylatoEditText extends EditText {
	public SylatoEditText(Context context) {
		// Passes a null attribute set, so no XML attributes apply to a view built in code.
		this(context, null);
	}
	public SylatoEditText(Context context, AttributeSet attr){
		super(context, attr);
		// Kept for FontManager and for registering and unregistering the receiver. It is assigned
		// before refreshTypeface so that FontManager.getInstance receives a context.
		this.context = context;
		refreshTypeface();
	}
	public SylatoEditText(Context context, AttributeSet attr, int defStyle){
		super(context, attr, defStyle);
		this.context = context;
		refreshTypeface();
	}
	
	private	BroadcastReceiver fontReceiver=null;
	private	Context	context=null;
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerFontReceiver(context);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(this.fontReceiver!=null){
			// Unregisters on the same context used for registration. Clearing the field lets a
			// later attach register a fresh receiver.
			context.unregisterReceiver(this.fontReceiver);
			this.fontReceiver=null;
		}
	}
	private void registerFontReceiver(Context context) {
		if(context==null){
			return;
		}
		this.fontReceiver = new BroadcastReceiver(){
			//字体设置变化时刷新字体
			@Override
			public void onReceive(Context context, Intent intent) {
				// This context is the receiver's own parameter, not the view's field.
				if(context==null || intent==null){
					return;
				}
				String options = intent.getStringExtra("options");
				// Only a broadcast whose options extra equals font_type refreshes the typeface;
				// other settings sent on the same action are ignored.
				if(options!=null && "font_type".equals(options)){
					refreshTypeface();
				}
			}
		};
		context.registerReceiver(this.fontReceiver, new IntentFilter("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING"));
	}
	public void refreshTypeface(){
		//应用字体
		setTypeface(FontManager.getInstance(context).getRegularTypeface());
		invalidate();
	}
}
