/*
 * Shows a rating prompt with three buttons. Score opens the app market and close only closes the
 * dialog; both log an analytics event and dismiss. Suggest starts FeedbackParamsTask and leaves
 * the dialog open until onGetFeedBackParamsFinish opens the feedback screen and dismisses it.
 * Closing with the close button logs "ItemClick". Cancelling by back or an outside tap goes
 * through onCancel and logs "OtherClick".
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.utils.FeedbackParamsTask;
import com.zalrito.SYLATO_Phone.utils.NavigationUtils;

import java.util.HashMap;

public class MarketScoreDialogFragment extends FixedDialogFragment implements View.OnClickListener, FeedbackParamsTask.FeedbackCallback {
    private View scoreButton;
    private View suggestButton;
    private View closeButton;
    /**
     * Takes no arguments; it is equivalent to the plain constructor.
     */
    public static MarketScoreDialogFragment newInstance() {
        return new MarketScoreDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View resultView = inflater.inflate(R.layout.market_score_dialog_fragment, container);
        scoreButton = resultView.findViewById(R.id.market_score);
        suggestButton = resultView.findViewById(R.id.score_suggest);
        closeButton = resultView.findViewById(R.id.marget_score_no);

        TextView tv = (TextView) resultView.findViewById(R.id.market_score_title);
        // Draws the title in fake bold through its paint.
        tv.getPaint().setFakeBoldText(true);
        scoreButton.setOnClickListener(this);
        suggestButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        return resultView;
    }

    @Override
    public void onClick(View v) {
        if(this.getActivity() == null) return;
        // Buttons are matched by identity against the views kept in onCreateView.
        if(v == scoreButton){
            NavigationUtils.openAppMarket(this.getActivity());
            AnalyticsManager.getInstance().trackEvent(getActivity(), "ScoreDialogMarketClick", "ScoreDialogMarketClick");
        }else if(v == closeButton){
            AnalyticsManager.getInstance().trackEvent(getActivity(), "ScoreDialogCloseClick", "ItemClick");
        }else if(v == suggestButton){
            // Returns without dismissing, so the dialog stays open until the feedback parameters
            // arrive.
            new FeedbackParamsTask(this.getActivity(),this).execute();
            return;
        }
        // Reached by score, by close and by any other view using this listener.
        this.dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(this.getActivity() != null){
            AnalyticsManager.getInstance().trackEvent(getActivity(), "ScoreDialogCloseClick", "OtherClick");
        }
    }

    @Override
    public void onGetFeedBackParamsFinish(final HashMap<String, String> params) {
        // If the activity is gone or finishing when the task completes, nothing is opened and the
        // dialog is not dismissed here.
        if(this.getActivity() == null || this.getActivity().isFinishing()){
            return;
        }
        // Builds the feedback intent from the parameters that the task collected.
        Intent feedbackIntent = FeedbackParamsTask.buildFeedbackIntent(this.getContext(),params);
        this.getActivity().startActivity(feedbackIntent);
        AnalyticsManager.getInstance().trackEvent(getActivity(), "ScoreDialogSuggestClick", "ScoreDialogSuggestClick");
        this.dismissAllowingStateLoss();
    }

}
