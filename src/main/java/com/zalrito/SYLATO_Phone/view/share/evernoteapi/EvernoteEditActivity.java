/*
 * Shows an editable form for sharing content as a note. The intent supplies the title, body, web
 * URL and tag, and the user can change the title and tag and pick a notebook from a spinner. The
 * spinner is first filled from the notebook list cached by EvernoteHelper, and then a fetch of the
 * account's notebooks starts. The fetch callback caches the result and posts to the handler, which
 * rebuilds the adapter and restores the saved position on the main thread. Pressing send passes
 * the edited fields and the selected notebook's guid to the share launcher, and every exit goes
 * through finish, which adds the slide-out animation.
 */
package com.zalrito.SYLATO_Phone.view.share.evernoteapi;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.evernote.edam.type.Notebook;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.share.builder.EvernoteShareBuilder;
import com.zalrito.SYLATO_Phone.view.share.builder.ShareLauncher;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.android.EvernoteCallback;

import java.util.List;

public class EvernoteEditActivity extends BaseToolbarActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	//分享的内容数据
	String title;
	String content;
	String tag;
	String webUrl;

	//显示分享内容的相关控件
	EditText titleEditText;
	EditText tagEditText;
	Spinner notebookSpinner;
	EvernoteNoteBookAdapter notebookAdapter;
	EvernoteNoteBook selectedNoteBook;
	
	final String logTag = "EvernoteEditActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.readIntent(this.getIntent());
		this.initViews();
	}

	/**
	 * Finishes the activity when there is no intent or no "contentTitle" extra; the remaining
	 * extras may each be null.
	 */
	void readIntent(Intent i){
		if(i == null){
			this.finish();
			return;
		}else{
			this.title = i.getStringExtra("contentTitle");
			if(this.title == null){
				this.finish();
				return;
			}
		}
		
		this.content = i.getStringExtra("content");
		this.webUrl = i.getStringExtra("webUrl");
		this.tag = i.getStringExtra("evernote_tag");
	}
	
	void initViews(){
		setContentView(R.layout.evernoteedit_pwindow);
		setupToolbar2();
		titleEditText = (EditText) findViewById(R.id.edittext_title);
		tagEditText = (EditText) findViewById(R.id.edittext_tag);
		notebookSpinner = (Spinner) findViewById(R.id.edittext_notebook);
		
		titleEditText.setText(title);
		tagEditText.setText(tag);
		
		notebookAdapter = createAdapter();
		notebookSpinner.setAdapter(notebookAdapter);
		// Restores the position that onItemSelected saved, so the last chosen notebook is
		// preselected; cacheNotebooks resets that position to 0 whenever the cached list changes.
		notebookSpinner.setSelection(EvernoteHelper.getSelection(this));
		notebookSpinner.setOnItemSelectedListener(this);
		// Reads the selection now so selectedNoteBook is set even if the user never touches the
		// spinner.
		selectedNoteBook = notebookAdapter.getNotebook(notebookSpinner.getSelectedItemPosition());

		this.findViewById(R.id.send_button).setOnClickListener(this);
		
		// The fetch answers through notebookCallback; until then the spinner shows the cached
		// list, or a single default entry when no list is cached.
		EvernoteHelper.fetchNotebooks(this, notebookCallback);
		// 切换主题
		switchAppSkin();
	}
	private void setupToolbar2(){

		mToolbar.setTitle(getString(R.string.evernote_title));
		mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
		}
	@Override
	public void finish(){
		super.finish();
		this.overridePendingTransition(R.anim.channel_slide_down_out, R.anim.push_up_out);
	}
	
	EvernoteNoteBookAdapter createAdapter(){
		return new EvernoteNoteBookAdapter(this);
	}
	
	final int MSG_LOAD_NOTEBOOKS = 0;
	final int MSG_SELECT_NOTEBOOK = 1;
	
	/**
	 * Created in a field initializer while the activity is built on the main thread, so it handles
	 * its messages there; the fetch callback posts here and does not touch the views itself.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// Rebuilds the adapter from the cache, which onSuccess has just updated and
			// onException left unchanged, then queues the selection step so it runs after the new
			// adapter is set.
			case MSG_LOAD_NOTEBOOKS:
				notebookAdapter = createAdapter();
				if(notebookSpinner != null){
					notebookSpinner.setAdapter(notebookAdapter);
					handler.sendEmptyMessage(MSG_SELECT_NOTEBOOK);
				}
				break;
			case MSG_SELECT_NOTEBOOK:
				if(notebookSpinner != null){
					// If the fetched list differed from the cache, cacheNotebooks reset the saved
					// position to 0, so the spinner lands on the first notebook and not on
					// whatever now sits at the old index.
					notebookSpinner.setSelection(EvernoteHelper.getSelection(EvernoteEditActivity.this), true);
					selectedNoteBook = notebookAdapter.getNotebook(notebookSpinner.getSelectedItemPosition());
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.send_button){
			this.sendNote(titleEditText.getText().toString(), 
					tagEditText.getText().toString(),
					selectedNoteBook.guid
					);
		}
		// Any click that reaches this listener closes the form; a note is sent first only when the
		// click came from the send button.
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		selectedNoteBook = this.notebookAdapter.getNotebook(position);
		// Persisting the position lets the handler's reload and the next opening of this form
		// start from the same notebook.
		EvernoteHelper.saveSelection(this, position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	EvernoteCallback<List<Notebook>> notebookCallback = new EvernoteCallback<List<Notebook>>(){
		@Override
		public void onSuccess(List<Notebook> notebooks) {
			// Must run before the reload message, because the handler builds its new adapter from
			// this cache.
			EvernoteHelper.cacheNotebooks(EvernoteEditActivity.this, notebooks);
			handler.sendEmptyMessage(MSG_LOAD_NOTEBOOKS);
		}
		
		@Override
		public void onException(Exception exception) {
			// Reloading on failure still redraws the spinner from whatever cached list or default
			// entry is available.
			handler.sendEmptyMessage(MSG_LOAD_NOTEBOOKS);
		}
	};

	
	/**
	 * An empty title field falls back to the intent title, and an empty tag falls back to "SYLATO".
	 */
	public void sendNote(String title_x, String tag_x, String notebook_x) {
		String t = TextUtils.isEmpty(title_x) ? this.title : title_x;
		String tag = TextUtils.isEmpty(tag_x) ? "SYLATO" : tag_x;
		this.shareNote(t, tag, notebook_x);
	}

	protected void shareNote(String title, String tag, String notebookGuid) {
		// With no title from the field or the intent, nothing is shared.
		if( title == null )return;
		ShareLauncher.launch(this, new EvernoteShareBuilder().setContent(content).setEvernoteTag(tag).setEvernoteNotebook(notebookGuid).setWebUrl(webUrl).setContentTitle(title).build());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Both orientation branches are empty, so only the superclass call has an effect, and any
		// exception it throws is discarded.
		try{
			super.onConfigurationChanged(newConfig);
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				//横向 
			}else{
				if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					//竖向 
				} 
			}
		}catch(Exception ex){
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing clears the adapter's list and drops its context, so the spinner must not ask
		// it for items afterwards.
		if(this.notebookAdapter != null){
			this.notebookAdapter.release();
		}
	}
}
