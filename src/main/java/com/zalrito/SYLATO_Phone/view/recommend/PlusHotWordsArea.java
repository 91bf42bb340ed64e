/*
 * A vertical container that builds rows of tappable word chips and tracks which ones the user has
 * selected. Callers set the available width with setPlusHotWordsWidth, then either pass grouped
 * words through setHotWordList and call layoutGroups, or call layoutWords with a flat list whose
 * last item becomes a separate other-reason entry. Both layout methods wrap chips into horizontal
 * LinearLayout rows by comparing each measured width against the space left in the current row. A
 * shared click listener toggles chips in and out of the selected list, logs an analytics event
 * tagged with the current event source, and notifies the selection listener.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueModel;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.elder.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class PlusHotWordsArea extends LinearLayout {
    private int maxWordCount = 10;
    /**
     * Analytics event source read by the click listener; setHotWordList and layoutWords each set
     * it, so it reflects whichever of them ran last.
     */
    private String eventSource;
    private PlusHotWordsSelectedListener selectedListener;
    /**
     * Created on the first chip click, so getSelectedWordView returns null until then; entries
     * keep the order in which chips were selected.
     */
    private ArrayList<PlusHotWordView> selectedWordViews;
    /**
     * Row width in pixels used for wrapping; while it is still 0 every chip lands alone on its own
     * row, because the space left in a row is never large enough.
     */
    private int plusHotWordsWidth = 0;
    private ArrayList<KeyValueListModel> hotWordGroups;
    private ArrayList<PlusHotWordView> hotWordViews;
    private ArrayList<LinearLayout> rows;
    private OnClickListener otherReasonListener;

    public interface PlusHotWordsSelectedListener {
        void onSelectionChanged();
    }

    public PlusHotWordsArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlusHotWordsWidth(int plusHotWordsWidth) {
        this.plusHotWordsWidth = plusHotWordsWidth;
    }

    public PlusHotWordsArea(Context context) {
        super(context);
    }

    /**
     * A chip already in the selected list is removed and shown unselected; otherwise it is added
     * and shown selected. The analytics event fires on every click whose title is non-empty, when
     * selecting and when deselecting alike, and the selection listener is told only after both the
     * list and the chip's look are updated. Clicks from views of any other type are ignored.
     */
    private OnClickListener wordClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof PlusHotWordView) {
                PlusHotWordView clickedWordView = (PlusHotWordView) v;
                KeyValueModel keyValueModel = clickedWordView.getKeyValueModel();
                if (!(keyValueModel == null || TextUtils.isEmpty(keyValueModel.getTitle()))) {
                    AnalyticsManager.getInstance().trackEvent(clickedWordView.getContext(), PlusHotWordsArea.this.eventSource, keyValueModel.getTitle());
                }
                if (PlusHotWordsArea.this.selectedWordViews == null) {
                    PlusHotWordsArea.this.selectedWordViews = new ArrayList<>();
                }
                if (PlusHotWordsArea.this.selectedWordViews.contains(clickedWordView)) {
                    PlusHotWordsArea.this.selectedWordViews.remove(clickedWordView);
                    clickedWordView.setViewSelected(false);
                } else {
                    PlusHotWordsArea.this.selectedWordViews.add(clickedWordView);
                    clickedWordView.setViewSelected(true);
                }
                if (PlusHotWordsArea.this.selectedListener != null) {
                    PlusHotWordsArea.this.selectedListener.onSelectionChanged();
                }
            }
        }
    };

    /**
     * Returns false without adding anything when no groups were set or the list is empty;
     * otherwise it builds the rows and returns true. Each group begins a new row because the first
     * word of a group always starts one. Within a group, a word goes on the current row only if
     * its width plus the left margin fits in the space left. Example with width 600, margin 10 and
     * words 200, 250, 180: the first row leaves 400, the second word needs 260 and leaves 140, and
     * the third needs 190, so it starts a new row leaving 420.
     */
    public boolean layoutGroups() {
        if (this.hotWordGroups == null) {
            return false;
        }
        if (this.hotWordGroups.size() == 0) {
            return false;
        }
        this.hotWordViews = new ArrayList<>();
        this.rows = new ArrayList<>();
        int lineMarginTop = (int) getResources().getDimension(R.dimen.hot_feedback_line_margin_top);
        int feedbackLineWidthMax = this.plusHotWordsWidth - 0 - 0;
        int wordMarginLeft = (int) getResources().getDimension(R.dimen.hot_feedback_word_view_margin_left);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParams.setMargins(0, lineMarginTop, 0, 0);
        LinearLayout.LayoutParams wordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wordParams.setMargins(wordMarginLeft, 0, 0, 0);
        int rowIndex = 0;
        LinearLayout lastRow = null;
        int lastRowRemaining = feedbackLineWidthMax;
        int groupCount = this.hotWordGroups.size();
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            ArrayList<KeyValueModel> keyValueModelList = this.hotWordGroups.get(groupIndex).getList();
            int wordCount = keyValueModelList.size();
            int wordIndex = 0;
            while (wordIndex < wordCount) {
                PlusHotWordView wordView = new PlusHotWordView(getContext());
                wordView.setMaxLines(1);
                wordView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                wordView.setKeyValueModel(keyValueModelList.get(wordIndex));
                wordView.setText(keyValueModelList.get(wordIndex).getTitle());
                wordView.setOnClickListener(this.wordClickListener);
                // Measuring with a zero spec (UNSPECIFIED) gives the chip's natural single-line
                // width, including its padding, which is what the fit test below compares.
                wordView.measure(0, 0);
                int wordWidth = wordView.getMeasuredWidth();
                this.hotWordViews.add(wordView);
                int feedbackWordWidthMax = wordWidth + wordMarginLeft;
                // The first chip of a row gets no left margin, so a new row's remaining space
                // subtracts only the chip's width. A chip appended to an existing row subtracts
                // its width plus the margin.
                if (feedbackWordWidthMax > lastRowRemaining || wordIndex == 0) {
                    LinearLayout tempLine = new LinearLayout(getContext());
                    tempLine.setLayoutParams(lineParams);
                    tempLine.setOrientation(LinearLayout.HORIZONTAL);
                    tempLine.addView(wordView);
                    // Rows are inserted from index 0 onward, so they come ahead of any children
                    // the container already held.
                    addView(tempLine, rowIndex);
                    this.rows.add(tempLine);
                    rowIndex++;
                    lastRow = tempLine;
                    lastRowRemaining = feedbackLineWidthMax - wordWidth;
                } else {
                    wordView.setLayoutParams(wordParams);
                    lastRow.addView(wordView);
                    lastRowRemaining -= feedbackWordWidthMax;
                }
                wordIndex++;
            }
        }
        return true;
    }

    /**
     * Only stores the groups and the event source; nothing is drawn until layoutGroups runs.
     */
    public void setHotWordList(ArrayList<KeyValueListModel> list) {
        this.hotWordGroups = list;
        this.eventSource = "DailyHotDislike";
    }

    /**
     * Lays out at most two items per pass: the outer loop runs counts / 2 + 1 times, and the inner
     * one takes indexes len * 2 and len * 2 + 1, stopping at the end of the list. For 5 items the
     * passes cover 0-1, 2-3 and 4; for 4 items the third pass finds index 4 out of range and adds
     * nothing. A null or empty list returns false and leaves the event source unchanged.
     */
    public boolean layoutWords(List<KeyValueModel> list) {
        boolean needLoad;
        if (list == null || list.isEmpty()) {
            needLoad = false;
        } else {
            needLoad = true;
        }
        if (!needLoad) {
            return needLoad;
        }
        this.eventSource = "ArticleReportSubmit";
        this.hotWordViews = new ArrayList<>();
        this.rows = new ArrayList<>();
        int counts = list.size();
        int rowIndex = counts / 2 + 1;
        int lineMarginTop = (int) getResources().getDimension(R.dimen.hot_feedback_line_margin_top);
        int feedbackLineWidthMax = this.plusHotWordsWidth - 0 - 0;
        int wordMarginLeft = DensityUtils.dpToPx(getContext(), 7);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParams.setMargins(0, lineMarginTop, 0, 0);
        lineParams.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams wordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every item shares these params, whose fixed width and height come from the elder
        // dimension helper, so the measured width below decides only row wrapping and not the
        // item's final size.
        wordParams.setMargins(wordMarginLeft, 0, wordMarginLeft, 0);
        wordParams.width = DimenUtils.getElderDimenPixelOffset(getContext(), R.dimen.hot_feedback_hot_words_width);
        wordParams.height = DimenUtils.getElderDimenPixelOffset(getContext(), R.dimen.hot_feedback_hot_words_height);
        wordParams.gravity = Gravity.CENTER;
        LinearLayout lastRow = null;
        int nextRowIndex = 0;
        int lastRowRemaining = feedbackLineWidthMax;
        int wordCount = 2;
        for (int len = 0; len < rowIndex; len++) {
            for (int n = 0; n < wordCount; n++) {
                int dataIndex = (len * 2) + n;
                if (dataIndex >= counts) {
                    break;
                }
                TextView wordView;
                // the last entry is the "other reason" item handled by its own listener
                if (dataIndex == counts - 1) {
                    // The final item is a plain TextView rather than a chip, so it never enters
                    // hotWordViews or the selected list; its day or night text colour is fixed at
                    // creation.
                    wordView = new TextView(getContext());

                    int color = PersonalizeSettings.isNightMode(getContext()) ?
                            R.color.hot_feedback_hotword_night_color : R.color.hot_feedback_hotword_normal_color;
                    wordView.setTextColor(this.getResources().getColor(color));

                    wordView.setGravity(Gravity.CENTER);
                    wordView.setHeight((int) getResources().getDimension(R.dimen.hot_feedback_word_view_height));
                    wordView.setOnClickListener(otherReasonListener);
                } else {
                    wordView = new PlusHotWordView(getContext());
                    wordView.setOnClickListener(wordClickListener);
                    ((PlusHotWordView)wordView).setKeyValueModel(list.get(dataIndex));
                    hotWordViews.add( (PlusHotWordView)wordView );
                }
                wordView.setMaxLines(1);
                wordView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                wordView.setText(list.get(dataIndex).getTitle());
                wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) DimenUtils.getElderDimenPixelOffset(getContext(), R.dimen.hot_feedback_hot_words_text_size));
                // Measuring before the padding is cleared means a chip's measured width still
                // includes the horizontal padding its constructor applied.
                wordView.measure(0, 0);
                wordView.setPadding(0, 0, 0, 0);
                int viewWidth = wordView.getMeasuredWidth();
                wordView.setLayoutParams(wordParams);
                int feedbackWordWidthMax = viewWidth + wordMarginLeft;
                // n == 0 forces each pair onto a fresh row; the second item of a pair also starts
                // its own row when it does not fit the width left.
                if (feedbackWordWidthMax > lastRowRemaining || n == 0) {
                    LinearLayout tempLine = new LinearLayout(getContext());
                    tempLine.setLayoutParams(lineParams);
                    tempLine.setOrientation(LinearLayout.HORIZONTAL);
                    tempLine.addView(wordView);
                    addView(tempLine, nextRowIndex);
                    this.rows.add(tempLine);
                    nextRowIndex++;
                    lastRow = tempLine;
                    lastRowRemaining = feedbackLineWidthMax - viewWidth;
                } else {
                    lastRow.addView(wordView);
                    lastRowRemaining -= feedbackWordWidthMax;
                }
            }
        }
        return true;
    }

    /**
     * Returns the field itself, so callers see later changes; it is null until a chip has been
     * clicked.
     */
    public ArrayList<PlusHotWordView> getSelectedWordView() {
        return selectedWordViews;
    }

    public void setPlusHotWordsSelectedListener(PlusHotWordsSelectedListener l) {
        this.selectedListener = l;
    }

    public void setOtherReasonListener(OnClickListener listener) {
        this.otherReasonListener = listener;
    }

}
