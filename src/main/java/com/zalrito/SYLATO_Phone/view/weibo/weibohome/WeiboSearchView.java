/*
 * Builds a search screen from a header, a themed input field, "search weibo" and "search people"
 * buttons, and a history list of earlier keywords. Text from the input arrives in onTextChanged,
 * which stores the current keyword and, when stored keywords exist, shows those containing it;
 * fillKeyword copies a chosen entry back into the input. Button clicks go through searchListener
 * to searchWeibo or searchPeople, which reject an empty keyword and otherwise call doSearch.
 * doSearch records the keyword in the comma-separated "keywords" setting, starts a background
 * keyword reload and opens the matching results activity with the channel's search URL.
 * loadChannel only starts the keyword reload.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SearchChannelModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.weibo.WeiboDimens;
import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadCallback;
import com.zalrito.SYLATO_Phone.view.weibo.callback.SearchActionListener;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.SearchHistoryAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.HeadStateListener;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.HomeHeadView;
import com.zalrito.SYLATO_Phone.view.weibo.weibosearch.SearchPeopleActivity;
import com.zalrito.SYLATO_Phone.view.weibo.weibosearch.SearchWeiboActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeiboSearchView extends ParentLayout implements View.OnClickListener, View.OnTouchListener,
        SearchActionListener, HeadStateListener {

    /**
     * onClick dispatches through this. The channel constructor points it at this view, while the
     * inflation constructor leaves it null, so button clicks then do nothing.
     */
    SearchActionListener searchListener = null;

    private TextWatcher textWatcher = null;

    /**
     * Set through the overridden setOnTouchListener instead of being attached to the layout;
     * onTouch forwards history-list touches to it.
     */
    private View.OnTouchListener touchListener = null;

    Context context = null;

    /**
     * History ListView
     */
    private ListView historyList = null;

    /**
     * Search Input EditText
     */
    private EditText searchInput = null;

    /**
     * Search Weibo Button
     */
    private Button searchWeiboButton = null;

    /**
     * Search User Button
     */
    private Button searchPeopleButton = null;

    private RelativeLayout searchEditLayout = null;

    private LinearLayout searchButtonLayout = null;

    private SearchHistoryAdapter historyAdapter = null;

    private HomeHeadView headView = null;

    Handler handler = null;

    private SearchChannelModel channel = null;

    /**
     * Matched in onTextChanged. While it is null or empty, typing still updates keyword but leaves
     * the history list as it was.
     */
    List<String> allKeywords = null;

    private ChannelStyle themeConfig = null;

    /**
     * The list behind the current history adapter; fillKeyword indexes into it, so ids are
     * positions in the most recent filter result.
     */
    private List<String> filteredKeywords = null;

    /**
     * Keyword
     */
    private String keyword = "";

    /**
     * 微博搜索URL
     */
    private String searchWeiboUrl = null;

    /**
     * 搜索用户URL
     */
    private String searchPeopleUrl = null;

    private String snsPk = null;

    /**
     * 0搜索微博1搜索用户
     */
    private int searchType = 0;

    View contentView = null;

    /**
     * Builds no child views; headView, searchInput and the other widgets stay null with this
     * constructor.
     */
    public WeiboSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Adds the head view first and then the inflated body, so the header comes before the search
     * content. The channel and its title must not be null.
     */
    public WeiboSearchView(Context context, SearchChannelModel channel, ChannelStyle channelStyle) {
        super(context);
        this.context = context;
        this.channel = channel;
        if (channel.getSns_pk() != null) {
            snsPk = channel.getSns_pk();
        }

        this.themeConfig = channelStyle;

        headView = new HomeHeadView(this.context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, WeiboDimens.headHeight);
        addView(headView, layoutParams);

        headView.setDisplayText(this.channel.getTitle().trim());
        headView.applyTitleColor(this.themeConfig.headStyle);

        // The watcher is created with this view and attached to the input after the input has been
        // themed.
        textWatcher = new SearchTextWatcher(this);

        //搜索内容
        contentView = LayoutInflater.from(this.context).inflate(R.layout.weibo_search_body_layou, null);
        searchEditLayout = (RelativeLayout) contentView.findViewById(R.id.search_edit_layout);
        searchButtonLayout = (LinearLayout) contentView.findViewById(R.id.search_button_layout);
        searchEditLayout.setBackgroundColor(this.themeConfig.searchBarBackgroundColor);
        searchButtonLayout.setBackgroundColor(this.themeConfig.searchBarBackgroundColor);

        searchInput = (EditText) contentView.findViewById(R.id.weiboSearchViewSearchEditText);
        searchInput.setTextColor(this.themeConfig.searchTextColor);
        searchInput.setHintTextColor(this.themeConfig.searchTextColor);
        searchInput.setBackgroundColor(this.themeConfig.searchInputBackgroundColor);
        searchPeopleButton = (Button) contentView.findViewById(R.id.weiboSearchViewSearchPeople);
        searchWeiboButton = (Button) contentView.findViewById(R.id.weiboSearchViewSearchWeibo);
        searchWeiboButton.setOnClickListener(this);
        searchPeopleButton.setOnClickListener(this);

        searchWeiboButton.setTextColor(this.themeConfig.buttonTextColor);
        searchPeopleButton.setTextColor(this.themeConfig.buttonTextColor);
        searchWeiboButton.setBackgroundColor(this.themeConfig.buttonBackgroundColor);
        searchPeopleButton.setBackgroundColor(this.themeConfig.buttonBackgroundColor);
        contentView.setBackgroundColor(this.themeConfig.backgroundColor);

        historyList = (ListView) contentView.findViewById(R.id.weiboSearchViewHistoryListView);
        searchInput.addTextChangedListener(textWatcher);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // The list has no divider, a 0 cache color hint and no fading edge. No list-level item
        // click listener is set; showHistory gives the adapter this view as its listener.
        historyList.setDivider(null);
        historyList.setCacheColorHint(0);
        historyList.setFadingEdgeLength(0);
        historyList.setOnItemClickListener(null);
        // Touches on the history list reach onTouch, which passes them on to touchListener.
        historyList.setOnTouchListener(this);
        historyList.setOnScrollListener(null);
        historyList.setBackgroundColor(this.themeConfig.backgroundColor);

        addView(contentView, layoutParams1);

        //size
        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.searchInputTextSize);
        searchPeopleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.searchButtonTextSize);
        searchWeiboButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.searchButtonTextSize);
        RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams) searchInput.getLayoutParams();
        editParams.topMargin = WeiboDimens.searchInputMargin;
        editParams.bottomMargin = WeiboDimens.searchInputMargin;
        editParams.leftMargin = WeiboDimens.searchInputMargin;
        editParams.rightMargin = WeiboDimens.searchInputMargin;
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) searchEditLayout.getLayoutParams();
        layoutParams4.height = WeiboDimens.searchEditLayoutHeight;
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) searchButtonLayout.getLayoutParams();
        layoutParams5.height = WeiboDimens.searchButtonLayoutHeight;
        searchButtonLayout.setPadding(WeiboDimens.searchButtonPaddingLeft, 0, WeiboDimens.searchButtonPaddingRight,
                WeiboDimens.searchButtonPaddingBottom);

        handler = new SearchHandler(this);

        // Both search URLs are read once here, so a later change to the channel object does not
        // affect searches.
        searchPeopleUrl = channel.getSearchPeopleUrl();
        searchWeiboUrl = channel.getSearchWeiboUrl();

        searchListener = this;
    }

    /**
     * KeywordLoadTask runs on the ThreadPoolManager pool rather than inline in the caller.
     */
    private void loadKeywords() {
        ThreadPoolManager.getInstance().execute(new KeywordLoadTask(this));
    }

    /**
     * A new adapter is built for every call, so the list shown is always exactly the given list.
     */
    private void showHistory(List<String> articleModelList) {
        historyAdapter = new SearchHistoryAdapter(context, articleModelList, this.themeConfig);
        historyAdapter.setListener(this);
        historyList.setAdapter(historyAdapter);

    }

    @Override
    public final void setCallback(HeadCallback headCallback1) {
        headView.setCallback(headCallback1);
    }

    /**
     * Returning false leaves the touch unconsumed, so the list still scrolls and handles its own
     * rows.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(v, event);
        }
        return false;
    }

    @Override
    public final void searchPeople() {
        if (keyword.length() <= 0) {
            showToast(context.getString(R.string.toast_please_input_keywords));
        } else {
            searchType = 1;
            doSearch(keyword);
        }
    }

    /**
     * The keyword is saved only if no stored entry equals it after trimming both sides
     * (case-sensitive). With a stored "a,b", " b " is not saved, while "c" produces "a,b,c". With
     * nothing stored, the trimmed keyword alone is saved. The Intent carries the untrimmed
     * keyword.
     */
    private void doSearch(String keyword) {
        // The input is cleared before the results activity starts.
        searchInput.setText("");
        String channelKeywords = AppSettings.getInstance(context).getStringValue("keywords");
        StringBuilder stringBuilder = new StringBuilder();
        boolean shouldAppend = true;
        if (null != channelKeywords) {
            List<String> keywordsList = Arrays.asList(channelKeywords.split(","));
            for (int i = 0; i < keywordsList.size(); i++) {
                if (keywordsList.get(i).trim().equals(keyword.trim())) {
                    shouldAppend = false;
                    break;
                }
            }
            if (shouldAppend) {
                stringBuilder.append(channelKeywords).append(",").append(keyword.trim());
            }
        } else {
            stringBuilder.append(keyword.trim());
        }
        if (shouldAppend) {
            AppSettings.getInstance(context).saveString("keywords", stringBuilder.toString());
        }
        //关键字加载
        loadKeywords();

        Intent intent = new Intent();
        // Only types 0 and 1 start an activity; the transition below is applied in every case.
        if (searchType == 0) {
            intent.setClass(context, SearchWeiboActivity.class);
            intent.putExtra("keywords", keyword);
            intent.putExtra("url", searchWeiboUrl);
            intent.putExtra("snsPk", snsPk);
            intent.putExtra("pk", channel.getPk());
            context.startActivity(intent);
        } else if (searchType == 1) {
            intent.setClass(context, SearchPeopleActivity.class);

            intent.putExtra("keywords", keyword);
            intent.putExtra("url", searchPeopleUrl);
            intent.putExtra("snsPk", snsPk);
            intent.putExtra("pk", channel.getPk());
            context.startActivity(intent);

        }
        ((Activity) context).overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
    }

    @Override
    public final void searchWeibo() {
        if (keyword.length() <= 0) {
            showToast(context.getString(R.string.toast_please_input_keywords));
        } else {
            searchType = 0;
            doSearch(keyword);
        }
    }

    private void showToast(String msg) {
        DisplayUtils.showToast(msg, getContext());
    }

    /**
     * Filtering uses case-sensitive substring matching. With stored keywords [apple, grape,
     * melon], typing "ap" shows [apple, grape]. Empty text gives an empty list, which clears the
     * history shown.
     */
    @Override
    public final void onTextChanged(Editable s) {
        keyword = s.toString();
        if (allKeywords != null && allKeywords.size() > 0) {
            filteredKeywords = new ArrayList<String>();
            if (s == null || (!s.toString().equalsIgnoreCase(""))) {
                for (int i = 0; i < allKeywords.size(); i++) {
                    if (allKeywords.get(i).contains(s)) {
                        filteredKeywords.add(allKeywords.get(i));
                    }
                }
            }
            showHistory(filteredKeywords);
        }
    }

    @Override
    public final void fillKeyword(int id) {
        // id is a position in filteredKeywords, so it must come from the list currently shown.
        searchInput.setText(filteredKeywords.get(id));
    }

    @Override
    public void onClick(View v) {
        // Only the two search buttons are handled; clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.weiboSearchViewSearchWeibo: {
                if (searchListener != null) {
                    searchListener.searchWeibo();
                }
                break;
            }
            case R.id.weiboSearchViewSearchPeople: {
                if (searchListener != null) {
                    searchListener.searchPeople();
                }
                break;
            }
            default: {
                break;
            }
        }

    }

    @Override
    public final void onRefresh() {

    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // Keeping the listener instead of registering it means the layout itself no longer
        // dispatches touches to it; only history-list touches are forwarded.
        this.touchListener = onTouchListener;
    }

    @Override
    public final void loadChannel(ChannelModel channel, boolean fromCache) {
        // Both arguments are ignored; loading a channel only refreshes the stored keywords.
        loadKeywords();
    }

    @Override
    public final void onHidden() {

    }

    @Override
    public final void applyHeadTheme() {
        //替换HeadView主题
        if (headView != null) {
            // ThemeManager.themeColor is used as a color resource id and resolved through the head
            // view's resources.
            headView.setBackgroundColor(headView.getResources().getColor(ThemeManager.themeColor));
        }
    }
}
