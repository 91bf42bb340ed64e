/*
 * Runs the search landing screen: a hot-words block and a search-history block, with day or night
 * colours. onCreateView inflates the layout, reads the open key from the arguments and wires the
 * history clear button, then applies the skin, loads history and records "SearchView" with the
 * key. Hot words appear in two steps: setHotWords stores the list, then showHotWords builds the
 * rows once and reveals them. historyVisible is set by setHistoryShown and by ToggleHolder events;
 * refreshHistoryVisibility applies it to the views. onDetach tears down the views of both areas.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.toolbar.ToolbarHelper;
import com.zalrito.SYLATO_Phone.event.ToggleHolder;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.SearchWordModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

import java.util.ArrayList;

public class HotWordsFragment extends BaseFragment {
    private FrameLayout historyTitleView;
    private SylatoTextView titleView;
    private LinearLayout parentView;
    private HotWordsArea hotWordsArea;
    private HistoryWordsArea historyWordsArea;
    private SylatoTextView historyWordTitleView;
    private SylatoTextView cleanView;
    /**
     * Becomes true once buildHotWordLines succeeds, so the rows are built only once.
     */
    private boolean hasHotWords = false;
    /**
     * Last known history visibility. ToggleHolder events can change it without touching the views.
     */
    private boolean historyVisible = false;
    private String openKey;

    /**
     * onCreateView reads the key under "search_open_key". A fragment created without these
     * arguments has null getArguments(), and onCreateView would throw.
     */
    public static HotWordsFragment newInstance(String search_open_key) {
        HotWordsFragment hotWordsFragment = new HotWordsFragment();
        Bundle args = new Bundle();
        args.putString("search_open_key", search_open_key);
        hotWordsFragment.setArguments(args);
        return hotWordsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_hotwords_fragment,container,false);
        parentView = (LinearLayout) v.findViewById(R.id.search_perent_view);
        titleView = (SylatoTextView)v.findViewById(R.id.search_hot_word_title);
        hotWordsArea = (HotWordsArea)v.findViewById(R.id.search_hot_words);
        historyTitleView = (FrameLayout) v.findViewById(R.id.search_history_title_view);
        historyWordsArea = (HistoryWordsArea) v.findViewById(R.id.search_history_words);
        historyWordTitleView = (SylatoTextView)v.findViewById(R.id.search_history_word_title);
        cleanView = (SylatoTextView)v.findViewById(R.id.search_history_word_clean);
        this.openKey = getArguments().getString("search_open_key");
        //历史搜索清理按钮
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History is cleared first, then the section is hidden, which also sets
                // historyVisible to false.
                historyWordsArea.clearHistory();
                setHistoryShown(false);
                //搜索点历史
                trackEvent("SearchHistoryRemove", "");
            }
        });

        switchAppSkin();
        refreshHistory();
        trackEvent("SearchView", openKey);
        return v;
    }

    /**
     * Events with an empty name are not sent. The label is passed as given, which may be null.
     */
    private void trackEvent(String event, String label) {
        if(TextUtils.isEmpty(event)) {
            return;
        }
        AnalyticsManager.getInstance().trackEvent(getContext(), event, label);//搜索页面
    }

    @Override
    public void switchAppSkin() {
        // Returns early before attach or after detach, because the steps below need a context and
        // resources.
        if (!isAdded() || isDetached()) {
            return;
        }
        super.switchAppSkin();
        // At night the clean button takes the title's night colour instead of its own colour.
        if (!PersonalizeSettings.isNightMode(getContext())){
            setTextColorRes(titleView, R.color.hot_word_title_color);
            setTextColorRes(historyWordTitleView, R.color.hot_word_title_color);
            setTextColorRes(cleanView, R.color.history_word_clean_color);
        }else {
            setTextColorRes(titleView, R.color.hot_word_title_color_night);
            setTextColorRes(historyWordTitleView, R.color.hot_word_title_color_night);
            setTextColorRes(cleanView, R.color.hot_word_title_color_night);
        }
        if (parentView != null){
            if (!PersonalizeSettings.isNightMode(getContext())){
                parentView.setBackgroundColor(getResources().getColor(R.color.white));
            }else {
                parentView.setBackgroundColor(getResources().getColor(R.color.search_perent_view));
            }
        }
        // Hot-word views carry their own styling, so they are refreshed separately.
        if(hotWordsArea != null) {
            hotWordsArea.refreshViews();
        }
        ToolbarHelper.setTextSizeFromDimen(titleView, R.dimen.sylato_medium_text_size);
        ToolbarHelper.setTextSizeFromDimen(historyWordTitleView, R.dimen.sylato_medium_text_size);
        ToolbarHelper.setTextSizeFromDimen(cleanView, R.dimen.sylato_medium_text_size);
    }

    //todo 移动至改textview内部
    static void setTextColorRes(@Nullable TextView textView, @ColorRes int resId) {
        // Accepts a null view so the caller can pass one that is not yet bound.
        if (textView == null) {
            return;
        }
        final Context context = textView.getContext();
        textView.setTextColor(ContextCompat.getColor(context, resId));
    }

    /**
     * Only stores the list; nothing is shown until showHotWords. hotWordsArea exists only after
     * onCreateView.
     */
    public void setHotWords(ArrayList<SearchWordModel> hotWordList) {
        hotWordsArea.setHotWordList(hotWordList);
    }

    public void showHotWords() {
        // If the build failed on a null or empty list, later calls try again. This method never
        // hides the block.
        if(!hasHotWords) {
            hasHotWords = hotWordsArea.buildHotWordLines();
        }
        if(hasHotWords) {//先build再展示
            titleView.setVisibility(View.VISIBLE);
            hotWordsArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the history section according to what historyWordsArea.loadHistory returns.
     */
    public void refreshHistory() {
        if(historyWordsArea != null) {
            setHistoryShown(historyWordsArea.loadHistory());
        }
    }

    /**
     * greenrobot EventBus calls this method on the main thread by its name. It only records the
     * flag; refreshHistoryVisibility applies it.
     */
    public void onEventMainThread(ToggleHolder data) {
        if(data != null) {
            historyVisible = data.getEnabled();
        }
    }

    public void refreshHistoryVisibility() {
        if(historyWordsArea != null) {
            setHistoryShown(historyVisible);
        }
    }

    public void addHistoryWord(String word) {
        if(historyWordsArea != null) {
            historyWordsArea.addWord(word);
        }
    }

    /**
     * If either view is missing, nothing changes, not even historyVisible.
     */
    public void setHistoryShown(boolean isShown) {
        if(historyWordsArea != null && historyTitleView != null) {
            if(isShown) {
                historyTitleView.setVisibility(View.VISIBLE);
                historyWordsArea.setVisibility(View.VISIBLE);
                // Words are laid out only when the section is shown.
                historyWordsArea.layoutWords();
                this.historyVisible = true;
            } else {
                historyTitleView.setVisibility(View.GONE);
                historyWordsArea.setVisibility(View.GONE);
                this.historyVisible = false;
            }
        }
    }

    public boolean isHotWordsLoaded() {
        return hasHotWords;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mSylatoProgressLoading comes from BaseFragment and is dismissed so it does not outlive
        // the fragment.
        if(mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        if(hotWordsArea != null) {
            hotWordsArea.clearHotWordLines();
            hotWordsArea.removeAllViews();
        }
        if(historyWordsArea != null) {
            historyWordsArea.clearViews();
            historyWordsArea.removeAllViews();
        }
    }
}
