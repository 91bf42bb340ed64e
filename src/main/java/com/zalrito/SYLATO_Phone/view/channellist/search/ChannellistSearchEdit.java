/*
 * Search field for the channel list that animates in and out and runs an asynchronous search on
 * every text change. Typing a non-empty string cancels any pending ChannelSearchTask and queues a
 * new one over the channel list held by ChannellistSearchSingleton. Results come back through
 * onSearchResults and are passed to the SearchEventListener, while clearing the text cancels the
 * search and reports onSearchCleared. The text watcher is attached only after the field is shown,
 * either when the show animation ends or 500 ms after showWithKeyboard.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.Helper.TaskQueue;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannellistSearchSingleton;
import com.zalrito.SYLATO_Phone.view.components.SylatoEditText;

import java.util.List;

public class ChannellistSearchEdit extends SylatoEditText implements com.nineoldandroids.animation.Animator.AnimatorListener,SearchResultCallback {

	/**
	 * Holds 1 while showing and -1 while hiding, and is 0 until the first show or hide; the
	 * animation callbacks read it to choose between focusing and opening the keyboard, or hiding.
	 */
	private int animDirection = 0;
    private SearchEventListener listener = null;
	private final String tag = getClass().getSimpleName();
	private ChannelSearchTask searchTask = null;

    /**
     * afterTextChanged drives searching; the other two callbacks change nothing.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if(getText()!=null){
                String str=null;
                if(getText()!=null) {
                    str= getText().toString();
                }
                if(str!=null&&str.length()>0){
                    search(str);
                }else{
                    cancelSearch();
                    if(ChannellistSearchEdit.this.listener!=null){
                        ChannellistSearchEdit.this.listener.onSearchCleared();
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            String str=null;
            if(getText()!=null) {
                str= getText().toString();
            }
            if(str!=null&&str.length()<1){
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

	public void setListener(SearchEventListener searchEventListener){
	    listener=searchEventListener;
    }

	public ChannellistSearchEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show() {
		animDirection = 1;
		setText("");
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		// The pivot at the right edge makes the field grow leftward from its right side as scaleX
		// goes from 0 to 1 over 250 ms. Focus, keyboard and text watcher follow in onAnimationEnd.
		com.nineoldandroids.view.ViewHelper.setPivotX(this,getMeasuredWidth());
		com.nineoldandroids.view.ViewHelper.setScaleX(this,0.0f);
		com.nineoldandroids.view.ViewHelper.setAlpha(this,0.0f);
		com.nineoldandroids.view.ViewPropertyAnimator.animate((View) this).scaleX(1.0f).alpha(1.0f).setDuration(250L).setListener((com.nineoldandroids.animation.Animator.AnimatorListener) this);
		setVisibility(VISIBLE);
	}

	public void showWithKeyboard() {
		animDirection = 1;
		setText("");
		setVisibility(VISIBLE);
        requestFocus();
        // Keyboard and text watcher come 500 ms after focus is requested; with no animation to
        // end, this runnable takes the place of onAnimationEnd.
        postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.showSoftInput(ChannellistSearchEdit.this, 0);
                addTextWatcher();
			}
		}, 500);
	}

	public void hideAnimated() {
		animDirection = -1;
		// Shrinks toward the right edge while fading. The keyboard closes when the animation
		// starts, and the field becomes INVISIBLE when it ends.
		com.nineoldandroids.view.ViewHelper.setPivotX(this,getMeasuredWidth());
		com.nineoldandroids.view.ViewHelper.setScaleX(this,1.0f);
		com.nineoldandroids.view.ViewPropertyAnimator.animate((View) this).scaleX(0.0f).alpha(0.0f).setDuration(250L).setListener((com.nineoldandroids.animation.Animator.AnimatorListener) this);
	}

	/**
	 * Unlike hideAnimated, this hides at once and as GONE, so the field no longer takes layout
	 * space.
	 */
	public void hideAndDismiss() {
		animDirection = -1;
		setVisibility(GONE);
		hideKeyboard();
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void addTextWatcher() {
		this.addTextChangedListener(textWatcher);
	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
		if (animDirection == 1) {
			requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(ChannellistSearchEdit.this, 0);
			addTextWatcher();
		} else if (animDirection == -1) {
			setVisibility(INVISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
		if (animDirection == -1) {
			hideKeyboard();
		}
	}

	void search(String text) {
		// Cancelling first keeps only the newest query pending. If the singleton has no channel
		// list yet, nothing is queued and no results arrive.
		cancelSearch();
		if (ChannellistSearchSingleton.getInstance().getChannelList() != null) {
			searchTask = new ChannelSearchTask(text, ChannellistSearchSingleton.getInstance().getChannelList(), this);
			TaskQueue.getInstance().add(searchTask);
		}
	}
	
	private void cancelSearch(){
		if (searchTask != null) {
			TaskQueue.getInstance().remove(searchTask);
			searchTask.cancel();
		}
	}

	@Override
	public void onSearchResults(String text, List<ChannelListModel> channels) {
		if(listener!=null){
			listener.onSearchResults(text, channels);
		}
	}
}
