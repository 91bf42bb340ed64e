/*
 * A search header with a back icon, a search text field, a clear button, a scan button and a
 * title. initViews must run once the children exist: it looks them up by id and, in elder mode,
 * resizes the scan button and swaps its icon; it also sets the input area height. Most methods
 * skip their work while a child is missing, but setSearchButtonVisibility, hideKeyboard, both
 * setEditTextHint methods and setEditText use it directly. As an OnEditorActionListener, the bar
 * handles the search key by hiding the keyboard when text is present.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Px;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.elder.util.DimenUtils;
import com.zalrito.SYLATO_Phone.elder.util.ViewUtils;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

public class SearchHeadBar extends RelativeLayout implements TextView.OnEditorActionListener {
	private ImageView backView = null;
	private SearchEditText searchEditText = null;
	private ImageView cleanButton = null;
     private ImageView searchButton = null;
	private SylatoTextView titleView = null;
	private View inputArea = null;

	public SearchHeadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchHeadBar(Context context) {
		super(context);
	}

	/**
	 * Until this runs, every child field is null.
	 */
	public void initViews() {
		searchEditText = (SearchEditText)this.findViewById(R.id.search_field);
		searchEditText.setFocusableInTouchMode(true);
		backView = (ImageView)this.findViewById(R.id.back_view);
		cleanButton = (ImageView)this.findViewById(R.id.search_clean_button);
		titleView = (SylatoTextView)this.findViewById(R.id.search_title);
		searchButton = (ImageView) this.findViewById(R.id.scan_button);
		// In elder mode the scan button's width and end margin come from elder dimensions, and it
		// uses a different icon.
		if (ElderModeManager.getInstance().isEnabled()) {
			ViewUtils.applyLayoutParams(searchButton, this::applyScanButtonParams);
			searchButton.setImageResource(R.drawable.ic_search_code);
		}

		inputArea = findViewById(R.id.search_input_area);
		// The input area is optional in the layout; when it is present, its height comes from an
		// elder dimension.
		if (inputArea != null) {
			ViewUtils.applyLayoutParams(inputArea, this::applyInputAreaParams);
		}
	}

	/**
	 * The width is set to the elder header-bar height value; the height is left unchanged.
	 */
	private ViewGroup.MarginLayoutParams applyScanButtonParams(ViewGroup.MarginLayoutParams layoutParams) {
		final Resources res = getResources();
		layoutParams.width = res.getDimensionPixelSize(R.dimen.elders_search_headbar_height);

		layoutParams.setMarginEnd(res.getDimensionPixelSize(R.dimen.elders_search_headbar_margin_end));
		return layoutParams;
	}

	private ViewGroup.LayoutParams applyInputAreaParams(ViewGroup.LayoutParams layoutParams) {
		layoutParams.height = DimenUtils.getElderDimenPixelOffset(getContext(), R.dimen.elders_search_headbar_height);
		return layoutParams;
	}

    /**
     * @param isVisibility 是否显示扫码入口
     */
    public void setSearchButtonVisibility(boolean isVisibility) {
        // There is no null check here, so initViews must run first.
        searchButton.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }


	public void setEditBackground() {
		if (searchEditText != null) {

			searchEditText.setBackgroundResource(R.drawable.search_edit_text_shape_with_left);
		}
	}

	 public void setBackIcon(Drawable icon){
		 if (backView != null) {
			 backView.setImageDrawable(icon);
		}
	 }
	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard(){
		// Focus is cleared first, then the keyboard is hidden through this bar's window token.
		// HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED on screen.
		searchEditText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm!=null) {
			imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The search action is always consumed, even with empty text, but the keyboard is hidden
		// only when text is present. Returning false for other actions leaves them to the default
		// handling.
		if (actionId==EditorInfo.IME_ACTION_SEARCH) {
			String strKey = searchEditText.getText().toString();
			if (!TextUtils.isEmpty(strKey)) {
				this.hideKeyboard();
			}
			return true;
		} else {
			return false;
		}

	}

	public void setSearchEditText(String text) {
		if(searchEditText != null) {
			searchEditText.setText(text);
		}
	}

	public void setSearchEditTextSize(@Px float textSize) {
		if(searchEditText != null) {
			// COMPLEX_UNIT_PX makes the size raw pixels, with no sp scaling.
			searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);;
		}
	}

	/**
	 * Returns null before initViews.
	 */
	public String getSearchEditText(){
		if(searchEditText != null) {
			return searchEditText.getText().toString();
		}
		return null;
	}

	public void setTitleText(String text){
		if (titleView == null) {
			return;
		}
		titleView.setText(text);
		// A null or empty title hides the view instead of leaving an empty gap.
		if (TextUtils.isEmpty(text)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Only switches between GONE and VISIBLE; a button set to INVISIBLE elsewhere is left as it
	 * is.
	 */
	public void setCleanButtonVisibility(boolean visibility){
		if (cleanButton!=null) {
			if (visibility) {
				if (cleanButton.getVisibility()==View.GONE) {
					cleanButton.setVisibility(View.VISIBLE);
				}
			} else {
				if (cleanButton.getVisibility()==View.VISIBLE) {
					cleanButton.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setTextWatcher(TextWatcher textWatcher){
		if(searchEditText != null) {
			// Watchers are added, not replaced, so each call adds one more.
			searchEditText.addTextChangedListener(textWatcher);
		}
	}

	public void setCleanButtonOnClickListener(View.OnClickListener clickListener){
		if (cleanButton!=null) {
			cleanButton.setOnClickListener(clickListener);
		}
	}

	public void setSearchEditFocusChangeListener(OnFocusChangeListener focusChangeListener){
		if(searchEditText != null) {
			searchEditText.setOnFocusChangeListener(focusChangeListener);
		}
	}

	public void setSearchEditOnEdittorActionListener(TextView.OnEditorActionListener actionListener){
		if(searchEditText != null) {
			searchEditText.setOnEditorActionListener(actionListener);
		}
	}

	public void setBackButtonOnClickListener(View.OnClickListener clickListener){
		if (backView!=null) {
			backView.setOnClickListener(clickListener);
		}
	}
    public void setSearchButtonOnClickListener(View.OnClickListener clickListener){
        if (searchButton!=null) {
            searchButton.setOnClickListener(clickListener);
        }
    }

	/**
	 * 请求输入法焦点。
	 * @return 是否调出输入法焦点。
	 */
	public boolean focusSearchInput() {
		if(searchEditText != null) {
			final Context context = getContext();
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// toggleSoftInput flips the keyboard, so it hides one that is already showing.
				imm.toggleSoftInput(0, 0);
			}
			// The result says whether the field took focus, not whether the keyboard is showing.
			return searchEditText.requestFocus();
		}
		return false;
	}
	public void setEditTextHint(int resId){
		String hint = getResources().getString(resId);
		setEditTextHint(hint);
	}

	public void setEditTextHint(String hint) {
		searchEditText.setHint(hint);
	}

	/**
	 * text must be non-null, and the cursor is placed at its end.
	 */
	public void setEditText(String text){
		searchEditText.setText(text);
		searchEditText.setSelection(text.length());
	}
}
