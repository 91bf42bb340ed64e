/*
 * Popup panel opened from the article toolbar's more button, holding a night-mode switch, a
 * full-screen switch, font size controls and an entry to a web editor shown only for allowed
 * users. The constructor inflates the panel, wires dismissal on background tap or the menu key,
 * and sizes the window full width by the given height. Colors come from SkinUtil and
 * AppSettings.nightMode through initColor, which runs again whenever the night switch flips. The
 * font and full-screen callbacks and the editor app id and pk are set after construction through
 * setters.
 */
package com.zalrito.SYLATO_Phone.view.article.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.AppUtils;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.article.tools.SkinUtil;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.FontSizeChangeView;
import com.zalrito.SYLATO_Phone.view.components.FontSizeClickListener;
import com.zalrito.SYLATO_Phone.view.components.SwitchListener;
import com.zalrito.SYLATO_Phone.view.components.SwitcherView;

public class MoreBar extends PopupWindow {

	/**
	 * Same string as Context.LAYOUT_INFLATER_SERVICE.
	 */
	private static final String LAYOUT_INFLATER_SERVICE = "layout_inflater";
	private View show_popunwindwow = null;
	private SwitcherView change_but = null;
	private FontSizeChangeView mFontSizeChangeView = null;
	private OnItemClickListener mOnItemClickListener = null;
	ArticleContentBar.OnFontSizeChange mOnFontSizeChange;
	ArticleContentBar.IsChangeFullScreenModel mIsChangeFullScreenModel = null;
	private SwitcherView mFullScreenSwitch;

	private TextView mFontTextView;
	private TextView mReadModelTextView;
	private LinearLayout mBackgroundLayout;
	private View mCenterLine1;
	private View mCenterLine;
	private TextView mFullScreenText;
	private SkinUtil skinUtil;

	private View mEditorDividerLine;
	private TextView mEditorText;
	Context mContext;
	private View contentView;

	String app_id;
	String pk;


	public MoreBar(Context mContext, View contentView, int webHeight) {
		// The anchor view is given to the superclass but is then replaced as content by the
		// inflated panel.
		super(contentView);
		this.mContext = mContext;
		this.contentView = contentView;
		show_popunwindwow = ((LayoutInflater) mContext
				.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.article_content_tool_bar_more, null);
		// 设置此参数获得焦点，否则无法点击
		show_popunwindwow.setFocusableInTouchMode(true);
        // A tap on the panel outside its controls closes the popup.
        show_popunwindwow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
		// 监听到按下了菜单键，则隐藏弹出窗
		show_popunwindwow.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the menu key is consumed; other keys return false and pass through.
                boolean hasKey = false;
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    dismiss();
                    hasKey = true;
                }
                return hasKey;
			}
		});
		// The mask overlay is visible only in night mode.
		if (AppSettings.nightMode) {
			show_popunwindwow.findViewById(R.id.mask).setVisibility(View.VISIBLE);
		}else{
			show_popunwindwow.findViewById(R.id.mask).setVisibility(View.INVISIBLE);
		}
		this.setContentView(show_popunwindwow);
		skinUtil = new SkinUtil(mContext);
		initView(show_popunwindwow);
		// Full width, height taken from webHeight, and a transparent background with outside
		// touches enabled, so a touch outside closes the popup.
		this.setAnimationStyle(R.style.DropDownUp);
		this.setOutsideTouchable(true);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(webHeight);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setFocusable(true);
		this.update();
	}

	/**
	 * Used only to build the editor link, so it must be called before the editor entry is tapped.
	 */
	public void setEditorInfo(String app_id , String pk){
		this.app_id = app_id;
		this.pk = pk;

	}

	public ArticleContentBar.IsChangeFullScreenModel getmIsChangeFullScreenModel() {
		return mIsChangeFullScreenModel;
	}

	public void setmIsChangeFullScreenModel(
			ArticleContentBar.IsChangeFullScreenModel mIsChangeFullScreenModel) {
		this.mIsChangeFullScreenModel = mIsChangeFullScreenModel;
	}

	public void setmOnFontSizeChange(
			ArticleContentBar.OnFontSizeChange mOnFontSizeChange) {
		this.mOnFontSizeChange = mOnFontSizeChange;

	}

	/**
	 * Binds the panel's views and puts the switches in their saved states before any colors are
	 * applied. The editor views are bound after initColor runs, which is why initColor checks them
	 * for null.
	 */
	public void initView(View show_popunwindwow) {
		change_but = (SwitcherView) show_popunwindwow
				.findViewById(R.id.change_but);
		mReadModelTextView = (TextView) show_popunwindwow
				.findViewById(R.id.readModel_text);
		mFontTextView = (TextView) show_popunwindwow
				.findViewById(R.id.font_text);
		mBackgroundLayout = (LinearLayout) show_popunwindwow
				.findViewById(R.id.mLinearLayout);
		mCenterLine1 = show_popunwindwow.findViewById(R.id.line_view_1);
		mCenterLine = show_popunwindwow.findViewById(R.id.line_view);
		mOnItemClickListener = new OnItemClickListener(this);
		mFontSizeChangeView = (FontSizeChangeView) show_popunwindwow
				.findViewById(R.id.mFontSizeChangeView);
		mFullScreenText = (TextView) show_popunwindwow.findViewById(R.id.isFullScreen_text);
		mFullScreenSwitch = (SwitcherView)show_popunwindwow.findViewById(R.id.isFullScreen_switch);
		mFullScreenSwitch.setDayMode(false);
		mFullScreenSwitch.setChecked(AppSettings.fullScreenModel);
		mFullScreenSwitch.setListener(new SwitchListener() {
			// The full-screen callback runs on every change, on or off, when one is set. Turning
			// it on also shows a centered toast and closes the popup.
			@Override
			public void valueChange(boolean checked) {
				if(mIsChangeFullScreenModel != null){
					mIsChangeFullScreenModel.OnFullScreenModelChange() ;
				}
				if(checked){//开启
					Toast mToast = Toast.makeText(mContext,mContext.getString(R.string.setting_full_screen_toast), Toast.LENGTH_SHORT);
					TextView v = (TextView) mToast.getView().findViewById(android.R.id.message);
					v.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
					mToast.show();
					dismiss();
				}
			}
		});
		mFontSizeChangeView.setOnItemClickListener(mOnItemClickListener);
		change_but.setChecked(AppSettings.nightMode);
		// Flipping night mode toggles the app theme, then recolors the panel to match.
		change_but.setListener(new SwitchListener() {
			@Override
			public void valueChange(boolean checked) {
				ThemeManager.toggleBlackTheme(mContext);
				switchAppSkin();
			}
		});
		initColor();
		mEditorText = (TextView) show_popunwindwow.findViewById(R.id.edit_text);
		mEditorDividerLine = show_popunwindwow.findViewById(R.id.edit_divider);

		// The editor entry appears only when AppUtils allows it and the "is_editor" setting flag
		// is on; otherwise its line and text are hidden.
		if(AppUtils.isEditorVisible(mContext) && AppSettings.getInstance(mContext).getFlag("is_editor")){
			mEditorDividerLine.setVisibility(View.VISIBLE);
			mEditorText.setVisibility(View.VISIBLE);
			mEditorDividerLine.setBackgroundColor(skinUtil.lineColor);
			mEditorText.setTextColor(skinUtil.moreBarTitleColor);
			mEditorText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The editor page address carries the app_id and pk stored by setEditorInfo.
					String editor_url = "http://editor.portal.example/index.php?model=mobile&app_id=" +app_id + "&pk=" +pk;
					Intent intent = new Intent(mContext , WebBrowserBaseActivity.class);
					intent.putExtra("url", editor_url);
					mContext.startActivity(intent);
					// The slide transition is used only when the context is an Activity.
					if(mContext instanceof  Activity){
						((Activity)mContext).overridePendingTransition(
								R.anim.a_to_b_of_in_1,
								R.anim.a_to_b_of_out_1);
					}
				}
			});
		}else{
			mEditorDividerLine.setVisibility(View.GONE);
			mEditorText.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the font control's left tap to increase and its right tap to reduce. mOnFontSizeChange
	 * must be set before either is tapped.
	 */
	public static class OnItemClickListener implements FontSizeClickListener {

		final MoreBar moreBar;

		public OnItemClickListener(MoreBar moreBar) {
			super();
			this.moreBar = moreBar;
		}

		@Override
		public void onLeftClick() {
			moreBar.mOnFontSizeChange.increaseSize();
		}

		@Override
		public void onRightClick() {
			moreBar.mOnFontSizeChange.reduceSize();
		}
	}

	/**
	 * Shown at the bottom of the anchor's window, offset upward by webHeight. Any exception is
	 * caught and printed, leaving the popup unshown.
	 */
	public void show(int webHeight) {
		try {
			this.showAtLocation(contentView, Gravity.BOTTOM, 0, webHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 重新加载皮肤
	 */
	public void switchAppSkin() {
		// A new SkinUtil is built after the theme toggle before colors are applied again.
		skinUtil = new SkinUtil(mContext);
		initColor();

	}

	private void initColor(){
		mBackgroundLayout.setBackgroundColor(skinUtil.moreBarBg);
		mCenterLine1.setBackgroundColor(skinUtil
				.lineColor);
		mCenterLine.setBackgroundColor(skinUtil.lineColor);
		mFontTextView.setTextColor(skinUtil.moreBarTitleColor);
		mReadModelTextView.setTextColor(skinUtil.moreBarTitleColor);
		mFullScreenSwitch.setNightMode(AppSettings.nightMode);
		mFullScreenText.setTextColor(skinUtil.moreBarTitleColor);
		change_but.setNightMode(AppSettings.nightMode);
		mFontSizeChangeView.setNightMode(
				AppSettings.nightMode);
		// Null on the first call from initView, because the editor views are bound after it; later
		// calls recolor them too.
		if(mEditorDividerLine != null){
			mEditorDividerLine.setBackgroundColor(skinUtil.lineColor);
			mEditorText.setTextColor(skinUtil.moreBarTitleColor);
		}
		if (AppSettings.nightMode) {
			show_popunwindwow.findViewById(R.id.mask).setVisibility(View.VISIBLE);
		}else{
			show_popunwindwow.findViewById(R.id.mask).setVisibility(View.INVISIBLE);
		}
	}
}
