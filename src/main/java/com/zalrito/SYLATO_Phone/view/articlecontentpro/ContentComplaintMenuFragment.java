/*
 * Shows a dialog of complaint reasons and posts the reasons the user picks. The reasons come as a
 * parcelable list in the fragment arguments, under "key_value_model_key", and are laid out as
 * selectable words in a width computed from the screen. Each change in the selection goes through
 * onSelectionChanged, which turns the commit button on or off. Commit turns the selected values
 * into a JSON array, builds request parameters from the same arguments, and starts a post task.
 * The other-reason entry instead opens a separate feedback activity with those arguments.
 * onCreateView must find every view before initData and applyTheme run, because both use those
 * fields.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FixedDialogFragment;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.util.DimenUtils;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueModel;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;
import com.zalrito.SYLATO_Phone.view.recommend.PlusHotWordView;
import com.zalrito.SYLATO_Phone.view.recommend.PlusHotWordsArea;
import com.zalrito.SYLATO_Phone.view.share.PostActionTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment that also listens for selection changes on the reason words; the views found in
 * onCreateView stay in fields so later callbacks can reach them.
 */
public class ContentComplaintMenuFragment extends FixedDialogFragment implements PlusHotWordsArea.PlusHotWordsSelectedListener {
    private View rootView;
    private View topDividerView;
    private View bottomDividerView;
    //热词列表
    private PlusHotWordsArea hotWordsArea;
    private SylatoTextView titleTextView,commitTextView;

    /**
     * Optional; when set, it is paused as the user leaves for the other-reason screen.
     */
    private ShortVideoPauser videoController;

    /**
     * The arguments must hold the reason list and the fields that ArticleComplaintParams.parse
     * reads, because initData and commitComplaint both read them.
     */
    public static ContentComplaintMenuFragment newInstance(Bundle args){
        ContentComplaintMenuFragment contentComplaintMenuFragment = new ContentComplaintMenuFragment();
        contentComplaintMenuFragment.setArguments(args);
        return contentComplaintMenuFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A DialogFragment's style must be set before its dialog is built, so it is applied here
        // in onCreate, which runs before the view and dialog are created.
        setStyle(STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.hot_feedback_menu_fragment_layout,container,false);
        DialogHelper.removeWindowBackground(this);

        this.rootView = contentView.findViewById(R.id.root_v);

        topDividerView = contentView.findViewById(R.id.hot_divider_top_v);
        bottomDividerView = contentView.findViewById(R.id.hot_divider_bottom_v);

        //计算出需要的宽度，因为传进来的宽度值是dialog中的宽度，需要做转换
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int dialogMarginLeft = getActivity().getResources().getDimensionPixelOffset(R.dimen.hot_feedback_dialog_margin_left);

        // Usable width is the screen width minus the dialog margin on each side, minus the padding
        // on each side; for example 1080 - 2*48 = 984, then 984 - 2*32 = 920 px for the words
        // area.
        int correctPaddingHorizontalWidth = dm.widthPixels - dialogMarginLeft * 2;
        int dialogPaddingLeft = getActivity().getResources().getDimensionPixelOffset(R.dimen.hot_feedback_dialog_padding_left);
        int correctLayoutWidth = correctPaddingHorizontalWidth - dialogPaddingLeft * 2;

        hotWordsArea = (PlusHotWordsArea)contentView.findViewById(R.id.hot_word_view);
        hotWordsArea.setPlusHotWordsWidth(correctLayoutWidth);
        // The other-reason click hands the same arguments to the feedback activity, so that screen
        // reports on the same content.
        hotWordsArea.setOtherReasonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().trackEvent(view.getContext(),"ArticleReportOtherSubmit","ArticleReportOtherClick");
                getContext().startActivity(ArticleFeedbackActivity.newIntent(getContext(), getArguments()));
                ActivityTransitions.applyPushLeftOut(getActivity());

                if (videoController != null) {
                    videoController.shortVideoPause();
                }
            }
        });

        // The cast needs the words area to sit inside a LinearLayout; any other parent throws
        // ClassCastException. Its width is set to the same value given to setPlusHotWordsWidth
        // above.
        ViewGroup.LayoutParams tempParams = hotWordsArea.getLayoutParams();
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)tempParams;
        linearLayoutParams.width = correctLayoutWidth;

        //文本
        titleTextView = (SylatoTextView)contentView.findViewById(R.id.text_title_tv);
        //提交按钮
        commitTextView = (SylatoTextView)contentView.findViewById(R.id.text_commit_tv);
        // The commit button starts disabled with the commit label. onSelectionChanged enables it
        // once at least one reason is picked.
        commitTextView.setText(R.string.article_feedback_commit_cancel_tx);
        commitTextView.setTextColor(getThemeColor(R.color.article_feedback_commit_disable_color));
        commitTextView.setEnabled(false);

        initData();
        applyTheme();

        return contentView;
    }

    /**
     * Null is ignored, so once a controller is set, passing null does not clear it.
     */
    public void setVideoController(ShortVideoPauser videoController) {
        if (videoController != null) {
            this.videoController = videoController;
        }
    }

    private void initData(){
        // The arguments must not be null. When the model is missing, the method returns before the
        // title or the commit click listener is set, so the commit button then does nothing.
        KeyValueListModel hotListModel = this.getArguments().getParcelable("key_value_model_key");
        if (hotListModel == null) {
            return;
        }

        //设置标题
        titleTextView.setText(R.string.article_feedback);

        List<KeyValueModel> keyValueModels = hotListModel.getList();
        // The selection listener is registered only when there are reasons to show, so
        // onSelectionChanged never fires for an empty list.
        if(keyValueModels != null && keyValueModels.size() > 0){
            hotWordsArea.setPlusHotWordsSelectedListener(this);
            hotWordsArea.layoutWords(hotListModel.getList());
        }

        commitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitComplaint();
            }
        });
    }

    /**
     * Needs both the words area and a network connection; without either it shows a network-error
     * toast and leaves the dialog open.
     */
    private void commitComplaint(){
        AnalyticsManager.getInstance().trackEvent(getContext(),"ArticleReportSubmit","onCommitClicked");
        if(hotWordsArea != null && NetworkUtils.isNetworkConnected(getActivity())){
            // Stays the empty string when nothing is selected or no selected view has a model. For
            // example, selected values "a" and "b" give ["a","b"].
            String  hotFeedbackArray = "";
            ArrayList<PlusHotWordView> selectedWordViews = hotWordsArea.getSelectedWordView();
            if(selectedWordViews!= null && selectedWordViews.size() > 0){
                ArrayList<String> hotFeedbackValues = new ArrayList<>();
                for(int index = 0;index < selectedWordViews.size();index++){
                    PlusHotWordView hotWordView = selectedWordViews.get(index);
                    KeyValueModel keyValueModel = hotWordView.getKeyValueModel();
                    // Views that carry no model add nothing to the report.
                    if (keyValueModel == null) {
                        continue;
                    }
                    String value = keyValueModel.getValue();
                    hotFeedbackValues.add(value);
                }
                if(hotFeedbackValues.size() > 0){
                    //将ArrayList转成json数组
                    hotFeedbackArray = new Gson().toJson(hotFeedbackValues);
                }
            }
            // Every other request field comes from the fragment arguments; only the report info is
            // added here.
            Bundle args = getArguments();
            ArticleComplaintParams params = new ArticleComplaintParams();
            params.parse(args);
            params.setReportInfo(hotFeedbackArray);
            PostActionTask.start(getActivity(), params.build());
            // The success toast and dismiss follow right after the task is started, without
            // waiting for its result.
            DialogUtils.showToastResId(R.string.complaint_success, Gravity.BOTTOM, getActivity());

            dismiss();
        } else{
            DialogUtils.showToastResId(R.string.article_network_error, Gravity.BOTTOM, getActivity());
        }
    }

    private void applyTheme(){
        boolean isNightMode = ThemeManager.NightModeHelper.isNightMode();
        int bgRadiusId  = R.dimen.hot_feedback_bg_radius;
        int bgRadius = getResources().getDimensionPixelOffset(bgRadiusId);

        DialogHelper.setRoundedBackground(getContext(), rootView, bgRadius);

        // The two dividers share one color, picked by the night-mode state.
        int dividerColorId = isNightMode ? R.color.sylato_list_divider_color_night : R.color.sylato_hot_list_divider_color;
        if (topDividerView != null) {
            topDividerView.setBackgroundResource(dividerColorId);
        }
        if (bottomDividerView != null) {
            bottomDividerView.setBackgroundResource(dividerColorId);
        }
        //弹框标题颜色
        int titleColorId = isNightMode ?R.color.sylato_title_color_night : R.color.hot_feedback_title_text_color;
        // Title and commit button share this size. It is applied in pixels because it is already a
        // pixel offset.
        int titleTextSize = DimenUtils.getElderDimenPixelOffset(titleTextView.getContext(),R.dimen.hot_feedback_title_text_size);

        if (titleTextView != null) {
            titleTextView.setTextColor(getThemeColor(titleColorId));
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
        }

        //设置提交的按钮
        if (commitTextView != null) {
            commitTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
        }
    }

    /**
     * Needs the fragment to be attached, since it reads colors through getContext.
     */
    private int getThemeColor(@ColorRes int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    @Override
    public void onSelectionChanged() {
        ArrayList<PlusHotWordView> selectedWordViews = hotWordsArea.getSelectedWordView();
        if (selectedWordViews != null && selectedWordViews.size() > 0) {
            commitTextView.setEnabled(true);
            commitTextView.setTextColor(getThemeColor(R.color.article_feedback_commit_enable_color));
        } else {
            commitTextView.setText(R.string.article_feedback_commit_cancel_tx);
            commitTextView.setEnabled(false);
            commitTextView.setTextColor(getThemeColor(R.color.article_feedback_commit_disable_color));
        }
    }
}
