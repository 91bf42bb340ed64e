/*
 * Shows a titled dialog of feedback words for one article and reports the user's choice when the
 * commit text is tapped. newInstance stores the article and block models in the arguments.
 * onCreateView finds the views and sizes the word area to the screen, then bindFeedbackContent
 * reads the arguments back, fills the title and words and wires the commit click, and applyTheme
 * colours the dialog. While words are toggled, the word area calls onSelectionChanged to switch
 * the commit label. commitFeedback sends the selected values as a JSON tag list through
 * PostActionTask when online, then always posts an ArticleItemEvent in mode 3 on the EventBus.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleItemEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.HotFeedBackModel;
import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueModel;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;
import com.zalrito.SYLATO_Phone.view.share.PostActionTask;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class HotFeedbackMenuFragment extends FixedDialogFragment implements PlusHotWordsArea.PlusHotWordsSelectedListener {
    private View rootView;
    private ArticleModel articleModel;
    private BlockInfoModel blockInfoModel;
    private PlusHotWordsArea hotWordsArea;
    private SylatoTextView titleTextView;
    private SylatoTextView commitTextView;
    private View topDividerView;
    private View bottomDividerView;
    /**
     * A fresh fragment normally has no arguments yet, so a new Bundle is created; the two models
     * go under the keys that loadArguments reads back.
     */
    public static HotFeedbackMenuFragment newInstance(ArticleModel articleModel, BlockInfoModel blockInfoModel) {
        HotFeedbackMenuFragment fragment = new HotFeedbackMenuFragment();
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putParcelable(Source_key, articleModel);
        args.putParcelable(Block_key, blockInfoModel);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * These keys are shared by newInstance and loadArguments; renaming one side alone leaves both
     * models null and the dialog unfilled.
     */
    private static final String Source_key = "article_model_key";
    private static final String Block_key = "block_model_key";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = ThemeManager.getDialogThemeStyle();
        // STYLE_NO_TITLE drops the dialog's title bar, and the theme follows whatever ThemeManager
        // currently returns.
        setStyle(STYLE_NO_TITLE, theme);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hot_feedback_menu_fragment_layout, container, false);
        DialogHelper.removeWindowBackground(this);
        // Kept in a field because applyTheme sets the rounded background on it.
        this.rootView = rootView;
        topDividerView = rootView.findViewById(R.id.hot_divider_top_v);
        bottomDividerView = rootView.findViewById(R.id.hot_divider_bottom_v);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        Resources resources = getActivity().getResources();
        int dialogMarginLeft = resources.getDimensionPixelOffset(R.dimen.hot_feedback_dialog_margin_left);
        int dialogPaddingLeft = resources.getDimensionPixelOffset(R.dimen.hot_feedback_dialog_padding_left);
        // The dialog margin and the content padding are each taken off both sides. For example, a
        // 1080 px screen with a 40 px margin and 30 px padding gives a 1000 px dialog and 940 px
        // of content width.
        int dialogWidth = dm.widthPixels - dialogMarginLeft*2;
        int contentWidth = dialogWidth - dialogPaddingLeft*2;
        hotWordsArea = (PlusHotWordsArea)rootView.findViewById(R.id.hot_word_view);
        // The area gets the content width both through its setter and through its layout params,
        // so its own value and its laid-out width match.
        hotWordsArea.setPlusHotWordsWidth(contentWidth);
        // This cast requires the area's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotWordsArea.getLayoutParams();
        params.width = contentWidth;
        titleTextView = (SylatoTextView)rootView.findViewById(R.id.text_title_tv);
        commitTextView = (SylatoTextView)rootView.findViewById(R.id.text_commit_tv);
        // Binding and theming run only after every view above is found, since both write to these
        // fields.
        bindFeedbackContent();
        applyTheme();
        return rootView;
    }

    /**
     * Without arguments both models keep their current values, which are null on a new fragment.
     */
    private void loadArguments(){
        Bundle bundle = getArguments();
        if (bundle != null){
            articleModel = bundle.getParcelable(Source_key);
            blockInfoModel = bundle.getParcelable(Block_key);
        }
    }

    private void bindFeedbackContent(){
        loadArguments();
        // With no article or no feedback model the method returns before the commit listener is
        // set. Tapping the commit text then does nothing, so commitFeedback is never reached with
        // a null article.
        if (articleModel == null){
            return;
        }
        HotFeedBackModel feedBackModel = articleModel.getFeedBack();
        if (feedBackModel == null){
            return;
        }
        // A null or empty feedback text falls back to the default title string.
        if (TextUtils.isEmpty(feedBackModel.getFbText())){
            titleTextView.setText(R.string.hot_feedback_title_text);
        }else {
            titleTextView.setText(feedBackModel.getFbText());
        }
        ArrayList<KeyValueListModel> list = feedBackModel.getList();
        // The listener and words are set only for a non-empty list; otherwise nothing here makes
        // the area report selection changes.
        if (list != null && list.size() > 0){
            hotWordsArea.setPlusHotWordsSelectedListener(this);
            hotWordsArea.setHotWordList(list);
            hotWordsArea.layoutGroups();
        }
        commitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotFeedbackMenuFragment.this.commitFeedback();
            }
        });
    }

    private void commitFeedback(){
        // The dislike is tracked on every commit, before the network check.
        AnalyticsManager.getInstance().trackEvent(getContext(),"DailyHotDislike","");
        boolean expand = false;
        boolean needDeleteBlock = false;
        // When offline, or with no word area, no request is sent; the event below still goes out,
        // with expand and needDeleteBlock both false.
        boolean needResult = hotWordsArea != null && NetworkUtils.isNetworkConnected(getActivity());
        if (needResult){
            ArrayList<PlusHotWordView> selectedWordViewList = hotWordsArea.getSelectedWordView();
            String tags = "";
            if (selectedWordViewList != null && selectedWordViewList.size() > 0){
                ArrayList<String> tagList = new ArrayList<>();
                for (int i =0; i < selectedWordViewList.size(); i++){
                    PlusHotWordView wordView = selectedWordViewList.get(i);
                    KeyValueModel keyValueModel = wordView.getKeyValueModel();
                    // A selected view without a model adds no tag and cannot set needDeleteBlock.
                    if (keyValueModel == null){
                        continue;
                    }
                    // One selected value that deletes the block is enough to mark the whole event.
                    if (keyValueModel.isDeleteBlock()){
                        needDeleteBlock = true;
                    }
                    tagList.add(keyValueModel.getValue());
                }
                if (tagList.size() > 0){
                    // For example, selected values "x" and "y" give the tags string ["x","y"].
                    // With no usable selection, tags stays the empty string and expand stays
                    // false.
                    tags = new Gson().toJson(tagList);
                    expand = true;
                }
            }
            Bundle requestBundle = new HotFeedbackParamsBuilder().setArticlePk(articleModel.getPk())
                    .setTags(tags).build();
            PostActionTask.start(getActivity(), requestBundle);
        }
        // Posted in every case, with no view and position 0; expand tells receivers whether any
        // tag was sent.
        ArticleItemEvent itemEvent = new ArticleItemEvent(articleModel, blockInfoModel,null,0,needDeleteBlock);
        itemEvent.setMode(3);
        itemEvent.setExpanded(expand);
        EventBus.getDefault().post(itemEvent);
    }

    private void applyTheme(){
        boolean isNight = ThemeManager.NightModeHelper.isNightMode();
        DialogHelper.setRoundedBackground(getContext(), this.rootView, getResources().getDimensionPixelOffset(R.dimen.hot_feedback_bg_radius));
        // Both dividers use the same colour, chosen once for night or day.
        int topDividerResId = isNight ? R.color.sylato_list_divider_color_night : R.color.sylato_hot_list_divider_color;
        if (topDividerView != null){
            topDividerView.setBackgroundResource(topDividerResId);
        }
        if (bottomDividerView != null){
            bottomDividerView.setBackgroundResource(topDividerResId);
        }
        int titleTextColorId = isNight ? R.color.sylato_title_color_night : R.color.hot_feedback_title_text_color;
        if (titleTextView != null){
            titleTextView.setTextColor(getResources().getColor(titleTextColorId));
        }
    }

    /**
     * Called by the word area on each toggle. The commit label uses the confirm string while at
     * least one word is selected and the cancel string when none is.
     */
    @Override
    public void onSelectionChanged() {
        ArrayList<PlusHotWordView> selectedWordViewList = hotWordsArea.getSelectedWordView();
        int textId = R.string.hot_feedback_commit_cancel_tx;
        if (selectedWordViewList != null && selectedWordViewList.size() > 0){
            textId = R.string.hot_feedback_commit_confirm_tx;
        }
        commitTextView.setText(textId);
    }
}
