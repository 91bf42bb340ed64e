/*
 * Hosts a search screen where the user types a keyword and presses Enter, which builds a search
 * URL and swaps a DiscoverChannelFragment into the container to show the results. The box's hint
 * comes from the extra that start puts on the Intent. A TextWatcher shows the clear button only
 * while the box has text, and clearing removes the result fragment and brings the keyboard back.
 * The shouldShowKeyboard flag links these paths: a search turns it off so onResume does not pop
 * the keyboard over results, and clearing turns it back on.
 */
package com.zalrito.SYLATO_Phone.view.discover.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.channellist.search.SearchEditText;
import com.zalrito.SYLATO_Phone.view.discover.channel.DiscoverChannelFragment;
import com.zalrito.SYLATO_Phone.view.discover.event.DiscoverEventTracker;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.sylato.support.util.KeyboardUtils;

import java.util.HashMap;

/**
 * 发现页搜索Activity
 * */
public class DiscoverSearchActivity extends BaseActivity {
    private View cancelView; //清除按钮
    private SearchEditText searchEditText;  //搜索框
    private DiscoverChannelFragment searchFragment; //搜索fragment
    private Runnable hideKeyboardRunnable = null;
    private FrameLayout fragmentContainer;
    private boolean shouldShowKeyboard = true;
    private View focusView;
    private ConstraintLayout searchBar;
    /**
     * Launches the screen with an optional hint, and the extra key must match the one read in
     * initViews. The slide-in transition is applied right after startActivity so it affects this
     * launch.
     */
    public static void start(Context context, String searchBoxHint) {
        Intent intent = new Intent();
        intent.setClass(context, DiscoverSearchActivity.class);
        intent.putExtra("search_box_text", searchBoxHint);
        context.startActivity(intent);
        ActivityTransitions.applyPushLeftInForContext(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_search_layout);
        initViews();
    }

    private void initViews(){
        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fragmentContainer = findViewById(R.id.fragment_layout);
        focusView = findViewById(R.id.focus_v);
        // Lets this view take focus by touch, so performSearch can move focus onto it and off the
        // search box.
        focusView.setFocusableInTouchMode(true);
        cancelView = findViewById(R.id.discover_search_cancel_iv);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });
        // INVISIBLE rather than GONE keeps the button's space so the box does not shift; the
        // TextWatcher shows it once there is text.
        cancelView.setVisibility(View.INVISIBLE);   //一开始不显示
        searchEditText = findViewById(R.id.discover_search_etv);
        //获取搜索框placeholder文字
        final String hintText = getIntent().getStringExtra("search_box_text");
        // An empty or missing extra keeps the hint set in the layout.
        if(!TextUtils.isEmpty(hintText)){
            searchEditText.setHint(hintText);
        }
        searchBar = findViewById(R.id.discover_search_bar);
        bindSearchWatcher();
        // Runs after every view is looked up, since it colours searchBar, fragmentContainer and
        // the search box.
        switchAppSkin();
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        // Night mode gives the bar ThemeManager.themeColor, passed as a drawable resource id, and
        // the container a night background; day mode uses white and the day background.
        if(PersonalizeSettings.isNightMode(this)){
            setViewBackground(searchBar, ThemeManager.themeColor);
            setViewBackground(fragmentContainer, R.color.discover_tab_search_fragment_night_bg_color);
        }else{
            setViewBackground(searchBar, R.color.white);
            setViewBackground(fragmentContainer, R.color.discover_tab_search_fragment_bg_color);
        }
        if(searchEditText != null){
            searchEditText.setBackgroundResource(R.drawable.search_edit_text_shape_with_left);
        }
    }

    private void setViewBackground(View view, int id){
        if(view == null)return;
        // Does nothing for a null view, so theming can run before or without a given view.
        view.setBackground(getResources().getDrawable(id));
    }

    private void performSearch(){
        if(searchEditText == null || focusView == null)return;
        KeyboardUtils.hideSoftInput(this, searchEditText);
        focusView.requestFocus();
        searchEditText.clearFocus();
        // Stops the next onResume from reopening the keyboard over the results.
        shouldShowKeyboard = false;
        String keyword = searchEditText.getText().toString();
        String searchURL = "";
        try {
            // The server-supplied URL is preferred; any exception along the call chain is caught
            // and leaves the URL empty, so the default below is used instead.
            searchURL = SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscovery_search_url();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(searchURL)){
            // Falls back to the search URL that a new AppCommonApiModel carries.
            searchURL = new AppCommonApiModel().getDiscovery_search_url();
        }
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(getApplicationContext());
        params.put("keyword", keyword);
        // The keyword joins the default params and appendCommonParams puts them on the URL. Each
        // search builds a new fragment, and replace drops the previous result.
        searchFragment = DiscoverChannelFragment.newInstance(UrlUtils.appendCommonParams(getApplicationContext(), searchURL, params));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, searchFragment).commit();
        DiscoverEventTracker.trackEvent(this, "DiscoverySearchButtonClick");
    }

    private void bindSearchWatcher(){
        if(searchEditText == null || cancelView == null)return;
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both null and "" count as empty and hide the button.
                boolean isEmpty = TextUtils.isEmpty(s);
                cancelView.setVisibility(isEmpty? View.INVISIBLE : View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void clearSearch(){
        searchEditText.setText("");
        // Only removes a fragment when a search has run. The field is not reset, so a second clear
        // issues another remove for the same fragment.
        if(searchFragment != null){
            getSupportFragmentManager().beginTransaction().remove(searchFragment).commit();
        }
        searchEditText.requestFocus();
        // toggleSoftInput flips the keyboard's state, so it is only called while the keyboard is
        // hidden; calling it while shown would close it.
        if(!KeyboardUtils.isKeyboardShowing(this)){
            KeyboardUtils.toggleSoftInput(this);
        }
        shouldShowKeyboard = true;
    }

    public void showKeyboard(){
        if(searchEditText != null){
            searchEditText.requestFocus();
            // Reached from the delayed runnable after resume; the toggle opens the keyboard when
            // it is hidden.
            KeyboardUtils.toggleSoftInput(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        postShowKeyboard();
    }

    private void postShowKeyboard(){
        // Skips the keyboard after a search, so coming back to the results leaves it closed.
        if(searchEditText == null || !shouldShowKeyboard)return;
        // Drops an earlier pending post, so repeated resumes queue at most one call.
        if(hideKeyboardRunnable != null){
            searchEditText.removeCallbacks(hideKeyboardRunnable);
        }
        hideKeyboardRunnable = new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        };
        // The request runs 300 ms after resume on the box's queue; the runnable is kept in a field
        // so a later resume or onDestroy can cancel it.
        searchEditText.postDelayed(hideKeyboardRunnable, 300);
        shouldShowKeyboard = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
            // Searches on each Enter event that is not a key-up, so a single press searches once,
            // and the event is still passed on.
            if(event.getAction() != KeyEvent.ACTION_UP){
                performSearch();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending runnable so it cannot run after the activity is destroyed.
        if(searchEditText != null && hideKeyboardRunnable!= null){
            searchEditText.removeCallbacks(hideKeyboardRunnable);
            hideKeyboardRunnable = null;
        }
        super.onDestroy();
    }
}
