/*
 * The "more" menu for a web view, with two entries: copy the current URL to the clipboard, or open
 * it in an external browser. The constructor inflates the menu, sets its width from
 * LayoutDimens.panelWidth, and applies row heights and text size through applyLayout, so
 * LayoutDimens.scaleAll must have run beforehand for scaled values. setUrl must be called before a
 * click, or both entries do nothing.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;

/**
 * webview的更多按钮弹出菜单
 */
public class MoreMenuPopup extends PopupWindow implements android.view.View.OnClickListener{

	public View contentView=null;
	private TextView copyLinkView=null;
	private TextView openWebView=null;
	private String url=null;
	private Context context=null;
	
	
	public MoreMenuPopup(Context context,View parentView) {
		super(parentView);
		this.context=context;
		contentView=LayoutInflater.from(context).inflate(R.layout.webview_more, null);
		this.setContentView(contentView);
		
		// The width is read once here, so a later LayoutDimens.scaleAll does not resize an
		// existing popup.
		this.setWidth(LayoutDimens.panelWidth);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		copyLinkView=(TextView)contentView.findViewById(R.id.copy_link);
		openWebView=(TextView)contentView.findViewById(R.id.use_otherweb);
		
		copyLinkView.setOnClickListener(this);
		openWebView.setOnClickListener(this);
		this.applyLayout();
	}//end constructor
	
	public void setUrl(String url){
		this.url=url;
	}
	
	  public void showAt(View v, int x, int y) {
		  this.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, y, x);
		}
	
	  @Override
	public void onClick(View v) {
		// Clicks are matched by identity against the two entry views, and a click from any other
		// view falls through both branches.
		if(v==copyLinkView){//复制链接
			// The older android.text.ClipboardManager interface is used; its setText puts plain
			// text on the clipboard.
			android.text.ClipboardManager clip=(android.text.ClipboardManager)this.context.getSystemService(Context.CLIPBOARD_SERVICE);
			// With no URL set, nothing is copied and no toast appears.
			if(this.url!=null){
				clip.setText(url);
				DialogUtils.showToastResId(R.string.web_browser_copy_succeed, Gravity.BOTTOM, this.context);
			}
		}//end if
		
		if(v==openWebView){
			if(url==null || "".equals(url)) return;
			if(!url.startsWith("http")){
				url="http://"+url;
			}
			Uri uri = Uri.parse(url);  
			Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			// startActivity throws when no installed app handles the URI; the failure is only
			// logged.
			try{
				context.startActivity(it);  
			}catch(Exception e){
				e.printStackTrace();
			}
		}//end if
	  }

	public void applyLayout() {
		// Both entry views must sit in a LinearLayout, or these casts throw ClassCastException.
		LinearLayout.LayoutParams copyParams=(android.widget.LinearLayout.LayoutParams) copyLinkView.getLayoutParams();
		// Editing the params in place works because this runs from the constructor, before the
		// popup is first laid out.
		copyParams.height=LayoutDimens.rowHeight;
		// Pixel units are used because titleSize is already a scaled pixel value.
		copyLinkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutDimens.titleSize);
		LinearLayout.LayoutParams openParams=(android.widget.LinearLayout.LayoutParams) openWebView.getLayoutParams();
		openParams.height=LayoutDimens.rowHeight;
		openWebView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutDimens.titleSize);
	}
	  
}
