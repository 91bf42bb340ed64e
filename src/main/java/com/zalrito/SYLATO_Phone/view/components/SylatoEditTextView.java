/*
 * A RelativeLayout that inflates a title, an input field and a clear icon into itself, and shows
 * the icon only while the field has text. The children are looked up in onFinishInflate. Until the
 * view's own XML inflation completes, the getters return null and the setters dereference null
 * fields. A text watcher and a focus listener toggle the icon. Tapping the icon empties the field,
 * and the watcher then hides the icon.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;

/**
 * 自定义editetext控件
 *
 */
public class SylatoEditTextView extends RelativeLayout {

	//组件
	private TextView titleTextView;
	private EditText editText;
	private ImageView iconImageView;

	public SylatoEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.sylato_edit_text_view_layout,this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews(){
		titleTextView = (TextView) this.findViewById(R.id.title_tv);
		editText = (EditText) this.findViewById(R.id.edit_tv);
		iconImageView = (ImageView) this.findViewById(R.id.icon_iv);
		//清空按钮初始化设置为不可见
		iconImageView.setVisibility(View.INVISIBLE);
		//点击清空editetext
		iconImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		// A view holds one focus listener but many text watchers. A caller who passes a listener
		// to setEditTvFocusChangeListener replaces this icon handling. A watcher passed to
		// setEditTvTextWatcher is added alongside this one.
		setEditTvFocusChangeListener(focusChangeListener);
		setEditTvTextWatcher(textWatcher);

	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public EditText getEditTextView() {
		return editText;
	}

	public ImageView getIconImageVie() {
		return iconImageView;
	}

	/**
	 * 设置title
	 * @param title
	 */
	public void setTitleText(String title){
		titleTextView.setText(title);
	}

	/**
	 * 设置资源
	 * @param resId
	 */
	public void setIconResId(int resId){
		iconImageView.setImageResource(resId);
	}

	/*
	 * 获取输入值
	 * @return String
	 */
	public String getEditText(){
		return editText.getText().toString();
	}

	/**
	 * 设置显示内容
	 * @param str
	 */
	public void setEidtText(String str){
		editText.setText(str);
	}

	/**
	 * 设置  焦点变化监听器
	 * @param focusChangeListener
	 */
	public void setEditTvFocusChangeListener(OnFocusChangeListener focusChangeListener){
		editText.setOnFocusChangeListener(focusChangeListener);
	}

	/**
	 * 设置 editext textwatcher
	 * @param watcher
	 */
	public void setEditTvTextWatcher(TextWatcher watcher){
		editText.addTextChangedListener(watcher);
	}

	/**
	 * Shows the icon only when the field gains focus with text in it; losing focus always hides
	 * it.
	 */
	View.OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean has) {

			if (has && editText.getText().length()>0){
				iconImageView.setVisibility(VISIBLE);
			}else {
				iconImageView.setVisibility(INVISIBLE);
			}
		}
	};


	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the field's full text after the change, so typing a first character shows the
			// icon and deleting the last one hides it.
			if(editText.getText().length() > 0){
				iconImageView.setVisibility(VISIBLE);
			}else{
				iconImageView.setVisibility(INVISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
