/*
 * Shows recent search words as wrapped rows of HotWordView chips and keeps the word list in
 * SearchHistoryPrefs. loadHistory must run before addWord, because it sets the historyStore used
 * there. clearHistory does nothing until it has run. layoutWords builds rows from the words last
 * loaded or added, fitting chips by measured width against the screen width. Tapping a chip posts
 * a TitleHolder with the full word on the EventBus. Adding a word posts ToggleHolder(true), and
 * clearing history posts ToggleHolder(false).
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.TitleHolder;
import com.zalrito.SYLATO_Phone.event.ToggleHolder;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.settings.SearchHistoryPrefs;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史搜索词view
 */

public class HistoryWordsArea extends LinearLayout{

    private List<String> words;
    private ArrayList<LinearLayout> lineLayouts;
    private ArrayList<HotWordView> hotWordViews;
    /**
     * Only HotWordView clicks are handled. They post the chip's full search word, not its possibly
     * shortened display text.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof HotWordView){
                HotWordView hotWordView = (HotWordView) view;
                de.greenrobot.event.EventBus.getDefault().post(new TitleHolder(hotWordView.getSearchWord()));
                //统计
                AnalyticsManager.getInstance().trackEvent(getContext(),"SearchHistoryClick","");
            }
        }
    };

    public HistoryWordsArea(Context context) {
        super(context);
    }
    public HistoryWordsArea(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    private SearchHistoryPrefs historyStore;
    public boolean loadHistory(){
        historyStore = SearchHistoryPrefs.getInstance(getContext());
        words = historyStore.getSearchHistory();
        // Returns true only when at least one stored word exists.
        return words!=null&&!words.isEmpty();
    }
    public void addWord(String word){
        if(TextUtils.isEmpty(word)) {
            return;
        }
        // The list is re-read from the store, not the field, so the change is based on what is
        // saved.
        words = historyStore.getSearchHistory();
        if(words!=null&&words.size()>0){
            for(int i=0;i<words.size();i++){
                // An existing copy is removed, so the word moves to the front instead of appearing
                // twice. For example, [a, b, c] plus "b" becomes [b, a, c].
                if(word.equals( words.get(i))){
                    words.remove(i);
                    break;
                }
            }
            // The trim runs only above 10 entries, before the insert. A list of 10 grows to 11,
            // and a list of 11 drops its last entry and stays at 11. layoutWords shows at most 10
            // of them.
            if(words.size()>10){
                words.remove(words.size()-1);//删除最后，为向前添加做准备
            }
            words.add(0,word);
            historyStore.setSearchHistory(words);
        }else{
            words = new ArrayList<>();
            words.add(0,word);
            historyStore.setSearchHistory(words);
        }
        //通知更新历史记录栏。
        de.greenrobot.event.EventBus.getDefault().post(new ToggleHolder(true));
    }

    public void layoutWords() {
        removeAllViews();
        if(words==null){
            return;
        }
        hotWordViews =new ArrayList<>();
        lineLayouts = new ArrayList<>();
        int layoutMarginTop = (int) getResources().getDimension(R.dimen.hot_word_line_margin_top);
        int layoutMarginLeft =(int)getResources().getDimension(R.dimen.hot_word_line_margin_left);
        // The usable row width is the screen width minus the line margin on both sides. Both sides
        // use the left margin value.
        int totalWidth =getScreenWidth()-layoutMarginLeft-layoutMarginLeft;
        int residualWidth=totalWidth;
        int viewMargin = (int) getResources().getDimension(R.dimen.hot_word_view_margin_left);
        LayoutParams mainLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mainLineParams.setMargins(layoutMarginLeft,layoutMarginTop,layoutMarginLeft,layoutMarginTop);
        LayoutParams viewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewParams.setMargins(viewMargin, 0, 0, 0);
        LinearLayout currentLineLayout = null;
        int currentLine = 0;
        int displayMax = Math.min(words.size(),10);
        // At most 10 words are shown. Since the test runs before a row is added, up to 6 rows can
        // be created.
        for (int i=0;i<displayMax&&currentLine<=5;i++){
            HotWordView hotWordView = new HotWordView(getContext());
            String word=words.get(i);
            // Words over 10 characters show their first 9 followed by "...". For example,
            // "abcdefghijk" shows as "abcdefghi...".
            if(word!=null&&word.length()>10){
                 hotWordView.setText(word.substring(0, 9)+"...");
            }else{
                hotWordView.setText(word);
            }
            hotWordView.setSearchWord(word);
            hotWordView.setOnClickListener(clickListener);
            // Measuring with 0 specs (UNSPECIFIED) gives the chip's natural width before it is
            // attached.
            hotWordView.measure(0, 0);
            int wordWidth = hotWordView.getMeasuredWidth();
            hotWordViews.add(hotWordView);
            int viewWidth = wordWidth+viewMargin;
            // i != 0 forces the first word onto a new row, since no row exists yet. Example: width
            // 1000, margin 10. The first chip of 300 opens a row and leaves 700. A 200 chip then
            // needs 210, fits, and leaves 490. The first chip of each row gets no left margin, so
            // only its width is subtracted.
            if (viewWidth<=residualWidth&&i!=0){//还可以放在这一行
                hotWordView.setLayoutParams(viewParams);
                currentLineLayout.addView(hotWordView);
                residualWidth = residualWidth-viewWidth;
            }else{
                currentLineLayout = new LinearLayout(getContext());
                currentLineLayout.setLayoutParams(mainLineParams);
                currentLineLayout.setOrientation(HORIZONTAL);
                currentLineLayout.addView(hotWordView);
                addView(currentLineLayout, currentLine);
                lineLayouts.add(currentLineLayout);
                currentLine++;
                residualWidth=totalWidth-wordWidth;
            }
        }
    }

    private int getScreenWidth() {
        return SystemUtils2.getScreenInfo(getContext())[0];
    }

    /**
     * Empties both the in-memory list and the stored history. It does nothing if loadHistory never
     * ran or no list is held.
     */
    public void clearHistory(){
        if (historyStore!=null&&words!=null){
            words.clear();
            historyStore.clearSearchHistory();
            de.greenrobot.event.EventBus.getDefault().post(new ToggleHolder(false));
        }
    }

    /**
     * Empties each row and the in-memory words but leaves the stored history alone. The emptied
     * rows stay children of this layout.
     */
    public void clearViews(){
        if(lineLayouts!=null){
            for (LinearLayout lineLayout : lineLayouts) {
                lineLayout.removeAllViews();
            }
            lineLayouts.clear();
        }

        if(words!=null) {
            words.clear();
        }
    }
}
