/*
 * Search input field that animates in and out, controls the soft keyboard, and turns text edits
 * into channel searches. showSearch and hideSearch run 250 ms scale and alpha animations with this
 * view as listener. The state field, set before each animation, tells the animation callbacks
 * whether to hide the keyboard, or to focus, open the keyboard and attach the text watcher. Each
 * non-empty edit asks the running ChannelSearchTask to cancel and starts a new one over
 * ChannelListCache's result. Results come back through onResults to the ChannelSearchView
 * listener, which is also told to hide when the text becomes empty.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelListCache;
import com.zalrito.SYLATO_Phone.view.components.SylatoEditText;
import com.nineoldandroids.animation.Animator;
import com.sylato.support.util.KeyboardUtils;

import java.util.List;

/**
 * Channel list search bar.
 * <p/>
 * <ul>
 * <li>There are three states: {@link #state}</li>
 * <li>searching: remove old search task, start a new one</li>
 * <li>hide the keypad when the hide animation starts, show it when the show animation ends.</li>
 * </ul>
 */

public class ChannelSearchEdit extends SylatoEditText implements ChannelSearchListener, Animator.AnimatorListener{
    /**
     * The animation callbacks act only on 1 or -1. At the initial 0 they do nothing.
     */
    private int state = 0;// 0 intial, 1 show, -1 hide
    private ChannelSearchView listener = null;
    private final String tag = getClass().getSimpleName();
    public ChannelSearchEdit(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setListener(ChannelSearchView listener) {
        this.listener = listener;
    }

    /**
     * 打开搜索界面
     */
    public void showSearch() {
        state=1;
        setText("");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();

        // The pivot sits at the measured width, so the field grows from its right edge. Before the
        // first measure that width is 0, and the pivot falls at the left edge.
        com.nineoldandroids.view.ViewHelper.setPivotX(this, this.getMeasuredWidth());
        com.nineoldandroids.view.ViewHelper.setScaleX(this, 0.0f);
        com.nineoldandroids.view.ViewHelper.setAlpha(this, 0.0f);

        com.nineoldandroids.view.ViewPropertyAnimator.animate((View) this).scaleX(1.0f).alpha(1.0f)
                .setDuration(250L).setListener((Animator.AnimatorListener) this);
        // The view is made VISIBLE after the animation is set up. Its scale and alpha of 0 keep it
        // unseen until the animation runs.
        this.setVisibility(View.VISIBLE);
    }
    public void focusAndShowKeyboard(){
        state=1;
        setText("");
        this.setVisibility(View.VISIBLE);
        this.requestFocus();
        // The keyboard toggle and the watcher wait 500 ms after the focus request.
        postDelayed(new Runnable(){
            @Override
            public void run() {
                KeyboardUtils.toggleSoftInput(getContext());
                // On a first show the watcher is attached only after setText(""), so clearing the
                // field does not reach afterTextChanged.
                addWatcher();
            }
        },500);
    }

    public void hideSearch() {
        state=-1;
        com.nineoldandroids.view.ViewHelper.setPivotX(this, this.getMeasuredWidth());
        com.nineoldandroids.view.ViewHelper.setScaleX(this, 1.0f);
        com.nineoldandroids.view.ViewPropertyAnimator.animate((View) this).scaleX(0.0f).alpha(0.0f)
                .setDuration(250L).setListener((Animator.AnimatorListener) this);

    }
    /**
     * Unlike hideSearch, this closes at once without animation. It uses GONE, so the field also
     * gives up its layout space.
     */
    public void closeSearch(){
        state=-1;
        this.setVisibility(GONE);
        this.hideKeyboard();
    }

    public void hideKeyboard(){

        KeyboardUtils.hideSoftInput(getContext(), this);
    }
    public void addWatcher(){
        this.addTextChangedListener(textWatcher);
    }
    private ChannelSearchTask searchTask=null;
    /**
     * The earlier task is asked to stop before the new one starts. If the channel cache has no
     * result yet, no task starts and the listener hears nothing.
     */
    void search(@NonNull String key) {

        cancelSearch();
        if (ChannelListCache.getInstance().getResult()==null){
            return;
        }
        searchTask = new ChannelSearchTask(key,ChannelListCache.getInstance().getResult(),this);
        searchTask.execute();

    }
    private void cancelSearch(){
        if(searchTask!=null){
            searchTask.cancel(true);
        }
    }
    @Override
    public void onResults(String searchKey, @Nullable List<ChannelListModel> results) {
        if (listener!=null) {
            listener.showResults(searchKey,results);
        }
    }


    TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text cancels any running search and hides the results instead of searching.
            if(editable==null){
                return ;
            }
            String text = editable.toString();
            if(!TextUtils.isEmpty(text)){
                search(text);
            }else{
                cancelSearch();
                if (listener!=null) {
                    listener.hide();
                }
            }


        }
    };
    @Override
    public void onAnimationStart(Animator animator) {
        // The keyboard is hidden at the start of the hide animation, not at its end.
        if(state==-1){
            hideKeyboard();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A show ends with focus, the keyboard toggle and the watcher. A hide ends with INVISIBLE,
        // which keeps the field's layout space.
        if(state==1){
            this.requestFocus();
            KeyboardUtils.toggleSoftInput(getContext());
            addWatcher();
        }else if(state==-1){
            this.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
